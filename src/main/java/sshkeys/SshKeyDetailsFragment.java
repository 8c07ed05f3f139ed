/*
 * Fills the key-details layout from the SshKeyDBModel passed in the arguments. Without that
 * argument the layout keeps its own text.
 */
package sshkeys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

/**
 * Shows a key (argument "ssh_key_extra"): its label and public key. It shows the same when opened
 * to pick a key.
 */
public class SshKeyDetailsFragment extends Fragment {

    public SshKeyDetailsFragment() {
    }

    public SshKeyDetailsFragment(boolean isPickMode) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ssh_key_details, container, false);
        // requireArguments throws if the fragment was created with no arguments at all.
        SshKeyDBModel key = requireArguments().getParcelable("ssh_key_extra");
        if (key != null) {
            ((TextView) view.findViewById(R.id.key_label)).setText(key.getLabel());
            ((TextView) view.findViewById(R.id.key_public)).setText(key.getPublicKey());
        }
        return view;
    }
}
