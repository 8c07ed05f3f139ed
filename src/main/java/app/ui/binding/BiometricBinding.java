/*
 * Wraps only the root of layout biometric, with no child views looked up. inflate builds the root
 * and adds it to the parent when asked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/** Holds the views of the biometric approval step (layout biometric). */
public final class BiometricBinding {
  @NonNull
  private final View rootView;

  private BiometricBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BiometricBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root itself; attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.biometric, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new BiometricBinding(root);
  }
}
