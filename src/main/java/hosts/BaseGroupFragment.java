/*
 * Edits one group: onCreate either loads the stored group by its local id or builds a new one
 * under an optional parent, onCreateView shows that group's title in the field, and saveGroup
 * writes the trimmed title back, stores the group, starts a full sync and pops the back stack. The
 * group is set up in onCreate, which runs before onCreateView, so the view always has a model to
 * read.
 */
package hosts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

/**
 * The group editor: a new group (nested in the group under "group_id", if any) or the group under
 * "edit_group_model_id". Save stores it, syncs and leaves the editor.
 */
public abstract class BaseGroupFragment extends Fragment {

    private GroupDBModel group;
    private EditText titleField;

    public abstract int getTitle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent arguments count as an empty bundle, so a fragment made without arguments edits a
        // new top-level group.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        AppComponents components = AppComponents.getInstance();
        // The edit key wins: when both keys are present, "group_id" is ignored and the stored
        // group keeps its own parent.
        if (arguments.containsKey("edit_group_model_id")) {
            group = components.getGroupDBAdapter().getItemByLocalId(arguments.getLong("edit_group_model_id"));
        } else {
            group = new GroupDBModel();
            // Without "group_id" the new group's parent stays as the model was constructed.
            if (arguments.containsKey("group_id")) {
                group.setParentGroupId(arguments.getLong("group_id"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_editor, container, false);
        ((TextView) view.findViewById(R.id.group_editor_title)).setText(getTitle());
        titleField = view.findViewById(R.id.group_title_field);
        titleField.setText(group.getTitle());
        view.findViewById(R.id.save_group).setOnClickListener(v -> saveGroup());
        return view;
    }

    private void saveGroup() {
        String title = titleField.getText().toString().trim();
        // A blank title shows the error on the field and stores nothing; for example, "  " trims
        // to "" and stops here.
        if (title.isEmpty()) {
            titleField.setError(getString(R.string.group_editor_title_required));
            return;
        }
        group.setTitle(title);
        AppComponents components = AppComponents.getInstance();
        // Storing comes before the sync, so the sync sees the group; the editor is left only after
        // both.
        components.getGroupDBAdapter().putItem(group);
        components.getSyncServiceHelper().startFullSync();
        getParentFragmentManager().popBackStack();
    }
}
