/*
 * Holds typed references to the views of the introductory-offer congratulations layout, so callers
 * reach them without repeated lookups. inflate builds the layout from its resource and hands the
 * root to bind. bind looks up each child by id, stops at the first required view that is missing,
 * and otherwise passes every view it found to the private constructor. Every field except
 * contentContainer is non-null once an instance exists. getRoot returns the same root the lookups
 * were made under.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;

/**
 * Instances come only from bind, called directly or through inflate, because the constructor is
 * private; all fields are final, so the references stay fixed for the life of the binding.
 */
public final class IntroductoryOfferCongratulationsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final LottieAnimationView confettiAnimation;

  @Nullable
  public final ConstraintLayout contentContainer;

  @NonNull
  public final TextView description;

  @NonNull
  public final MaterialButton doneButton;

  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final TextView firstFeatureArgument;

  @NonNull
  public final Guideline innerBottomGuide;

  @NonNull
  public final Guideline innerEndGuide;

  @NonNull
  public final Guideline innerStartGuide;

  @NonNull
  public final Guideline innerTopGuide;

  @NonNull
  public final FlexboxLayout mainInfoFlow;

  @NonNull
  public final TextView paymentChargeInfo;

  @NonNull
  public final TextView secondFeatureArgument;

  @NonNull
  public final Guideline startGuide;

  @NonNull
  public final AppCompatImageView successImage;

  @NonNull
  public final TextView thirdFeatureArgument;

  @NonNull
  public final TextView title;

  /**
   * Only stores views that bind has already found and checked; it does no lookups or checks of its
   * own.
   */
  private IntroductoryOfferCongratulationsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomDivider, @NonNull Guideline bottomGuide,
      @NonNull LottieAnimationView confettiAnimation, @Nullable ConstraintLayout contentContainer,
      @NonNull TextView description, @NonNull MaterialButton doneButton,
      @NonNull Guideline endGuide, @NonNull TextView firstFeatureArgument,
      @NonNull Guideline innerBottomGuide, @NonNull Guideline innerEndGuide,
      @NonNull Guideline innerStartGuide, @NonNull Guideline innerTopGuide,
      @NonNull FlexboxLayout mainInfoFlow, @NonNull TextView paymentChargeInfo,
      @NonNull TextView secondFeatureArgument, @NonNull Guideline startGuide,
      @NonNull AppCompatImageView successImage, @NonNull TextView thirdFeatureArgument,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.bottomDivider = bottomDivider;
    this.bottomGuide = bottomGuide;
    this.confettiAnimation = confettiAnimation;
    this.contentContainer = contentContainer;
    this.description = description;
    this.doneButton = doneButton;
    this.endGuide = endGuide;
    this.firstFeatureArgument = firstFeatureArgument;
    this.innerBottomGuide = innerBottomGuide;
    this.innerEndGuide = innerEndGuide;
    this.innerStartGuide = innerStartGuide;
    this.innerTopGuide = innerTopGuide;
    this.mainInfoFlow = mainInfoFlow;
    this.paymentChargeInfo = paymentChargeInfo;
    this.secondFeatureArgument = secondFeatureArgument;
    this.startGuide = startGuide;
    this.successImage = successImage;
    this.thirdFeatureArgument = thirdFeatureArgument;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IntroductoryOfferCongratulationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only for the root's layout parameters, and
    // attaching is done by hand below. With attachToParent true, parent must be non-null or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.introductory_offer_congratulations_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Every inflated layout goes through bind, so a layout missing a required id fails here rather
    // than later at a field access.
    return bind(root);
  }

  @NonNull
  public static IntroductoryOfferCongratulationsBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. When a lookup fails it still holds that id, and the code after
    // the block reports it.
    int id;
    // Each failed check breaks out of this labelled block and skips the return, so control leaves
    // the block without returning only when a required view is missing. Views are checked in field
    // order: if both description and title are absent, the error names description.
    missingId: {
      id = R.id.bottom_divider;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when no view has the id.
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.confetti_animation;
      LottieAnimationView confettiAnimation = ViewBindings.findChildViewById(rootView, id);
      if (confettiAnimation == null) {
        break missingId;
      }

      // Optional view: may be absent, so it is not checked.
      ConstraintLayout contentContainer = ViewBindings.findChildViewById(rootView,
          R.id.content_container);

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.done_button;
      MaterialButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.end_guide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.first_feature_argument;
      TextView firstFeatureArgument = ViewBindings.findChildViewById(rootView, id);
      if (firstFeatureArgument == null) {
        break missingId;
      }

      id = R.id.inner_bottom_guide;
      Guideline innerBottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (innerBottomGuide == null) {
        break missingId;
      }

      id = R.id.inner_end_guide;
      Guideline innerEndGuide = ViewBindings.findChildViewById(rootView, id);
      if (innerEndGuide == null) {
        break missingId;
      }

      id = R.id.inner_start_guide;
      Guideline innerStartGuide = ViewBindings.findChildViewById(rootView, id);
      if (innerStartGuide == null) {
        break missingId;
      }

      id = R.id.inner_top_guide;
      Guideline innerTopGuide = ViewBindings.findChildViewById(rootView, id);
      if (innerTopGuide == null) {
        break missingId;
      }

      id = R.id.main_info_flow;
      FlexboxLayout mainInfoFlow = ViewBindings.findChildViewById(rootView, id);
      if (mainInfoFlow == null) {
        break missingId;
      }

      id = R.id.payment_charge_info;
      TextView paymentChargeInfo = ViewBindings.findChildViewById(rootView, id);
      if (paymentChargeInfo == null) {
        break missingId;
      }

      id = R.id.second_feature_argument;
      TextView secondFeatureArgument = ViewBindings.findChildViewById(rootView, id);
      if (secondFeatureArgument == null) {
        break missingId;
      }

      id = R.id.start_guide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      id = R.id.success_image;
      AppCompatImageView successImage = ViewBindings.findChildViewById(rootView, id);
      if (successImage == null) {
        break missingId;
      }

      id = R.id.third_feature_argument;
      TextView thirdFeatureArgument = ViewBindings.findChildViewById(rootView, id);
      if (thirdFeatureArgument == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout; it runs only
      // after every required child was found.
      return new IntroductoryOfferCongratulationsBinding((ConstraintLayout) rootView, bottomDivider,
          bottomGuide, confettiAnimation, contentContainer, description, doneButton, endGuide,
          firstFeatureArgument, innerBottomGuide, innerEndGuide, innerStartGuide, innerTopGuide,
          mainInfoFlow, paymentChargeInfo, secondFeatureArgument, startGuide, successImage,
          thirdFeatureArgument, title);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view therefore fails at bind time, with the first missing id in the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
