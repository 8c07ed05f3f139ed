/*
 * Inflates the account screen's layout and gathers its views into public final fields, so callers
 * use them without their own lookups. inflate builds the view tree, adds it to the parent if
 * asked, then hands the root to the private constructor, which looks up each view once by id. The
 * top bar's views are looked up by the nested ActionBar inside the action_bar view. Callers keep
 * the binding and show the view returned by getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

import uikit.ResourceImageView;

/**
 * Holds the views of the account screen (layout account_start) and of its top bar (account_action_bar).
 */
public final class AccountStartBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final ActionBar actionBar;
  @NonNull
  public final TextView planTitle, expireInfoLabel, oneLineSubscriptionInfoLabel, syncKeysAndIdentitiesLabel,
      syncKeysAndIdentitiesDescription, verifyEmailItem, changeEmailItem, changePasswordItem, change2faStateItem,
      devicesItem, logoutItem;
  @NonNull
  public final Button manageSubscriptionButton, restoreSubscriptionButton;
  @NonNull
  public final View upgradeButtonLayout;
  @NonNull
  public final ImageView upgradeIcon;
  @NonNull
  public final CompoundButton syncKeysAndIdentitiesSwitch;

  private AccountStartBinding(@NonNull View root) {
    rootView = root;
    // The ActionBar receives only the action_bar view, so its six lookups search that view's
    // subtree rather than the whole screen.
    actionBar = new ActionBar(root.findViewById(R.id.action_bar));
    planTitle = root.findViewById(R.id.plan_title);
    expireInfoLabel = root.findViewById(R.id.expire_info_label);
    oneLineSubscriptionInfoLabel = root.findViewById(R.id.one_line_subscription_info_label);
    syncKeysAndIdentitiesLabel = root.findViewById(R.id.sync_keys_and_identities_label);
    syncKeysAndIdentitiesDescription = root.findViewById(R.id.sync_keys_and_identities_description);
    verifyEmailItem = root.findViewById(R.id.verify_email_item);
    changeEmailItem = root.findViewById(R.id.change_email_item);
    changePasswordItem = root.findViewById(R.id.change_password_item);
    change2faStateItem = root.findViewById(R.id.change_2fa_state_item);
    devicesItem = root.findViewById(R.id.devices_item);
    logoutItem = root.findViewById(R.id.logout_item);
    manageSubscriptionButton = root.findViewById(R.id.manage_subscription_button);
    restoreSubscriptionButton = root.findViewById(R.id.restore_subscription_button);
    upgradeButtonLayout = root.findViewById(R.id.upgrade_button_layout);
    upgradeIcon = root.findViewById(R.id.upgrade_icon);
    syncKeysAndIdentitiesSwitch = root.findViewById(R.id.sync_keys_and_identities_switch);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountStartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params suited
    // to parent, while it returns the layout's own root rather than parent, which the constructor
    // needs.
    View root = inflater.inflate(R.layout.account_start, parent, false);
    // A true attachToParent needs a non-null parent; the root is added only after inflation, so
    // the binding still receives the layout's root.
    if (attachToParent) {
      parent.addView(root);
    }
    return new AccountStartBinding(root);
  }

  /** The account screen's top bar. */
  public static final class ActionBar {
    @NonNull
    public final ImageButton actionBarBackButton, actionBarCustomRightButton;
    @NonNull
    public final TextView actionBarTitle, actionBarSubtitle, firstLetter;
    @NonNull
    public final ResourceImageView userAvatar;

    /**
     * root here is the action_bar view passed in by the outer constructor, so each lookup is
     * limited to the bar.
     */
    ActionBar(@NonNull View root) {
      actionBarBackButton = root.findViewById(R.id.action_bar_back_button);
      actionBarCustomRightButton = root.findViewById(R.id.action_bar_custom_right_button);
      actionBarTitle = root.findViewById(R.id.action_bar_title);
      actionBarSubtitle = root.findViewById(R.id.action_bar_subtitle);
      firstLetter = root.findViewById(R.id.first_letter);
      userAvatar = root.findViewById(R.id.user_avatar);
    }
  }
}
