/*
 * Exposes the share-credentials info layout's root, its third item description and its share
 * button. inflate builds the view tree and delegates to bind, which can also wrap a view tree
 * inflated some other way, so both paths yield the same three references.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Holds the views of layout/share_credentials_info.xml that the code uses. */
public final class ShareCredentialsInfoBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView thirdItemDescription;

  @NonNull
  public final Button shareButton;

  private ShareCredentialsInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView thirdItemDescription, @NonNull Button shareButton) {
    this.rootView = rootView;
    this.thirdItemDescription = thirdItemDescription;
    this.shareButton = shareButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareCredentialsInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and the root is added to it below only when
    // attachToParent is set, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.share_credentials_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareCredentialsInfoBinding bind(@NonNull View rootView) {
    // rootView must be the layout's LinearLayout root, or the cast throws ClassCastException. The
    // description and button are looked up by id beneath it.
    return new ShareCredentialsInfoBinding((LinearLayout) rootView, rootView.findViewById(R.id.third_item_description), rootView.findViewById(R.id.share_button));
  }
}

