package views

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo
import moxy.MvpView

/** The screen shown while a store purchase is acknowledged with the cloud API. */
interface ProcessingPurchaseView : MvpView {
    fun initView()
    fun acknowledgeSubscription(purchasedSubscriptionInfo: AcknowledgeSubscriptionInfo)
    fun completeProgressView()
    fun navigateToThanksForPurchaseScreen()
    fun navigateToErrorScreen()
}
