/*
 * Exposes the retry and cancel controls of one introductory-offer error screen. inflate builds the
 * introductory_offer_network_error tree, attaches it on request, and the constructor looks up both
 * controls by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of an error screen of the introductory offer (layout introductory_offer_network_error).
 */
public final class IntroductoryOfferNetworkErrorBinding {
  @NonNull
  private final View rootView;
  /**
   * Typed as plain View, so whatever widget the layout places under these ids fits without a cast.
   */
  @NonNull
  public final View retryButton, cancelButton;

  private IntroductoryOfferNetworkErrorBinding(@NonNull View root) {
    rootView = root;
    retryButton = root.findViewById(R.id.retry_button);
    cancelButton = root.findViewById(R.id.cancel_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroductoryOfferNetworkErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.introductory_offer_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new IntroductoryOfferNetworkErrorBinding(root);
  }
}
