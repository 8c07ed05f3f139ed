/*
 * Gives typed access to the welcome slides' pager, page tabs and two buttons. inflate builds the
 * tree under the optional parent and calls bind. bind looks each view up through
 * PinToolbarBinding.find, which throws with the resource name of any id it cannot find, and builds
 * the binding from the four views and the LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the welcome slides (layout fragment_welcome).
 */
public final class FragmentWelcomeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 welcomeCarouselPager;

  @NonNull
  public final TabLayout carouselTabs;

  @NonNull
  public final MaterialButton proceedButton;

  @NonNull
  public final MaterialButton signInButton;

  private FragmentWelcomeBinding(@NonNull LinearLayout rootView,
      @NonNull ViewPager2 welcomeCarouselPager, @NonNull TabLayout carouselTabs,
      @NonNull MaterialButton proceedButton, @NonNull MaterialButton signInButton) {
    this.rootView = rootView;
    this.welcomeCarouselPager = welcomeCarouselPager;
    this.carouselTabs = carouselTabs;
    this.proceedButton = proceedButton;
    this.signInButton = signInButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; the root joins it through the addView call
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelcomeBinding bind(@NonNull View rootView) {
    // Java evaluates arguments left to right, so the root cast fails first on a non-LinearLayout
    // root. After that, the first id missing in the order pager, tabs, proceed, sign-in is the one
    // reported. Each find infers its view type from the constructor parameter.
    return new FragmentWelcomeBinding((LinearLayout) rootView,
        PinToolbarBinding.find(rootView, R.id.welcome_carousel_pager),
        PinToolbarBinding.find(rootView, R.id.carousel_tabs),
        PinToolbarBinding.find(rootView, R.id.proceed_button),
        PinToolbarBinding.find(rootView, R.id.sign_in_button));
  }
}
