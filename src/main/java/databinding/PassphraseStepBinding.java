/*
 * Inflates the passphrase step layout and looks up its views once, in the constructor, with
 * findViewById. These are the description and host texts, the passphrase field with its input
 * layout, and two buttons. inflate is the only way to create an instance, and getRoot returns the
 * inflated view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;

/** Holds the views of the key passphrase step (layout passphrase_step). */
public final class PassphraseStepBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView hostText;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText passphraseInputField;

  @NonNull
  public final MaterialButton firstButton;

  @NonNull
  public final MaterialButton saveAndContinueButton;

  /**
   * Each field is read once here, so a view added later under one of these ids is not picked up by
   * this binding.
   */
  private PassphraseStepBinding(@NonNull View rootView) {
    this.rootView = rootView;
    descriptionText = rootView.findViewById(R.id.description_text);
    hostText = rootView.findViewById(R.id.host_text);
    inputLayout = rootView.findViewById(R.id.input_layout);
    passphraseInputField = rootView.findViewById(R.id.passphrase_input_field);
    firstButton = rootView.findViewById(R.id.first_button);
    saveAndContinueButton = rootView.findViewById(R.id.save_and_continue_button);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PassphraseStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take the parent's layout params.
    // addView attaches the root only on request.
    View root = inflater.inflate(R.layout.passphrase_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new PassphraseStepBinding(root);
  }
}
