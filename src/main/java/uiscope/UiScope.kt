package uiscope

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Runs [block] on the main thread (at once when already there) while the fragment has its view; otherwise drops it. */
fun Fragment.safeCall(block: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch(Dispatchers.Main.immediate) {
        if (view != null) block()
    }
}

/** The same as [safeCall], for view commands that must reach the screen. */
fun Fragment.runCommandOnUi(block: suspend CoroutineScope.() -> Unit) = safeCall(block)
