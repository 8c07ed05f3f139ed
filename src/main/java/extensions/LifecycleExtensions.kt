package extensions

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Runs [block] at once when [owner] is resumed, otherwise at its next resume (so never after it
 * is destroyed).
 */
fun runWhenResumed(owner: LifecycleOwner, block: () -> Unit) {
    val lifecycle = owner.lifecycle
    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
        block()
        return
    }
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            lifecycle.removeObserver(this)
            block()
        }
    })
}

/** Runs [block] on the fragment's view lifecycle once it is started (never after its view is gone). */
fun androidx.fragment.app.Fragment.launchOnLifecycle(block: () -> Unit) = runWhenResumed(viewLifecycleOwner, block)
