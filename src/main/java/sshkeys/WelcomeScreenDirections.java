/*
 * Lists the stored keys that are not deleted in a spinner by label. On Save it checks the input,
 * then stores the pasted certificate linked to the chosen key's local id and goes back.
 */
package sshkeys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.SshCertificateDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The new-certificate screen of the keychain: a certificate pasted for one of the stored keys;
 * Save stores it and goes back.
 */
public class WelcomeScreenDirections extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.certificate_editor, container, false);
        // The spinner's labels are added in this list's order, so a selected position indexes
        // straight into keys.
        List<SshKeyDBModel> keys = AppComponents.getInstance().getSshKeyDBAdapter().getItemListWhichNotDeleted();
        List<String> labels = new ArrayList<>();
        for (SshKeyDBModel key : keys) {
            labels.add(key.getLabel());
        }
        Spinner keyChooser = view.findViewById(R.id.certificate_key);
        keyChooser.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, labels));
        EditText certificate = view.findViewById(R.id.certificate_text);
        view.findViewById(R.id.save_certificate).setOnClickListener(v -> {
            int position = keyChooser.getSelectedItemPosition();
            // The position is below zero when nothing is selected, for example when no keys are
            // stored. Blank text is refused the same way and nothing is saved.
            if (position < 0 || certificate.getText().toString().trim().isEmpty()) {
                certificate.setError(getString(R.string.certificate_required));
                return;
            }
            SshCertificateDBModel model = new SshCertificateDBModel();
            // Links the certificate to the key by the key's local database id.
            model.setKeyId(keys.get(position).getIdInDatabase());
            model.setCertificate(certificate.getText().toString().trim());
            AppComponents.getInstance().getSshCertificateDBAdapter().putItem(model);
            // Goes back only after a successful put.
            getParentFragmentManager().popBackStack();
        });
        return view;
    }
}
