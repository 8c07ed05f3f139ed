/*
 * Builds the group-creation screen on the shared group form. Only the title resource is
 * overridden, and an optional group id can be passed in as an argument.
 */
package group.fragment;

import android.os.Bundle;

import com.server.auditor.ssh.client.R;

import hosts.BaseGroupFragment;

public class CreateGroupFragment extends BaseGroupFragment {

    public static CreateGroupFragment newInstance(Long groupId){
        CreateGroupFragment fragment = new CreateGroupFragment();
        // A null id leaves the fragment with no arguments Bundle at all, not an empty one. The
        // base class must allow for that.
        if(groupId != null){
            Bundle arguments = new Bundle();
            arguments.putLong("group_id", groupId);
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    @Override
    public int getTitle() {
        return R.string.create_new_group;
    }
}
