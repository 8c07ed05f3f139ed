package coroutines;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

/** The dispatchers that background work runs on. */
public final class DispatcherProvider {

    private DispatcherProvider() {
    }

    public static CoroutineDispatcher io() {
        return Dispatchers.getIO();
    }
}
