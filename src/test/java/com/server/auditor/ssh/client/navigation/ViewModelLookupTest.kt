/*
 * Checks two navigation helpers: a ViewModelLazy wired with ViewModelStoreProvider,
 * ViewModelFactoryProvider and CreationExtrasProvider, and BindingViewHolder.
 */
package com.server.auditor.ssh.client.navigation

import android.view.View
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.viewbinding.ViewBinding
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelLookupTest {

    class CounterViewModel : ViewModel()

    @Test
    fun twoLazyLookupsOnOneActivityGiveTheSameViewModel() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        /**
         * Each call builds a fresh lazy over the same activity, so the last assertion shows the
         * instance is held by the activity's store and not by a single lazy.
         */
        fun lookup() = ViewModelLazy(
            CounterViewModel::class,
            ViewModelStoreProvider(activity),
            ViewModelFactoryProvider(activity),
            CreationExtrasProvider({ null }, activity)
        )
        val lazy = lookup()
        val first = lazy.value
        assertSame(first, lazy.value)
        assertSame(first, lookup().value)
    }

    @Test
    fun theHolderShowsTheBindingRoot() {
        val root = View(Robolectric.buildActivity(ComponentActivity::class.java).get())
        // ViewBinding has the single method getRoot, so the lambda stands in for it and always
        // returns root.
        val binding = ViewBinding { root }
        val holder = BindingViewHolder(binding)
        assertSame(root, holder.itemView)
        assertSame(binding, holder.binding)
    }
}
