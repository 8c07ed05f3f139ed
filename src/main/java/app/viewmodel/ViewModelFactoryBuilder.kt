/*
 * Collects one initializer lambda per ViewModel class and builds a ViewModelProvider.Factory from
 * them. build copies the current list into an array, so initializers added later do not reach that
 * factory.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

internal class ViewModelFactoryBuilder {

    private val initializers = arrayListOf<ViewModelInitializer<*>>()

    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: CreationExtras.() -> T) {
        initializers.add(ViewModelInitializer(
            clazz.java, initializer
        ))
    }

    fun build(): ViewModelProvider.Factory = ViewModelFactory(
       *initializers.toTypedArray()
    )

}
