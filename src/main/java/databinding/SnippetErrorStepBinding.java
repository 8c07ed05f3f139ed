/*
 * Gives typed access to the snippet error step's title, message and footer texts and its action
 * button. Each is resolved once by id in the constructor, which runs only from inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/** Holds the views of the snippet error step (layout snippet_error_step). */
public final class SnippetErrorStepBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final MaterialButton actionButton;

  private SnippetErrorStepBinding(@NonNull View rootView) {
    this.rootView = rootView;
    titleText = rootView.findViewById(R.id.title_text);
    messageText = rootView.findViewById(R.id.message_text);
    footerText = rootView.findViewById(R.id.footer_text);
    actionButton = rootView.findViewById(R.id.action_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SnippetErrorStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent provides layout params while false returns the step's own root. A true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.snippet_error_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new SnippetErrorStepBinding(root);
  }
}
