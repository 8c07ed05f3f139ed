package se

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.server.auditor.ssh.client.app.TermiusApplication

/** Tells [listener] whether Google Play services (and with them the Play store) can be used on this device. */
class PlayServicesHelper(private val listener: PlayServicesListener) {

    interface PlayServicesListener {
        fun onPlayServicesAreAvailable()
        fun onPlayServicesAreNotUnavailable()
    }

    fun checkPlayServicesAvailability() {
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(TermiusApplication.getAppContext())
        if (result == ConnectionResult.SUCCESS) listener.onPlayServicesAreAvailable() else listener.onPlayServicesAreNotUnavailable()
    }
}
