/*
 * Exposes the multikey info layout's root, its description text and its use-multikey button.
 * inflate builds the tree from the layout and hands it to bind, and bind can also wrap a tree
 * inflated another way. Neither path sets text or listeners; the caller wires the button.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Holds the views of layout/fragment_multikey_info.xml that the code uses. */
public final class FragmentMultikeyInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView multikeyDescription;

  @NonNull
  public final Button useMultikeyButton;

  private FragmentMultikeyInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView multikeyDescription, @NonNull Button useMultikeyButton) {
    this.rootView = rootView;
    this.multikeyDescription = multikeyDescription;
    this.useMultikeyButton = useMultikeyButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMultikeyInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params while the root stays detached. It is added below only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_multikey_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMultikeyInfoBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or the cast throws ClassCastException. The description and
    // button are looked up by id beneath it.
    return new FragmentMultikeyInfoBinding((LinearLayout) rootView, rootView.findViewById(R.id.multikey_description), rootView.findViewById(R.id.use_multikey_button));
  }
}

