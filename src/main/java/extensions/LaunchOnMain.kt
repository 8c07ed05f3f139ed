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
