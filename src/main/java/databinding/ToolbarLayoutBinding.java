/*
 * Wraps a layout whose root is itself the Toolbar. The binding stores just that view and returns
 * it as its root.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

/**
 * Holds the included top bar (layout toolbar_layout).
 */
public final class ToolbarLayoutBinding {
  @NonNull
  public final Toolbar toolbar;

  private ToolbarLayoutBinding(@NonNull Toolbar toolbar) {
    this.toolbar = toolbar;
  }

  @NonNull
  public Toolbar getRoot() {
    return toolbar;
  }

  @NonNull
  public static ToolbarLayoutBinding bind(@NonNull View rootView) {
    // No lookup happens; a root that is not a Toolbar throws ClassCastException.
    return new ToolbarLayoutBinding((Toolbar) rootView);
  }
}
