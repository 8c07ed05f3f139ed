/*
 * Drives a dialog flow that shares a group and moves hosts into it. Each of the three public
 * create methods sets the view and target group first. Each then either starts a GroupSyncRequest
 * or builds host lists plus a pending action. That action is kept in continuationCallback and only
 * runs when the view reports a confirming click through onShareClick or onMoveAndShareClick.
 * Fragment views read the shared state through the updateFragmentView overloads, so they must be
 * called after a create method has run.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import repository.HostDBRepository;

import sharing.GroupSyncRequest;
import sharing.ShareModel;

import app.utils.SharedGroupAccessor;
import app.utils.SharingFeatureToggle;

import sshproperties.SshPropertiesUpdater;

public final class GroupSharingViewModel extends ViewModel {

    /**
     * Set only by the create methods. Every dialog, close and finish call goes through it, so any
     * other method called before a create method dereferences null.
     */
    @Nullable
    CredentialStore mainView;

    @Nullable
    GroupDBModel sharingGroup;

    @Nullable
    private GroupSyncRequest sharingHelper;

    @Nullable
    private List<? extends Host> hostsWithChains;

    @Nullable
    private List<? extends Host> hostsToMove;

    /**
     * The deferred action a confirming click runs. It is replaced by the move preparation methods
     * and by the pre-sharing listeners. When it is null, a click does nothing.
     */
    @Nullable
    private Function0<Unit> continuationCallback;

    @NonNull
    final SharedGroupAccessor sharingModeInfo = new SharedGroupAccessor();

    /**
     * Loads the group and stores its total host count, counting nested groups. It fixes the
     * credentials mode before starting the sharing request, so the request sees both values.
     */
    public void create(@NonNull CredentialStore view, long groupId) {
        mainView = view;

        sharingGroup = (GroupDBModel) AppComponents.getInstance()
                .getGroupDBAdapter()
                .getItemByLocalId(groupId);

        sharingGroup.setCountAllNestedHosts(calculateNestedHosts(groupId));
        sharingGroup.setCredentialsMode("no_credentials_sharing");

        prepareSharingModel();
    }

    public void createMoveChainHostsAndUpdate(
            @NonNull CredentialStore view,
            long groupId,
            @NonNull List<Long> hostsWithChainIdList,
            @NonNull List<Long> hostsToMoveIdList,
            @Nullable Host connectedHost
    ) {
        mainView = view;
        sharingGroup = (GroupDBModel) AppComponents.getInstance()
                .getGroupDBAdapter()
                .getItemByLocalId(groupId);
        // Unlike the other two create methods, this one does not recompute the nested host count.
        prepareMoveChainHostsAndUpdateSharedFromGroup(hostsWithChainIdList, hostsToMoveIdList, connectedHost);
    }

    /**
     * Loads the destination group, stores its nested host count, then prepares a move-only action.
     * No sharing request is started here.
     */
    public void createOnlyMoveHosts(
            @NonNull CredentialStore view,
            long groupIdToMoveTo,
            @NonNull List<Long> hostsToMoveIdList) {
        mainView = view;

        sharingGroup = (GroupDBModel) AppComponents.getInstance()
                .getGroupDBAdapter()
                .getItemByLocalId(groupIdToMoveTo);
        sharingGroup.setCountAllNestedHosts(calculateNestedHosts(groupIdToMoveTo));

        prepareOnlyMove(hostsToMoveIdList);
    }

    public void onLearnMoreClicked() {
        mainView.openLink(TermiusApplication.getAppContext().getString(R.string.chain_sharing_learn_more_link));
    }

    public void updateFragmentView(@NonNull GroupInfoView view) {
        view.showGroup(sharingGroup);
    }

    public void updateFragmentView(@NonNull HostsToMoveView view) {
        // Falls back to an empty list so the view never receives null before any host list was
        // built.
        List<? extends Host> hostsToMove = this.hostsToMove != null ? this.hostsToMove : CollectionsKt.<Host>emptyList();
        view.showHostsToMove(sharingGroup, hostsToMove);
    }

    public void updateFragmentView(@NonNull GroupSharingView view) {
        view.showGroup(sharingGroup);
    }

    /**
     * Shows nothing until both lists exist. In the shown code, both lists are set together only by
     * the chain-move path.
     */
    public void updateFragmentView(@NonNull ChainSharingView view) {
        if (hostsWithChains != null && hostsToMove != null) {
            view.showChainSharing(sharingGroup, hostsWithChains, hostsToMove);
        }
    }

    public void updateFragmentView(@NonNull ChainHostsView view) {
        // Prefer the hosts with chains, then the hosts to move
        List<? extends Host> hostsList = hostsWithChains;
        if (hostsList == null) {
            hostsList = hostsToMove;
            if (hostsList == null) {
                hostsList = CollectionsKt.<Host>emptyList();
            }
        }
        view.showHostsToMove(sharingGroup, hostsList);
    }

    // Counts the hosts of the group and of all its nested groups
    private int calculateNestedHosts(long groupId) {
        int result = AppComponents.getInstance()
                .getHostDBAdapter()
                .getItemsCountWhichNotDeleted(groupId);
        List<GroupDBModel> groups = AppComponents.getInstance()
                .getGroupDBAdapter()
                .getItemsListByGroupId(groupId);

        for(GroupDBModel groupDBModel : groups) {
            result += calculateNestedHosts(groupDBModel.getIdInDatabase());
        }
        return result;
    }

    private void prepareSharingModel() {
        sharingHelper = new GroupSyncRequest();
        sharingHelper.start(
                sharingGroup,
                true,
                preparePreSharingListener(),
                prepareSharingProcessListener()
        );
    }

    private void prepareSharingModelWithSilentShare() {
        sharingHelper = new GroupSyncRequest();
        sharingHelper.start(
                sharingGroup,
                true,
                prepareSemiSilentPreSharingListener(),
                prepareSharingProcessListener()
        );
    }

    /**
     * The move itself is deferred into continuationCallback. Only the list for display is built
     * now. Ids with no matching host are dropped from that display list, but the callback still
     * iterates the full id list.
     */
    private void prepareOnlyMove(List<Long> hostsToMoveIdList) {
        continuationCallback = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                for (Long hostId : hostsToMoveIdList) {
                    HostDBModel hostDBModel = (HostDBModel) AppComponents
                            .getInstance()
                            .getHostDBAdapter()
                            .getItemByLocalId(hostId.longValue());
                    // Re-parents the host under the target group; putItem then persists the
                    // change.
                    hostDBModel.setGroupId(sharingGroup.getIdInDatabase());
                    AppComponents.getInstance()
                            .getHostDBAdapter()
                            .putItem(hostDBModel);
                }
                // Reports completion only after every host has been written.
                mainView.onMoveDone();
                return Unit.INSTANCE;
            }
        };

        HostDBRepository hostDBRepository = AppComponents
                .getInstance()
                .getHostDBRepository();
        List<Host> hosts = new ArrayList<>();
        for (Long hostId : hostsToMoveIdList) {
            Host host = hostDBRepository.getHostById(hostId.longValue());
            if (host != null) {
                hosts.add(host);
            }
        }
        hostsToMove = hosts;

        mainView.showMoveDialog();
    }

    /**
     * Resolves the chain hosts and the hosts to move for display, skipping unknown ids. It then
     * defers the actual move into continuationCallback and asks the view for the combined
     * move-and-share dialog.
     */
    private void prepareMoveChainHostsAndUpdateSharedFromGroup(
            List<Long> hostsWithChainIdList,
            List<Long> hostsToMoveIdList,
            Host connectedHost
    ) {
        HostDBRepository hostDBRepository = AppComponents
                .getInstance()
                .getHostDBRepository();
        List<Host> hostsList = new ArrayList<>();
        for (Long hostId : hostsWithChainIdList) {
            Host host = hostDBRepository.getHostById(hostId.longValue());
            if (host != null) {
                hostsList.add(host);
            }
        }
        // Copied into a mutable list so the connected host can be appended. When present, that
        // host always ends up last in hostsWithChains.
        List<Host> prepareMoveHostsWithChains = CollectionsKt.toMutableList(hostsList);
        if (connectedHost != null) {
            prepareMoveHostsWithChains.add(connectedHost);
        }
        hostsWithChains = prepareMoveHostsWithChains;

        List<Host> hostsToMoveList = new ArrayList<>();
        for (Long hostId : hostsToMoveIdList) {
            Host host = hostDBRepository.getHostById(hostId.longValue());
            if (host != null) {
                hostsToMoveList.add(host);
            }
        }
        hostsToMove = hostsToMoveList;

        continuationCallback = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                GroupSyncRequest groupSyncRequest = new GroupSyncRequest();
                for (Long hostId : hostsToMoveIdList) {
                    HostDBModel hostDBModel = (HostDBModel) AppComponents
                            .getInstance()
                            .getHostDBAdapter()
                            .getItemByLocalId(hostId.longValue());
                    hostDBModel.setGroupId(sharingGroup.getIdInDatabase());
                    // SSH properties are updated only when the sharing toggle is on and the
                    // group's sharing mode allows sharing. Otherwise the host is moved without
                    // that update.
                    if (new SharingFeatureToggle().isEnabled() && CredentialsSharingActivity.Companion.isSharingAllowed(sharingModeInfo.getSharingMode(sharingGroup))) {
                        Host host = AppComponents.getInstance()
                                .getHostDBRepository()
                                .getHostById(hostDBModel.getIdInDatabase());
                        SshPropertiesUpdater.update(hostDBModel.getSshConfigId(), host != null ? host.getSshProperties() : null, true);
                    }
                    AppComponents.getInstance()
                            .getHostDBAdapter()
                            .putItem(hostDBModel);
                    // Marks each moved host's shared flag to match the group's current shared
                    // state, one host at a time, after it is saved.
                    groupSyncRequest.setHostShared(hostId.longValue(), sharingGroup.isShared());
                }

                mainView.onMoveDone();
                return Unit.INSTANCE;
            }
        };

        mainView.showMoveAndShareDialog();
    }

    @NonNull
    private GroupSyncRequest.ShareResultCallback prepareSharingProcessListener() {
        return new GroupSyncRequest.ShareResultCallback() {
            @Override
            public void onSuccess(@NonNull ShareModel shareModel) {
                sharingGroup.setCountAllNestedHosts(calculateNestedHosts(sharingGroup.getIdInDatabase()));
                AppComponents.getInstance().getSyncServiceHelper().startFullSync();
                mainView.onShareDone();
            }

            @Override
            public void onError(@NonNull String errorMessage) {
                mainView.showError(errorMessage);
            }
        };
    }

    /**
     * Host selection behaves the same as in the regular listener. Confirmation differs: the
     * continuation runs at once instead of waiting for the share dialog.
     */
    private GroupSyncRequest.PreSharingListener prepareSemiSilentPreSharingListener() {
        return new GroupSyncRequest.PreSharingListener() {
            @Override
            public void onHostsSelected(Long[] hostList, @NonNull Function0<Unit> continuation) {
                // Kept so that a later onShareClick or onMoveAndShareClick resumes the sharing
                // request after the move dialog.
                continuationCallback = continuation;
                HostDBRepository hostDBRepository = AppComponents
                        .getInstance()
                        .getHostDBRepository();
                // Ids that resolve to no host are skipped, so the dialog can list fewer hosts than
                // were selected.
                List hosts = new ArrayList();
                for (long id : hostList) {
                    Host host = hostDBRepository.getHostById(id);
                    if (host != null) {
                        hosts.add(host);
                    }
                }
                hostsToMove = hosts;
                mainView.showMoveDialog();
            }

            @Override
            public void onConfirm(@NonNull Function0<Unit> continuation) {
                continuation.invoke();
            }
        };
    }

    /**
     * Regular listener. Both selection and confirmation store the continuation and show a dialog,
     * so the request only proceeds through a user click.
     */
    private GroupSyncRequest.PreSharingListener preparePreSharingListener() {
        return new GroupSyncRequest.PreSharingListener() {
            @Override
            public void onHostsSelected(Long[] hostList, @NonNull Function0<Unit> continuation) {
                continuationCallback = continuation;
                HostDBRepository hostDBRepository = AppComponents
                        .getInstance()
                        .getHostDBRepository();
                List hosts = new ArrayList();
                for (long id : hostList) {
                    Host host = hostDBRepository.getHostById(id);
                    if (host != null) {
                        hosts.add(host);
                    }
                }
                hostsToMove = hosts;
                mainView.showMoveDialog();
            }

            @Override
            public void onConfirm(@NonNull Function0<Unit> continuation) {
                // Overwrites any earlier stored continuation, so the share click resumes this step
                // rather than the move step.
                continuationCallback = continuation;
                mainView.showShareDialog();
            }
        };
    }

    /**
     * Both click handlers run the same pending callback. The callback decides whether the result
     * is a share, a move, or a move with sharing.
     */
    public void onShareClick() {
        if (continuationCallback != null) {
            continuationCallback.invoke();
        }
    }

    public void onMoveAndShareClick() {
        if (continuationCallback != null) {
            continuationCallback.invoke();
        }
    }

    /**
     * Dismisses the dialog through the view without finishing the flow.
     */
    public void onCancelClick() {
        mainView.close();
    }

    /**
     * Ends the flow through the view's finish call.
     */
    public void onDoneClick() {
        mainView.finish();
    }
}
