/*
 * Inflates the connection flow layout and looks up the progress controller and the step container
 * once, in the constructor, so callers reach them as fields. inflate is the only entry point.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;
import com.server.auditor.ssh.client.fragments.connection.ConnectionProgressController;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/** Holds the views of the connection wizard: the step icon with its progress wheel over the step container (layout new_connection_flow). */
public final class NewConnectionFlowBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ConnectionProgressController connectionProgressController;

  @NonNull
  public final FrameLayout stepContainer;

  private NewConnectionFlowBinding(@NonNull View rootView) {
    this.rootView = rootView;
    connectionProgressController = rootView.findViewById(R.id.connection_progress_controller);
    stepContainer = rootView.findViewById(R.id.step_container);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NewConnectionFlowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params for the root while inflating. addView attaches the root
    // only if attachToParent is true.
    View root = inflater.inflate(R.layout.new_connection_flow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new NewConnectionFlowBinding(root);
  }
}
