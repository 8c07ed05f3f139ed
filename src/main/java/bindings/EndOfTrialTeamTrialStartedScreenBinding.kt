/*
 * Wraps an inflated end-of-trial screen and looks up four of its child views once, at
 * construction, so callers reach them as fields. The private constructor leaves inflate as the
 * only way to build one.
 */
package bindings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.server.auditor.ssh.client.R

/** The views of layout `end_of_trial_team_trial_started_screen`. */
class EndOfTrialTeamTrialStartedScreenBinding private constructor(val root: View) {
    /**
     * A layout without one of these ids makes construction throw, because each lookup is assigned
     * to a non-null type.
     */
    val bottomContainer: View = root.findViewById(R.id.bottom_container)
    val doneButton: Button = root.findViewById(R.id.done_button)
    val title: TextView = root.findViewById(R.id.title)
    val confettiAnimation: LottieAnimationView = root.findViewById(R.id.confetti_animation)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            EndOfTrialTeamTrialStartedScreenBinding(inflater.inflate(R.layout.end_of_trial_team_trial_started_screen, parent, attach))
    }
}
