/*
 * Inflates one feature row layout and binds its image, title, description and arrow image. inflate
 * creates the row, optionally attaches it, and passes it to bind. bind looks up the four children
 * by id and hands them to the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;
import uikit.ResourceImageView;

/**
 * Holds the views of one premium feature row (layout onboarding_feature_item).
 */
public final class OnboardingFeatureItemBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as the root: the constructor assigns rootView to both fields, so
   * featureItemLayout and getRoot always give one LinearLayout.
   */
  @NonNull
  public final LinearLayout featureItemLayout;

  @NonNull
  public final ResourceImageView featureImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView arrowImage;

  private OnboardingFeatureItemBinding(@NonNull LinearLayout rootView,
      @NonNull ResourceImageView featureImage, @NonNull TextView title,
      @NonNull TextView description, @NonNull ImageView arrowImage) {
    this.rootView = rootView;
    this.featureItemLayout = rootView;
    this.featureImage = featureImage;
    this.title = title;
    this.description = description;
    this.arrowImage = arrowImage;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OnboardingFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params for the row without attaching it. addView attaches the row
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.onboarding_feature_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardingFeatureItemBinding bind(@NonNull View rootView) {
    // The cast of the root to LinearLayout runs first and throws ClassCastException for any other
    // root type.
    return new OnboardingFeatureItemBinding((LinearLayout) rootView,
        ViewBindings.findChildViewById(rootView, R.id.feature_image),
        ViewBindings.findChildViewById(rootView, R.id.title),
        ViewBindings.findChildViewById(rootView, R.id.description),
        ViewBindings.findChildViewById(rootView, R.id.arrow_image));
  }
}
