/*
 * Wires the layout's password field, back button and unlock button to the PinScreenViewModel. The
 * view model decides whether the unlock succeeds and sends any error text back through a lambda
 * that fills the error label.
 */
package unlock

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinScreenViewModel

/**
 * Unlocks with the account's master password instead of the PIN or pattern.
 */
class EnterMasterPasswordFragment : Fragment(R.layout.enter_master_password_fragment) {
    /**
     * Scoped to the activity, so this is the same instance the host activity and its other
     * fragments get.
     */
    private val viewModel: PinScreenViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val password = view.findViewById<EditText>(R.id.master_password)
        val error = view.findViewById<TextView>(R.id.error_message)
        view.findViewById<View>(R.id.back_button).setOnClickListener { viewModel.onBackPressed() }
        view.findViewById<View>(R.id.unlock_button).setOnClickListener {
            // The password is read when the button is tapped, not when the view is created.
            viewModel.onMasterPasswordEntered(password.text.toString()) { error.text = it }
        }
    }
}
