package helpers

import android.widget.Toast
import com.server.auditor.ssh.client.app.TermiusApplication

/** Shows short messages as toasts over whatever screen is up. */
object ToastHelper {
    @JvmStatic
    fun show(message: String) = Toast.makeText(TermiusApplication.getAppContext(), message, Toast.LENGTH_SHORT).show()
}
