/*
 * Keeps the in-memory holder and the database in step by hand: each change writes the database
 * first, then rewrites the holder, then notifies the callback. The first held group is both the
 * one shown and the one removed, so the holder's order decides which group is current.
 * createDefaultGroup looks only at the holder, so loadGroups must fill it first or an existing
 * shared group goes unseen and another is made.
 */
package group.sharing;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.coroutines.Continuation;

import kg.GroupDBRepository;

import models.CredentialsKind;

import mappers.TeamMemberMapper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the shared groups in the in-memory holder, makes the default one when there is none, and
 * reports changes through the callback.
 */
public final class SharedGroupManager {
    private static final Companion Companion = new Companion(null);
    private final TeamMemberMapper groupInMemoryRepository;
    private final GroupDBRepository groupDBRepository;
    private final SharedGroupCallback callback;

    public SharedGroupManager(TeamMemberMapper groupInMemoryRepository, GroupDBRepository groupDBRepository, SharedGroupCallback callback) {
        Intrinsics.checkNotNullParameter(groupInMemoryRepository, "groupInMemoryRepository");
        Intrinsics.checkNotNullParameter(groupDBRepository, "groupDBRepository");
        Intrinsics.checkNotNullParameter(callback, "callback");

        this.groupInMemoryRepository = groupInMemoryRepository;
        this.groupDBRepository = groupDBRepository;
        this.callback = callback;
    }

    /**
     * Deletes only the first held group and rebuilds the cleared holder from the rest, keeping
     * their order. With an empty holder nothing is deleted and the callback is not told.
     */
    public final Object removeSharedGroup(Continuation<? super Unit> continuation) {
        GroupDBModel sharedGroupFromDB = (GroupDBModel) CollectionsKt.firstOrNull(groupInMemoryRepository.getGroups());

        if (sharedGroupFromDB != null) {
            groupDBRepository.delete(sharedGroupFromDB);
            // The remainder is taken before clear, since clearing first would leave nothing to
            // copy back.
            List<?> remainingGroups = CollectionsKt.drop(groupInMemoryRepository.getGroups(), 1);
            groupInMemoryRepository.clear();
            for (Object group : remainingGroups) {
                groupInMemoryRepository.add((GroupDBModel) group);
            }
            callback.onSharedGroupRemoved();
        }

        return Unit.INSTANCE;
    }

    /**
     * Makes a new group on every call without checking for an existing one, then reduces the
     * holder to just this group. The callback gets showSharedGroup before onGroupCreated.
     */
    public final Object createSharedGroup(Continuation<? super Unit> continuation) {
        GroupDBModel sharedGroup = new GroupDBModel("Shared Group");
        sharedGroup.setShared(true);
        // New shared groups start with the credentials kind that does not share credentials.
        sharedGroup.setCredentialsMode(CredentialsKind.DoNotShareCredentials.getValue());
        groupDBRepository.put(sharedGroup);

        groupInMemoryRepository.clear();
        groupInMemoryRepository.add(sharedGroup);
        callback.showSharedGroup(sharedGroup);
        callback.onGroupCreated();

        return Unit.INSTANCE;
    }

    /** Holds the shared groups the database has, and shows the first. */
    public final void loadGroups() {
        groupInMemoryRepository.clear();
        for (GroupDBModel group : groupDBRepository.getSharedGroups()) {
            groupInMemoryRepository.add(group);
        }
        GroupDBModel sharedGroup = (GroupDBModel) CollectionsKt.firstOrNull(groupInMemoryRepository.getGroups());
        if (sharedGroup != null) {
            callback.showSharedGroup(sharedGroup);
        }
    }

    /** Creates the default shared group unless a shared group is held already. */
    public final void createDefaultGroup() {
        if (groupInMemoryRepository.getGroups().isEmpty()) {
            createSharedGroup(null);
        }
    }

    public interface SharedGroupCallback {
        /**
         * A default no-op, so implementers only need to handle shown and created groups.
         */
        default void onSharedGroupRemoved() {
        }

        void showSharedGroup(GroupDBModel groupModel);

        void onGroupCreated();
    }

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
