/*
 * Exposes the two buttons of the free-for-students screen, skip and link account, as
 * ProgressButton fields. inflate builds the tree, attaches it only when asked, and lets the
 * constructor find both buttons by id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.widget.ProgressButton;

/**
 * Holds the views of the free-for-students screen (layout introductory_offer_free_for_students).
 */
public final class IntroductoryOfferFreeForStudentsBinding {
  @NonNull
  private final View rootView;
  /**
   * One declaration covers both fields and its annotation applies to each; the constructor fills
   * them by separate lookups.
   */
  @NonNull
  public final ProgressButton skipButton, linkAccountButton;

  private IntroductoryOfferFreeForStudentsBinding(@NonNull View root) {
    rootView = root;
    skipButton = root.findViewById(R.id.skip_button);
    linkAccountButton = root.findViewById(R.id.link_account_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroductoryOfferFreeForStudentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends LayoutParams to the root here; attaching happens through addView just
    // below.
    View root = inflater.inflate(R.layout.introductory_offer_free_for_students, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new IntroductoryOfferFreeForStudentsBinding(root);
  }
}
