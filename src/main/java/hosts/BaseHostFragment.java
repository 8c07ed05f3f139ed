/*
 * Backs a host editor. onCreate copies the serialized Connection from the arguments into
 * hostModel, and onCreateView binds the label and address fields plus two spinners for the group
 * and the jump host. Subclasses read the edits back through getLabel, getHostname, getGroup,
 * isFavorite and the helper classes when saveHost runs. hostModel is the state that all these
 * parts share: the spinners write into it as choices change, and onSaveInstanceState keeps the
 * group and chain across recreation. Subclasses can call canSave as the address check before
 * storing, and pendingActions maps request codes to actions that run on an OK result.
 */
package hosts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A host editor: shows the connection of its arguments (see HostFragmentUtils) in editable fields
 * and hands the result to saveHost when Save is tapped. A result for a request code of
 * pendingActions runs that action.
 */
public abstract class BaseHostFragment extends Fragment {

    /**
     * The edit state shared by onCreate, the spinners, the getters and the inner helper classes.
     */
    protected HostEditModel hostModel = new HostEditModel();
    /**
     * Each entry is removed by the first result for its code, so an action runs at most once, and
     * only for RESULT_OK.
     */
    protected final Map<Integer, Runnable> pendingActions = new HashMap<>();
    protected final SshPropertiesHelper sshPropertiesHelper = new SshPropertiesHelper();
    protected final TelnetPropertiesHelper telnetPropertiesHelper = new TelnetPropertiesHelper();
    protected final TagsHelper tagsHelper = new TagsHelper();

    private EditText labelField;
    private EditText addressField;

    public abstract void saveHost();

    public abstract int getTitleResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments or no connection in them, hostModel keeps the values it was
        // constructed with.
        Connection connection = getArguments() != null
                ? (Connection) getArguments().getSerializable(HostFragmentUtils.CONNECTION_KEY) : null;
        if (connection != null) {
            hostModel.label = connection.getAlias();
            hostModel.hostname = connection.getHost();
            hostModel.sshProperties = connection.getSshProperties();
            hostModel.telnetProperties = connection.getTelnetProperties();
            hostModel.localProperties = connection.getLocalProperties();
            // Only a Host carries a favorite flag and a group; other connections leave those
            // fields untouched.
            if (connection instanceof Host) {
                Host host = (Host) connection;
                hostModel.favorite = host.isFavorite();
                // A null group id leaves the group unset.
                if (host.getGroupId() != null) {
                    hostModel.group = AppComponents.getInstance().getGroupDBAdapter().getItemByLocalId(host.getGroupId());
                }
            }
        }
        // The chain starts empty; the connection's own chain is not copied here.
        hostModel.chainingHost = new ChainingHost();
        // This runs after the argument copy, so the saved group and chain override what the
        // arguments gave.
        if (savedInstanceState != null) { // the group and jump host chosen before a turn, before the choices lay out
            hostModel.group = AppComponents.getInstance().getGroupDBAdapter().getItemByLocalId(savedInstanceState.getLong("group"));
            hostModel.chainingHost = (ChainingHost) savedInstanceState.getSerializable("chain");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // -1 stands for no group, because a Bundle long cannot hold null.
        outState.putLong("group", hostModel.group != null ? hostModel.group.getIdInDatabase() : -1);
        outState.putSerializable("chain", hostModel.chainingHost);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.host_editor, container, false);
        ((TextView) view.findViewById(R.id.host_editor_title)).setText(getTitleResId());
        labelField = view.findViewById(R.id.host_label);
        addressField = view.findViewById(R.id.host_address);
        labelField.setText(hostModel.label);
        addressField.setText(hostModel.hostname);
        List<GroupDBModel> groups = AppComponents.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted();
        // Position 0 is the "no group" entry, so group i of the list sits at position i + 1. For
        // example, with groups [A, B] and the model's group B, the titles are [none, A, B] and
        // selectedGroup ends at 2.
        List<String> groupTitles = new ArrayList<>(Collections.singletonList(getString(R.string.host_no_group)));
        int selectedGroup = 0;
        for (GroupDBModel group : groups) {
            groupTitles.add(group.getTitle());
            // Groups are matched by database id rather than by object, because the model's group
            // comes from a separate lookup.
            if (hostModel.group != null && hostModel.group.getIdInDatabase() == group.getIdInDatabase()) {
                selectedGroup = groupTitles.size() - 1;
            }
        }
        // The listener undoes the offset: position 0 clears the group, and any other position
        // takes groups.get(position - 1).
        bindChoices(view.findViewById(R.id.host_group), groupTitles, selectedGroup,
                position -> hostModel.group = position == 0 ? null : groups.get(position - 1));
        // the chain is one host to jump through on the way, or none
        List<HostDBModel> hosts = AppComponents.getInstance().getHostDBAdapter().getItemListWhichNotDeleted();
        List<String> hostTitles = new ArrayList<>(Collections.singletonList(getString(R.string.host_no_chain)));
        for (HostDBModel host : hosts) {
            // A host with a null or empty title is listed by its address.
            hostTitles.add(host.getTitle() != null && !host.getTitle().isEmpty() ? host.getTitle() : host.getAddress());
        }
        // Position p > 0 makes a one-host chain from the id of hosts.get(p - 1); position 0 makes
        // an empty chain.
        bindChoices(view.findViewById(R.id.host_chain), hostTitles, 0, position -> hostModel.chainingHost = position == 0
                ? new ChainingHost() : new ChainingHost(Collections.singletonList(hosts.get(position - 1).getIdInDatabase())));
        view.findViewById(R.id.save_host).setOnClickListener(v -> saveHost());
        return view;
    }

    private interface ChoiceListener {
        void onChosen(int position);
    }

    /**
     * Fills a spinner with titles, preselects one, and forwards every selected position to the
     * listener. A Spinner also reports the preselected position once it lays out, so the listener
     * sees that position too.
     */
    private void bindChoices(Spinner field, List<String> titles, int selected, ChoiceListener listener) {
        // requireContext needs the fragment to be attached, which it is while onCreateView runs.
        field.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, titles));
        field.setSelection(selected);
        field.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onChosen(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The entry is removed before the result is checked, so a cancelled result also drops the
        // action.
        Runnable action = pendingActions.remove(requestCode);
        if (action != null && resultCode == Activity.RESULT_OK) {
            action.run();
        }
    }

    /** A host needs an address. */
    protected boolean canSave() {
        // Reads through getHostname, so once the view exists it checks the field's trimmed text,
        // and a blank address marks the field with an error.
        String hostname = getHostname();
        if (hostname == null || hostname.trim().isEmpty()) {
            addressField.setError(getString(R.string.host_address_required));
            return false;
        }
        return true;
    }

    protected String getLabel() {
        // Before the view exists, this falls back to the label taken from the arguments.
        return labelField != null ? labelField.getText().toString().trim() : hostModel.label;
    }

    protected String getHostname() {
        return addressField != null ? addressField.getText().toString().trim() : hostModel.hostname;
    }

    protected GroupDBModel getGroup() {
        return hostModel.group;
    }

    protected boolean isFavorite() {
        // favorite is a nullable Boolean, and null counts as not favorite.
        return hostModel.favorite != null && hostModel.favorite;
    }

    protected void showErrorMessage(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show();
    }

    /** The SSH settings being edited. */
    protected class SshPropertiesHelper {
        /**
         * The helpers are inner classes that read hostModel at call time, so they see any later
         * change to it; false here means the model holds no SSH settings.
         */
        public boolean hasSshProperties() {
            return hostModel.sshProperties != null;
        }

        public SshProperties getSshProperties() {
            return hostModel.sshProperties;
        }
    }

    /** The Telnet settings being edited. */
    protected class TelnetPropertiesHelper {
        public boolean hasTelnetProperties() {
            return hostModel.telnetProperties != null;
        }

        public TelnetProperties getTelnetProperties() {
            return hostModel.telnetProperties;
        }
    }

    /** The tags being edited. */
    protected class TagsHelper {
        /**
         * Returns the model's own list rather than a copy, so changes made through it land in
         * hostModel.
         */
        public List<TagDBModel> getTagsListNew() {
            return hostModel.tags;
        }
    }
}
