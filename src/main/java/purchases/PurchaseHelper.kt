package purchases

import com.server.auditor.ssh.client.app.AppComponents2

/** Whether the app has been bought, as the Play billing client reports it. */
class PurchaseHelper {

    fun isPurchased(): Boolean = AppComponents2.instance.billingLifecycle.isPurchased()
}
