/*
 * Binds the three option rows of layout credentials_kind_bottom_sheet, whose root is cast to
 * LinearLayout. inflate inflates the layout unattached, adds it to the parent on request, then
 * calls bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.server.auditor.ssh.client.R;

/** Holds the views of layout/credentials_kind_bottom_sheet.xml that the code uses. */
public final class CredentialsKindBottomSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout doNotShareCredentialsLayout;

  @NonNull
  public final LinearLayout shareCredentialsLayout;

  @NonNull
  public final LinearLayout multikeyModeInfoLayout;

  private CredentialsKindBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout doNotShareCredentialsLayout, @NonNull LinearLayout shareCredentialsLayout, @NonNull LinearLayout multikeyModeInfoLayout) {
    this.rootView = rootView;
    this.doNotShareCredentialsLayout = doNotShareCredentialsLayout;
    this.shareCredentialsLayout = shareCredentialsLayout;
    this.multikeyModeInfoLayout = multikeyModeInfoLayout;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CredentialsKindBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Unattached inflation returns the layout root that bind expects; attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.credentials_kind_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CredentialsKindBottomSheetBinding bind(@NonNull View rootView) {
    // These lookups call findViewById directly, which returns null for an id not under the root
    // instead of throwing. The cast to LinearLayout throws for a root of any other type.
    return new CredentialsKindBottomSheetBinding((LinearLayout) rootView, rootView.findViewById(R.id.do_not_share_credentials_layout), rootView.findViewById(R.id.share_credentials_layout), rootView.findViewById(R.id.multikey_mode_info_layout));
  }
}

