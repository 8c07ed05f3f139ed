/*
 * Exposes the multikey-unavailable layout's LinearLayout root and its learn-more button. inflate
 * builds the tree and passes it to bind, which can equally wrap a tree inflated elsewhere.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Holds the views of layout/fragment_multikey_unavailable_info.xml that the code uses. */
public final class FragmentMultikeyUnavailableInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button learnMoreButton;

  private FragmentMultikeyUnavailableInfoBinding(@NonNull LinearLayout rootView, @NonNull Button learnMoreButton) {
    this.rootView = rootView;
    this.learnMoreButton = learnMoreButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultikeyUnavailableInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only. The root is attached below when attachToParent is true,
    // so that case requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_multikey_unavailable_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultikeyUnavailableInfoBinding bind(@NonNull View rootView) {
    // The cast requires the layout's root to be a LinearLayout, otherwise it throws
    // ClassCastException. The button is found by id beneath it.
    return new FragmentMultikeyUnavailableInfoBinding((LinearLayout) rootView, rootView.findViewById(R.id.learn_more_button));
  }
}

