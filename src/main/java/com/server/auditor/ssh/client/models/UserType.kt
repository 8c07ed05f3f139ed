package com.server.auditor.ssh.client.models

/**
 * The signed-in account's plan, as the cloud API's profile last gave it. Undefined while no
 * account is signed in or no plan is known yet.
 */
sealed class UserType {
    object Starter : UserType()
    object Undefined : UserType()
    object TeamMember : UserType()
    object TeamOwner : UserType()
    object GitHubStudent : UserType()
    object GitHubTeacher : UserType()

    class Pro(val subscriptionPeriod: SubscriptionPeriod) : UserType() {
        fun isExpired() = subscriptionPeriod.isExpired()
    }

    class ProTrial(val subscriptionPeriod: SubscriptionPeriod) : UserType() {
        fun isExpired() = subscriptionPeriod.isExpired()
    }

    /** Owner of a team trial. */
    class IxteLixOwner(val subscriptionPeriod: SubscriptionPeriod) : UserType()

    /** Owner of a team trial who also holds Pro. */
    class IxteLixWithPro(val ixteLixUserType: IxteLixOwner) : UserType()
}
