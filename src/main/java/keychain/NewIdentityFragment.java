/*
 * Edits an identity in a form. The title, username and password fields are filled from the stored
 * row when the arguments carry an id, and from a fresh model otherwise. Pressing save checks the
 * username, writes the values back into that same model, stores it through the identity database
 * adapter and pops the back stack.
 */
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

/**
 * The identity editor: a title, a username and a password; Save stores them and goes back. New
 * unless opened with edit(id).
 */
public class NewIdentityFragment extends Fragment {

    private static final String IDENTITY_ID = "identity_id";

    public static NewIdentityFragment edit(long identityId) {
        NewIdentityFragment fragment = new NewIdentityFragment();
        Bundle args = new Bundle();
        args.putLong(IDENTITY_ID, identityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.identity_editor, container, false);
        EditText title = view.findViewById(R.id.identity_title);
        EditText username = view.findViewById(R.id.identity_username);
        EditText password = view.findViewById(R.id.identity_password);
        // If the id matches no stored row, the lookup yields null and the form edits a blank
        // identity instead.
        IdentityDBModel stored = getArguments() != null
                ? AppComponents.getInstance().getIdentityDBAdapter().getItemByLocalId(getArguments().getLong(IDENTITY_ID)) : null;
        IdentityDBModel identity = stored != null ? stored : new IdentityDBModel();
        title.setText(identity.getTitle());
        username.setText(identity.getUsername());
        password.setText(identity.getPassword());
        view.findViewById(R.id.save_identity).setOnClickListener(v -> {
            // An empty or whitespace-only username blocks saving and shows an error on that field;
            // the title may be left empty.
            if (username.getText().toString().trim().isEmpty()) {
                username.setError(getString(R.string.identity_username_required));
                return;
            }
            identity.setTitle(title.getText().toString().trim());
            identity.setUsername(username.getText().toString().trim());
            // Only the password is stored untrimmed, so any leading or trailing spaces stay part
            // of it.
            identity.setPassword(password.getText().toString());
            AppComponents.getInstance().getIdentityDBAdapter().putItem(identity);
            getParentFragmentManager().popBackStack();
        });
        return view;
    }
}
