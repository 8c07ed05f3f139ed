/*
 * Binds the sync warning sheet's title, close button and enable-sync button. inflate builds the
 * layout against the given parent and passes the root to bind. bind looks the three children up in
 * order, returns a binding only when all are present, and otherwise throws naming the first absent
 * id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.server.auditor.ssh.client.R;

/**
 * Holds the views of the sync warning sheet: its title, the close button and the enable-sync button.
 */
public final class SyncWarningBottomSheetBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final Button enableSyncButton;

  @NonNull
  public final TextView title;

  private SyncWarningBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull Button enableSyncButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.enableSyncButton = enableSyncButton;
    this.title = title;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SyncWarningBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives the root its layout params without being returned in its place. Attaching
    // is a separate step that needs a non-null parent.
    View root = inflater.inflate(R.layout.sync_warning_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SyncWarningBottomSheetBinding bind(@NonNull View rootView) {
    // Set before every lookup, so after a break it is exactly the id that came back null, and
    // nothing after it was searched.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.enable_sync_button;
      Button enableSyncButton = ViewBindings.findChildViewById(rootView, id);
      if (enableSyncButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The root must be a ConstraintLayout for the cast to
      // succeed.
      return new SyncWarningBottomSheetBinding((ConstraintLayout) rootView, closeButton,
          enableSyncButton, title);
    }
    // The numeric id is turned into its resource name so the NullPointerException says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
