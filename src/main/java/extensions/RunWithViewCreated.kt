package extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

/** Runs [block] now when the fragment's view exists, else once it is created. */
fun Fragment.runWithViewCreated(block: () -> Unit) {
    if (view != null) return block()
    viewLifecycleOwnerLiveData.observe(this, object : Observer<LifecycleOwner?> {
        override fun onChanged(owner: LifecycleOwner?) {
            if (owner == null) return
            viewLifecycleOwnerLiveData.removeObserver(this)
            block()
        }
    })
}
