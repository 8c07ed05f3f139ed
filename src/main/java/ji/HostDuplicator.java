package ji;

import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.models.ChainingHost;
import com.server.auditor.ssh.client.models.Host;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Saves a copy of a host as a new one. When hosts must first be accepted into a shared group, only
 * onNeedsAccept is told (with their ids), and nothing is saved.
 */
public final class HostDuplicator {

    public interface SuccessCallback {
        void onSuccess(long hostId);
    }

    public interface ErrorCallback {
        void onError(Throwable error);
    }

    private HostDuplicator() {
    }

    public static void duplicate(DuplicateHostRepository repository, Host host, ChainingHost chainingHost,
                                 List<TagDBModel> tags, SuccessCallback onSuccess,
                                 Function1<Long[], Unit> onNeedsAccept, ErrorCallback onError) {
        long hostId;
        try {
            Long[] hostsNeededToAccept = repository.getHostsNeededToAccept(host, chainingHost);
            if (hostsNeededToAccept.length > 0) {
                onNeedsAccept.invoke(hostsNeededToAccept);
                return;
            }
            hostId = repository.duplicate(host, chainingHost, tags);
        } catch (RuntimeException error) {
            onError.onError(error);
            return;
        }
        onSuccess.onSuccess(hostId);
    }
}
