/*
 * Inflates the thanks-for-purchase screen and keeps its root, with the bottom container and close
 * button found by id in the constructor. Both are typed only as View, so callers get generic
 * operations such as visibility or click listeners but nothing widget-specific.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the thanks-for-purchase screen (layout thanks_for_purchase_subscription).
 */
public final class ThanksForPurchaseSubscriptionBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final View bottomContainer, closeButton;

  private ThanksForPurchaseSubscriptionBinding(@NonNull View root) {
    rootView = root;
    bottomContainer = root.findViewById(R.id.bottom_container);
    closeButton = root.findViewById(R.id.close_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ThanksForPurchaseSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The root joins it below just when attachToParent is
    // true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.thanks_for_purchase_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ThanksForPurchaseSubscriptionBinding(root);
  }
}
