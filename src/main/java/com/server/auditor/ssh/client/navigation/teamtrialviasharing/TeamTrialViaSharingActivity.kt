package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.database.models.GroupDBModel

/**
 * Hosts the team trial via sharing (graph team_trial_via_sharing_flow): landing, team name, the
 * account when signed out, loading (team creation and sharing), offline or error, invite, success.
 * It ends with result 1002 and the shared group's id (`groupIdForUpdate`), or RESULT_CANCELED.
 */
class TeamTrialViaSharingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A container of its own: the host's view takes the container's id, and in place of
        // android.R.id.content it would take in the screens' snackbars, which it can't hold.
        setContentView(FrameLayout(this).apply { id = R.id.team_trial_container })
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(R.navigation.team_trial_via_sharing_flow, intent.extras)
            supportFragmentManager.beginTransaction()
                .replace(R.id.team_trial_container, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }

    companion object {
        /** The flow for sharing [group], when the account has no team to share it with. */
        fun intent(context: Context, group: GroupDBModel): Intent = Intent(context, TeamTrialViaSharingActivity::class.java)
            .putExtra(CreateIxteLixLanding.SHARING_GROUP_ID, group.idInDatabase)
            .putExtra(CreateIxteLixLanding.SHARING_GROUP_NAME, group.title)
            .putExtra(CreateIxteLixLanding.SHARING_TYPE, "GROUP_SHARING")
    }
}
