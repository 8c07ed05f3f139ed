/*
 * Exposes the fingerprint step's message text and accept button as fields. inflate builds the tree
 * against the parent, adds it to the parent only when asked, and passes it to the constructor,
 * which fills each field by findViewById.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;
import com.google.android.material.button.MaterialButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/** Holds the views of the host-key fingerprint step (layout fingerprint). */
public final class FingerprintBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final MaterialButton acceptButton;

  private FingerprintBinding(@NonNull View rootView) {
    this.rootView = rootView;
    messageView = rootView.findViewById(R.id.message_view);
    acceptButton = rootView.findViewById(R.id.accept_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FingerprintBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but false takes the root's LayoutParams from the parent without
    // attaching it; addView below then appends the root as the parent's last child.
    View root = inflater.inflate(R.layout.fingerprint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FingerprintBinding(root);
  }
}
