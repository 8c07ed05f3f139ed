package xb

import moxy.MvpView
import views.CommandViewState

/** An error screen of the introductory offer's flow: Retry repeats the last request, Cancel closes the flow. */
interface IntroductoryOfferNetworkErrorView : MvpView {
    fun initView()
    fun closeFlow()
    fun retryLastRequest()
}

typealias IntroductoryOfferServiceUnavailableView = IntroductoryOfferNetworkErrorView

/** Moxy view state of [IntroductoryOfferNetworkErrorView]. */
class IntroductoryOfferNetworkErrorViewState : CommandViewState<IntroductoryOfferNetworkErrorView>(), IntroductoryOfferNetworkErrorView {
    override fun initView() = state("initView") { initView() }
    override fun closeFlow() = once("closeFlow") { closeFlow() }
    override fun retryLastRequest() = once("retryLastRequest") { retryLastRequest() }
}
