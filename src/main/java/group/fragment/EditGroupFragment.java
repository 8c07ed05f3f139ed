/*
 * Builds the group-editing screen on the shared group form. A factory method packs the group id to
 * edit, and optionally a linked identity id, into the fragment arguments. The edit title is
 * supplied as well.
 */
package group.fragment;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;

import hosts.BaseGroupFragment;

public class EditGroupFragment extends BaseGroupFragment {
    public static EditGroupFragment newInstance(Long editGroupModelId, Long linkedIdentityId) {
        EditGroupFragment fragment = new EditGroupFragment();
        Bundle arguments = new Bundle();
        // editGroupModelId must not be null, because auto-unboxing it for putLong throws
        // NullPointerException.
        arguments.putLong("edit_group_model_id", editGroupModelId);

        // When the linked id is null, its key is left out entirely, so readers have to check
        // whether it exists.
        if (linkedIdentityId != null) {
            arguments.putLong("chainhosts_sshconfig_id", linkedIdentityId);
        }

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getTitle() {
        return R.string.edit_group_fragment;
    }
}
