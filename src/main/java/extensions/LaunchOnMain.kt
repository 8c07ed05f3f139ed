package extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs [block] on the main thread in [fragment]'s scope: at once when called there, cancelled when the fragment is destroyed. */
fun launchOnMain(fragment: Fragment, block: suspend CoroutineScope.() -> Unit): Job =
    fragment.lifecycleScope.launch(Dispatchers.Main.immediate, block = block)

/** The same, as called from within the fragment. */
@JvmName("launchOnMainHere")
fun Fragment.launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = launchOnMain(this, block)

/** Runs [block] on the main thread once the fragment is started (never after it is destroyed). */
fun Fragment.launchWhenStarted(block: suspend CoroutineScope.() -> Unit): Job = lifecycleScope.launchWhenStarted(block)

/** The same as [launchOnMain], under the name the team trial's screens call. */
fun Fragment.launchInFragment(block: suspend CoroutineScope.() -> Unit): Job = launchOnMain(this, block)
