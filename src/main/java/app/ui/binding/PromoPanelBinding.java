/*
 * Wraps the inflated promo panel layout: inflate builds the view tree, adds it to a parent when
 * asked, and hands the LinearLayout root, image, title and message views to the private
 * constructor, so a caller reaches them as fields. There is no separate bind step here, so a
 * binding only ever comes from inflate.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

import uikit.ResourceImageView;

/** Holds the views of layout/promo_panel.xml that the code uses. */
public final class PromoPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ResourceImageView imageView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView messageView;

  private PromoPanelBinding(@NonNull LinearLayout rootView, @NonNull ResourceImageView imageView, @NonNull TextView titleView, @NonNull TextView messageView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.titleView = titleView;
    this.messageView = messageView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params from the parent
    // without attaching it. Attaching happens below only when asked, so parent may be null only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.promo_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The cast needs the layout's root to be a LinearLayout, or it throws ClassCastException. The
    // three children are found by id anywhere beneath that root.
    return new PromoPanelBinding((LinearLayout) root, root.findViewById(R.id.image_view), root.findViewById(R.id.title_view), root.findViewById(R.id.message_view));
  }
}
