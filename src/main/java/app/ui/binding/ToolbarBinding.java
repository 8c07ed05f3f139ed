/*
 * Wraps an already inflated toolbar view, such as an included one, and holds its back button.
 * There is no inflate, only bind on an existing root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of a screen's toolbar (pin_toolbar, included): its back button.
 */
public final class ToolbarBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton backButton;

  private ToolbarBinding(@NonNull View rootView, @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // The button is searched beneath rootView. If it is absent, bind throws a NullPointerException
    // carrying the id's full resource name instead of returning a binding with a null field.
    ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);
    if (backButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.back_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new ToolbarBinding(rootView, backButton);
  }
}
