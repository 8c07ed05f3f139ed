package keychain;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;

/** The new-identity editor: a title, a username and a password; Save stores it and goes back. */
public class NewIdentityFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.identity_editor, container, false);
        EditText title = view.findViewById(R.id.identity_title);
        EditText username = view.findViewById(R.id.identity_username);
        EditText password = view.findViewById(R.id.identity_password);
        view.findViewById(R.id.save_identity).setOnClickListener(v -> {
            if (username.getText().toString().trim().isEmpty()) {
                username.setError(getString(R.string.identity_username_required));
                return;
            }
            IdentityDBModel identity = new IdentityDBModel();
            identity.setTitle(title.getText().toString().trim());
            identity.setUsername(username.getText().toString().trim());
            identity.setPassword(password.getText().toString());
            AppComponents.getInstance().getIdentityDBAdapter().putItem(identity);
            getParentFragmentManager().popBackStack();
        });
        return view;
    }
}
