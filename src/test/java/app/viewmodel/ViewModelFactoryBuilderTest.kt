/*
 * Checks that a factory from ViewModelFactoryBuilder builds only the classes registered before
 * build was called.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewModelFactoryBuilderTest {

    class NamedViewModel(val name: String) : ViewModel()
    class OtherViewModel : ViewModel()

    @Test
    fun theFactoryBuildsOnlyRegisteredClasses() {
        val builder = ViewModelFactoryBuilder()
        builder.addInitializer(NamedViewModel::class) { NamedViewModel("ann") }
        val provider = ViewModelProvider(ViewModelStore(), builder.build())
        /**
         * This registration comes after build, so the factory already handed to the provider must
         * not know this class.
         */
        builder.addInitializer(OtherViewModel::class) { OtherViewModel() }

        assertEquals("ann", provider[NamedViewModel::class.java].name)
        /**
         * The failure must be exactly IllegalArgumentException, not a subclass.
         */
        val error = runCatching { provider[OtherViewModel::class.java] }.exceptionOrNull()
        assertEquals(IllegalArgumentException::class.java, error?.javaClass)
    }
}
