package group.sharing;

import com.server.auditor.ssh.client.database.models.GroupDBModel;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import kotlin.coroutines.Continuation;

import kg.GroupDBRepository;

import models.CredentialsKind;

import mappers.TeamMemberMapper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps at most one shared group in the in-memory holder and reports changes through the callback.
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
     * The continuation is unused, and the work finishes before returning. If the lookup on the
     * in-memory groups yields null, nothing is deleted and no callback fires.
     */
    public final Object removeSharedGroup(Continuation<? super Unit> continuation) {
        GroupDBModel sharedGroupFromDB = (GroupDBModel) CollectionsKt.firstOrNull(groupInMemoryRepository.getGroups());

        if (sharedGroupFromDB != null) {
            groupDBRepository.delete(sharedGroupFromDB);
            callback.onSharedGroupRemoved();
        }

        return Unit.INSTANCE;
    }

    public final Object createSharedGroup(Continuation<? super Unit> continuation) {
        GroupDBModel sharedGroup = new GroupDBModel("Shared Group");
        sharedGroup.setShared(true);
        // A new shared group starts in the mode that does not share credentials.
        sharedGroup.setCredentialsMode(CredentialsKind.DoNotShareCredentials.getValue());

        // Clearing first leaves exactly this group in the holder, replacing any earlier one.
        groupInMemoryRepository.clear();
        groupInMemoryRepository.add(sharedGroup);
        callback.onSharedGroupCreated(sharedGroup);

        return Unit.INSTANCE;
    }

    public interface SharedGroupCallback {
        void onSharedGroupRemoved();

        void onSharedGroupCreated(GroupDBModel groupModel);
    }

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
