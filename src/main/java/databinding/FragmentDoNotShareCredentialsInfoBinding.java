/*
 * Inflates the do-not-share-credentials info screen and binds its third description text and share
 * button. inflate creates the tree and adds it to the parent if asked, then bind looks both views
 * up by id and passes them to the constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Holds the views of layout/fragment_do_not_share_credentials_info.xml that the code uses. */
public final class FragmentDoNotShareCredentialsInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionItem3Text;

  @NonNull
  public final Button shareButton;

  private FragmentDoNotShareCredentialsInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionItem3Text, @NonNull Button shareButton) {
    this.rootView = rootView;
    this.descriptionItem3Text = descriptionItem3Text;
    this.shareButton = shareButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDoNotShareCredentialsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching returns the layout's own root for bind; a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_do_not_share_credentials_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDoNotShareCredentialsInfoBinding bind(@NonNull View rootView) {
    // Both views come straight from findViewById, and unlike the other bind methods here it throws
    // no missing-view exception; the cast needs the root to be a LinearLayout.
    return new FragmentDoNotShareCredentialsInfoBinding((LinearLayout) rootView, rootView.findViewById(R.id.description_item_3_text), rootView.findViewById(R.id.share_button));
  }
}

