/*
 * Rebuilds the screen's argument from a navigation bundle and fails at once when
 * "grantedUntilDate" is missing.
 */
package navargs

import android.os.Bundle
import androidx.navigation.NavArgs
import java.util.Calendar

/** Arguments of the team-trial started screen: the day the trial ends. */
class EndOfTrialTeamTrialStartedScreenArgs(val grantedUntilDate: Calendar) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EndOfTrialTeamTrialStartedScreenArgs {
            // The as? cast turns a value of another type into the same missing-argument error.
            @Suppress("DEPRECATION")
            val date = bundle.getSerializable("grantedUntilDate") as? Calendar
                ?: throw IllegalArgumentException("Required argument \"grantedUntilDate\" is missing")
            return EndOfTrialTeamTrialStartedScreenArgs(date)
        }
    }
}
