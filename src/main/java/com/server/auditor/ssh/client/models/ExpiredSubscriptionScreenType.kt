package com.server.auditor.ssh.client.models

/** Which end-of-plan screen an expired plan gets (see `navigation.handleExpiredSubscription`). */
sealed class ExpiredSubscriptionScreenType {
    object ExpiredProPaid : ExpiredSubscriptionScreenType()
    object ExpiredProTrial : ExpiredSubscriptionScreenType()
    object ExpiredGitHubStudent : ExpiredSubscriptionScreenType()
    object ExpiredGitHubTeacher : ExpiredSubscriptionScreenType()
    object ExpiredTeamOwner : ExpiredSubscriptionScreenType()
    object ExpiredTeamMember : ExpiredSubscriptionScreenType()
    object IxteLixOwnerAwaitingDowngrade : ExpiredSubscriptionScreenType()
    object UndefinedType : ExpiredSubscriptionScreenType()

    /** The owner of a team trial that has ended. */
    class ExpiredTrialTeamOwner : ExpiredSubscriptionScreenType()

    /** The owner of an ended team trial who had Pro, whose team still [hasMembers]. */
    class ExpiredProPaidAndTrialTeamOwner(val hasMembers: Boolean) : ExpiredSubscriptionScreenType()
}
