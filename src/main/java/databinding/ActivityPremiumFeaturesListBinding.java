/*
 * Inflates the premium features list layout with no parent and binds its toolbar, promo grid, and
 * the create-account and upgrade sections with their buttons. The constructor does every lookup
 * once, through ViewBindings.findChildViewById on the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the premium features list (layout activity_premium_features_list).
 */
public final class ActivityPremiumFeaturesListBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ToolbarLayoutBinding toolbarLayout;

  @NonNull
  public final RecyclerView promoGrid;

  @NonNull
  public final View createAccountSectionLayout;

  @NonNull
  public final MaterialButton registerButton;

  @NonNull
  public final View upgradeSectionLayout;

  @NonNull
  public final MaterialButton tryPremiumButton;

  private ActivityPremiumFeaturesListBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    // The toolbar_layout child is passed to ToolbarLayoutBinding.bind, so the toolbar's own views
    // are reached through that binding rather than through this class.
    this.toolbarLayout = ToolbarLayoutBinding.bind(ViewBindings.findChildViewById(rootView, R.id.toolbar_layout));
    this.promoGrid = ViewBindings.findChildViewById(rootView, R.id.promo_grid);
    this.createAccountSectionLayout = ViewBindings.findChildViewById(rootView, R.id.create_account_section_layout);
    this.registerButton = ViewBindings.findChildViewById(rootView, R.id.register_button);
    this.upgradeSectionLayout = ViewBindings.findChildViewById(rootView, R.id.upgrade_section_layout);
    this.tryPremiumButton = ViewBindings.findChildViewById(rootView, R.id.try_premium_button);
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumFeaturesListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the inflater returns the inflated view itself; the cast
    // needs the layout's root to be a LinearLayout, or it throws ClassCastException.
    return new ActivityPremiumFeaturesListBinding(
        (LinearLayout) inflater.inflate(R.layout.activity_premium_features_list, null, false));
  }
}
