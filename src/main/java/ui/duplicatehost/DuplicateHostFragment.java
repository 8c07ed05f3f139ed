/*
 * Host edit screen that saves a copy of the host being edited instead of updating it. saveHost
 * builds a new Host from the form, with ids cleared on nested identity and proxy objects, and
 * hands it with its tags to HostDuplicator. Its callbacks close the screen, report an error, or
 * open the group sharing screen when some hosts need to be accepted. In that last case a retry of
 * the same duplication is stored under key 778 in pendingActions.
 */
package ui.duplicatehost;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import hosts.BaseHostFragment;
import hosts.HostEditModel;
import hosts.HostFragmentUtils;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.models.properties.TelnetProperties;
import com.server.auditor.ssh.client.navigation.GroupSharingActivity;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import kotlin.Unit;

import ji.DuplicateHostRepository;
import ji.HostDuplicator;

import java.util.List;

public class DuplicateHostFragment extends BaseHostFragment {

    /**
     * Gets a fresh duplicate repository on each call. The chaining host comes from the fragment's
     * own hostModel field, which saveHost also passes as hostModel, while a retry passes the
     * hostModel it captured.
     */
    private void duplicateHost(HostEditModel hostModel, Host host, List<TagDBModel> tagEntities) {
        SyncServiceHelper syncServiceHelper = AppComponents.getInstance().getSyncServiceHelper();
        DuplicateHostRepository duplicateHostRepository = AppComponents.getInstance().createDuplicateHostRepository(syncServiceHelper);
        HostDuplicator.duplicate(
                duplicateHostRepository,
                host,
                this.hostModel.chainingHost,
                tagEntities,
                this::onDuplicateSucceeded,
                hostsNeededToAccept -> openGroupSharing(hostModel, host, tagEntities, hostsNeededToAccept),
                this::showDuplicateError
        );
    }

    private void onDuplicateSucceeded(long hostId) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * A null error falls back to the generic duplicating-host message.
     */
    private void showDuplicateError(Throwable error) {
        if (error != null) {
            showErrorMessage(error.getMessage());
        } else {
            showErrorMessage(getString(R.string.saving_error_unknown_duplicating_host));
        }
    }

    /**
     * Captures the arguments in the retry lambda so the same data is duplicated again. It then
     * starts group sharing for the host's group, with an empty first id list and the ids that need
     * acceptance.
     */
    private Unit openGroupSharing(
            HostEditModel hostModel,
            Host host,
            List<TagDBModel> tagEntities,
            Long[] hostsNeededToAccept
    ) {
        pendingActions.put(778, (Runnable) () -> retryDuplicate(hostModel, host, tagEntities));
        GroupSharingActivity.Companion.start(this, hostModel.group, new Long[]{}, hostsNeededToAccept, host);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again (the phone turned) while the sharing screen was open: its OK saves the copy from the fields.
        if (savedInstanceState != null) {
            pendingActions.put(778, this::saveHost);
        }
    }

    public static Fragment newInstance(Connection connection) {
        return HostFragmentUtils.withConnection(new DuplicateHostFragment(), connection);
    }

    @Override
    public void saveHost() {
        if (!canSave()) {
            return;
        }

        SshProperties sshProperties = null;
        if (sshPropertiesHelper.hasSshProperties()) {
            sshProperties = sshPropertiesHelper.getSshProperties();
        }

        // Ids are cleared on the identity, the proxy and the proxy identity, so the copy's nested
        // objects carry no id from the original host.
        if (sshProperties != null && sshProperties.getIdentity() != null) {
            sshProperties.getIdentity().setId(null);
        }

        if (sshProperties != null && sshProperties.getProxy() != null) {
            sshProperties.getProxy().setId(null);
            if (sshProperties.getProxy().getIdentity() != null) {
                sshProperties.getProxy().getIdentity().setId(null);
            }
        }

        TelnetProperties properties = null;
        if (telnetPropertiesHelper.hasTelnetProperties()) {
            properties = telnetPropertiesHelper.getTelnetProperties();
        }

        // The Telnet identity gets the same treatment.
        if (properties != null && properties.getIdentity() != null) {
            properties.getIdentity().setId(null);
        }

        // The copy takes label, hostname, group and favourite state from the form, together with
        // the SSH and Telnet properties built above.
        Host host = new Host(
                getLabel(),
                getHostname(),
                sshProperties,
                properties,
                null,
                getGroup(),
                isFavorite()
        );

        List<TagDBModel> tags = tagsHelper.getTagsListNew();
        duplicateHost(hostModel, host, tags);
    }

    /**
     * Target of the stored retry; it reruns duplicateHost with the values captured when sharing
     * was opened.
     */
    private void retryDuplicate(HostEditModel hostModel, Host host, List<TagDBModel> tagEntities) {
        duplicateHost(hostModel, host, tagEntities);
    }

    @Override
    public int getTitleResId() {
        return R.string.duplicate;
    }
}
