package app.coroutines

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Runs [block] on the main thread, at once when called there. Once the fragment has left its
 * activity, nothing runs.
 */
fun Fragment.runOnUiThread(block: () -> Unit) {
    activity?.runOnUiThread(block)
}

/**
 * Launches [block] on the main thread in the fragment's lifecycle scope, so it is cancelled when
 * the fragment is destroyed.
 */
fun Fragment.launchInLifecycleScope(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(block = block)

/** The same for an activity: cancelled when the activity is destroyed. */
fun ComponentActivity.launchInLifecycleScope(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch(block = block)
