/*
 * Declares the congratulations screen's calls: setup, the payment charge and granted-days text,
 * the confetti animation, and closing the flow with a result code.
 */
package views

import com.server.auditor.ssh.client.contracts.IntroductoryOfferGranted
import moxy.MvpView

/** The congratulations that end the introductory offer's flow. */
interface IntroductoryOfferCongratulationsView : MvpView {
    fun initView()
    fun updatePaymentChargeInfo(offerType: IntroductoryOfferGranted)
    fun closeFlowWithResult(resultCode: Int)
    fun startConfettiAnimation()
    fun updateSubscriptionGrantedForDays(days: Int?)
}
