/*
 * Binds the header row of a public key list: a username, a device count, and a status shown by a
 * progress wheel or a success image. inflate builds the header layout, optionally attaches it to
 * parent, and hands the root to bind. bind requires all four children and returns a binding only
 * when every one is found under the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;

public final class PublicKeyListUserHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView deviceCount;

  @NonNull
  public final AppCompatImageView statusSuccess;

  @NonNull
  public final ProgressWheel statusWheel;

  @NonNull
  public final AppCompatTextView username;

  private PublicKeyListUserHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView deviceCount, @NonNull AppCompatImageView statusSuccess,
      @NonNull ProgressWheel statusWheel, @NonNull AppCompatTextView username) {
    this.rootView = rootView;
    this.deviceCount = deviceCount;
    this.statusSuccess = statusSuccess;
    this.statusWheel = statusWheel;
    this.username = username;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PublicKeyListUserHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is done below and then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.public_key_list_user_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PublicKeyListUserHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A missing child breaks out with id still set to it. username is checked last, so the error
    // names it only when the other three exist.
    missingId: {
      id = R.id.device_count;
      AppCompatTextView deviceCount = ViewBindings.findChildViewById(rootView, id);
      if (deviceCount == null) {
        break missingId;
      }

      id = R.id.status_success;
      AppCompatImageView statusSuccess = ViewBindings.findChildViewById(rootView, id);
      if (statusSuccess == null) {
        break missingId;
      }

      id = R.id.status_wheel;
      ProgressWheel statusWheel = ViewBindings.findChildViewById(rootView, id);
      if (statusWheel == null) {
        break missingId;
      }

      id = R.id.username;
      AppCompatTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed and throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new PublicKeyListUserHeaderBinding((ConstraintLayout) rootView, deviceCount,
          statusSuccess, statusWheel, username);
    }
    // Turns the failing id into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
