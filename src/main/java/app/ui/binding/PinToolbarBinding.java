package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the lock screens' top bar (layout pin_toolbar), which they include.
 */
public final class PinToolbarBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton backButton;

  private PinToolbarBinding(@NonNull FrameLayout rootView, @NonNull ImageButton backButton) {
    this.rootView = rootView;
    this.backButton = backButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PinToolbarBinding bind(@NonNull View rootView) {
    return new PinToolbarBinding((FrameLayout) rootView, find(rootView, R.id.back_button));
  }

  /**
   * The view with the id under root; a missing one throws, naming the id like
   * "package:id/back_button".
   */
  @NonNull
  static <T extends View> T find(@NonNull View root, int id) {
    T view = ViewBindings.findChildViewById(root, id);
    if (view == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return view;
  }
}
