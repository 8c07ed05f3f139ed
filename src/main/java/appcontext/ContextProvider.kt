package appcontext

import android.content.Context

/** Hands out the application [context] to the parts that have none of their own. */
class ContextProvider(private val context: Context)
