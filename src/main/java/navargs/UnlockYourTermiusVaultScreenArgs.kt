/*
 * Builds the step's argument from a navigation bundle. requireNotNull turns a missing model into
 * IllegalArgumentException, and a value of another type fails the cast.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import com.server.auditor.ssh.client.models.account.AuthenticationModel

/** Arguments of the unlock-vault step: the required "authenticationModel". */
class UnlockYourTermiusVaultScreenArgs(val authenticationModel: AuthenticationModel) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = UnlockYourTermiusVaultScreenArgs(
            requireNotNull(bundle.getSerializable("authenticationModel") as AuthenticationModel?) {
                "Required argument \"authenticationModel\" is missing"
            }
        )
    }
}
