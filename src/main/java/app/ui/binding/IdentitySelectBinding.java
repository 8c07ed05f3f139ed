/*
 * Exposes the identity pick step's message, identity list, save-to-host switch and select button.
 * inflate builds the tree, optionally attaches it, and the constructor fills each field by one
 * findViewById on the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.server.auditor.ssh.client.R;

/** Holds the views of the identity pick step (layout identity_select). */
public final class IdentitySelectBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView requestMessageView;

  @NonNull
  public final RecyclerView identitiesList;

  @NonNull
  public final SwitchMaterial saveToHostSwitch;

  @NonNull
  public final MaterialButton selectIdentityButton;

  private IdentitySelectBinding(@NonNull View rootView) {
    this.rootView = rootView;
    // View.findViewById also matches the root itself, so these lookups cover the root as well as
    // its descendants, unlike ViewBindings.findChildViewById.
    requestMessageView = rootView.findViewById(R.id.request_message_view);
    identitiesList = rootView.findViewById(R.id.identities_list);
    saveToHostSwitch = rootView.findViewById(R.id.save_to_host_switch);
    selectIdentityButton = rootView.findViewById(R.id.select_identity_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IdentitySelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false here, then addView, attaches the root with LayoutParams taken from the parent.
    View root = inflater.inflate(R.layout.identity_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new IdentitySelectBinding(root);
  }
}
