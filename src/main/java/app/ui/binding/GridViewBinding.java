/*
 * Wraps the grid_view tree: a RelativeLayout root and the FrameLayout under the id container.
 * inflate casts the root, and the constructor finds the container at once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

import static app.ui.binding.PinToolbarBinding.find;

/** Holds the views of a grid screen (layout grid_view): its root and the list's container. */
public final class GridViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout container;

  private GridViewBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
    // find throws NullPointerException naming the id if no child has it, so a binding never exists
    // without its container.
    container = find(rootView, R.id.container);
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.grid_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new GridViewBinding((RelativeLayout) root);
  }
}
