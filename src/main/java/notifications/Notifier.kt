package notifications

import android.widget.Toast
import com.server.auditor.ssh.client.app.TermiusApplication

/** Tells the user something briefly, over whatever is on screen. */
object Notifier {

    fun show(message: String) = Toast.makeText(TermiusApplication.getAppContext(), message, Toast.LENGTH_LONG).show()
}
