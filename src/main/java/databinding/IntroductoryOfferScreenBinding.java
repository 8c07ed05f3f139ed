/*
 * Inflates the introductory offer's paywall and exposes its title, charge info text, the radio
 * group with its annual and monthly options, and the start-trial and restore buttons. inflate
 * creates the tree and adds it to the parent if asked, and the private constructor looks each view
 * up once by id on the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the introductory offer's paywall (layout introductory_offer_screen).
 */
public final class IntroductoryOfferScreenBinding {
  @NonNull
  private final View rootView;
  @NonNull
  public final TextView title, paymentChargeInfo;
  @NonNull
  public final RadioGroup offersRadioGroup;
  @NonNull
  public final RadioButton annualOfferButton, monthlyOfferButton;
  @NonNull
  public final Button startTrialButton, restoreButton;

  private IntroductoryOfferScreenBinding(@NonNull View root) {
    rootView = root;
    title = root.findViewById(R.id.title);
    paymentChargeInfo = root.findViewById(R.id.payment_charge_info);
    offersRadioGroup = root.findViewById(R.id.offers_radio_group);
    annualOfferButton = root.findViewById(R.id.annual_offer_button);
    monthlyOfferButton = root.findViewById(R.id.monthly_offer_button);
    startTrialButton = root.findViewById(R.id.start_trial_button);
    restoreButton = root.findViewById(R.id.restore_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroductoryOfferScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params suited to parent but
    // returns the layout's own root; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.introductory_offer_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new IntroductoryOfferScreenBinding(root);
  }
}
