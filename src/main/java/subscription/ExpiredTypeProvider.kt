package subscription

import com.server.auditor.ssh.client.models.ExpiredSubscriptionScreenType
import com.server.auditor.ssh.client.app.TermiusStorage
import data.SecureStore
import repositories.PriceRepository

/** The end-of-plan screen type of the plan that the profile sync stored in [secureStore]; UndefinedType while it runs. */
class ExpiredTypeProvider(private val secureStore: SecureStore) {

    fun getExpiredType(): ExpiredSubscriptionScreenType {
        val plan = secureStore.plan ?: return ExpiredSubscriptionScreenType.UndefinedType
        // A team trial whose owner chose to end it waits for the downgrade, whatever its time.
        if (plan.type == "team_trial_awaiting_downgrade") return ExpiredSubscriptionScreenType.IxteLixOwnerAwaitingDowngrade
        if (!plan.period.isExpired()) return ExpiredSubscriptionScreenType.UndefinedType
        return when (plan.type) {
            "pro" -> ExpiredSubscriptionScreenType.ExpiredProPaid
            "trial" -> ExpiredSubscriptionScreenType.ExpiredProTrial
            "student" -> ExpiredSubscriptionScreenType.ExpiredGitHubStudent
            "teacher" -> ExpiredSubscriptionScreenType.ExpiredGitHubTeacher
            "team_owner" -> ExpiredSubscriptionScreenType.ExpiredTeamOwner
            "team_member" -> ExpiredSubscriptionScreenType.ExpiredTeamMember
            "team_trial" -> ExpiredSubscriptionScreenType.ExpiredTrialTeamOwner()
            "team_trial_with_pro" -> ExpiredSubscriptionScreenType.ExpiredProPaidAndTrialTeamOwner(
                PriceRepository.teamCount(TermiusStorage.getInstance().keyValueStorage) > 0
            )
            else -> ExpiredSubscriptionScreenType.UndefinedType
        }
    }
}
