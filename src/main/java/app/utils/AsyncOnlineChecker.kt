package app.utils

import android.content.Context
import android.net.ConnectivityManager
import com.server.auditor.ssh.client.app.TermiusApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zm.b1_2

/**
 * The network state is read inside the launched coroutine, but the callback runs on the b1_2.c()
 * context instead.
 */
fun asyncOnlineChecker(callback: (isOnline: Boolean) -> Unit) {
    val applicationContext = TermiusApplication.getTermiusAppContext()
    CoroutineScope(
        b1_2.b()
    ).launch {
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        withContext(b1_2.c()) {
            // With no active network this is null, which counts as offline.
            val isNetworkAvailable = activeNetworkInfo?.isConnected == true
            callback.invoke(isNetworkAvailable)
        }
    }
}
