/*
 * Exposes the protocol step's message text, the SSH, Telnet and raw option rows, the SSH and
 * Telnet subtitles, the host text, three toggle views and the save-to-host switch. Every field is
 * filled by one findViewById call in the constructor, reached only through inflate. A caller wires
 * listeners on the option rows and toggles after inflating, then shows getRoot().
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.server.auditor.ssh.client.R;

/** Holds the views of the protocol step (layout protocol_step): the three protocols with their toggles and the save-to-host switch. */
public final class ProtocolStepBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final View sshOption;

  @NonNull
  public final TextView sshParamSubtitle;

  @NonNull
  public final View telnetOption;

  @NonNull
  public final TextView telnetParamSubtitle;

  @NonNull
  public final View rawOption;

  @NonNull
  public final TextView hostText;

  @NonNull
  public final View toggleOne;

  @NonNull
  public final View toggleTwo;

  @NonNull
  public final View toggleThree;

  @NonNull
  public final SwitchMaterial saveToHostSwitch;

  private ProtocolStepBinding(@NonNull View rootView) {
    this.rootView = rootView;
    messageText = rootView.findViewById(R.id.message_text);
    sshOption = rootView.findViewById(R.id.ssh_option);
    sshParamSubtitle = rootView.findViewById(R.id.ssh_param_subtitle);
    telnetOption = rootView.findViewById(R.id.telnet_option);
    telnetParamSubtitle = rootView.findViewById(R.id.telnet_param_subtitle);
    rawOption = rootView.findViewById(R.id.raw_option);
    hostText = rootView.findViewById(R.id.host_text);
    // The three toggles are typed as plain View, so only View methods are reachable through these
    // fields without a cast.
    toggleOne = rootView.findViewById(R.id.toggle_one);
    toggleTwo = rootView.findViewById(R.id.toggle_two);
    toggleThree = rootView.findViewById(R.id.toggle_three);
    saveToHostSwitch = rootView.findViewById(R.id.save_to_host_switch);
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ProtocolStepBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with parent but false keeps the parent's layout params on the returned root.
    // Attaching happens afterwards and needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.protocol_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new ProtocolStepBinding(root);
  }
}
