/*
 * Gives typed access to the port step's port input layout and field, the host address field and
 * two buttons. All of them are resolved by id once in the constructor and kept in final fields.
 * The only way to get an instance is inflate, which creates the root first.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/** Holds the views of the port step (layout port_step): the port and the host's address. */
public final class PortStepBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputLayout portInputLayout;

  @NonNull
  public final TextInputEditText portInputField;

  @NonNull
  public final TextInputEditText hostInputField;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton saveAndContinueButton;

  private PortStepBinding(@NonNull View rootView) {
    this.rootView = rootView;
    portInputLayout = rootView.findViewById(R.id.port_input_layout);
    portInputField = rootView.findViewById(R.id.port_input_field);
    // The host field is the one lookup the port-number step lacks. Like the others, it is resolved
    // only here, so a view swapped into the tree later is not picked up.
    hostInputField = rootView.findViewById(R.id.host_input_field);
    firstButton = rootView.findViewById(R.id.first_button);
    saveAndContinueButton = rootView.findViewById(R.id.save_and_continue_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PortStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params for the new root, while the root itself is returned. A
    // true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.port_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PortStepBinding(root);
  }
}
