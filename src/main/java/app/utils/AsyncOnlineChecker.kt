package app.utils

import android.content.Context
import android.net.ConnectivityManager
import com.server.auditor.ssh.client.app.TermiusApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

/**
 * The network state is read inside the launched coroutine, but the callback runs on the main
 * thread instead.
 */
fun asyncOnlineChecker(callback: (isOnline: Boolean) -> Unit) {
    val applicationContext = TermiusApplication.getAppContext()
    CoroutineScope(
        Dispatchers.IO
    ).launch {
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        withContext(Dispatchers.Main) {
            // With no active network this is null, which counts as offline.
            val isNetworkAvailable = activeNetworkInfo?.isConnected == true
            callback.invoke(isNetworkAvailable)
        }
    }
}
