package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * The roles of the library's ViewModelInitializer and InitializerViewModelFactory, whose members
 * are internal there. The last initializer registered for a class builds it.
 */
internal class ViewModelInitializer<T : ViewModel>(
    val clazz: Class<T>,
    val initializer: CreationExtras.() -> T,
)

internal class ViewModelFactory(
    private vararg val initializers: ViewModelInitializer<*>,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        initializers.lastOrNull { it.clazz == modelClass }?.initializer?.invoke(extras) as T?
            ?: throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
}
