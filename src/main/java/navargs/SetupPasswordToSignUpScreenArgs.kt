/*
 * Builds the step's arguments from a navigation bundle. Only the authentication model is checked:
 * requireNotNull throws IllegalArgumentException when it is absent. A missing featureType reads as
 * 0 and a missing flag reads as false.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.server.auditor.ssh.client.models.account.AuthenticationModel

/** Arguments of the sign-up's password step, as the login graph names them. */
class SetupPasswordToSignUpScreenArgs(
    val featureType: Int,
    val authenticationModel: AuthenticationModel,
    val needCreateTrialAccount: Boolean,
    val needSyncKeysAndPasswords: Boolean
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = SetupPasswordToSignUpScreenArgs(
            bundle.getInt("featureType"),
            requireNotNull(bundle.getSerializable("authenticationModel") as AuthenticationModel?) {
                "Required argument \"authenticationModel\" is missing"
            },
            bundle.getBoolean("needCreateTrialAccount"),
            bundle.getBoolean("needSyncKeysAndPasswords")
        )
    }
}
