/*
 * Queues the phone step's calls through CommandViewState; success and going back are delivered
 * once.
 */
package views

/** Moxy view state of [EnterPhoneNumberView]. */
class EnterPhoneNumberViewState : CommandViewState<EnterPhoneNumberView>(), EnterPhoneNumberView {
    override fun initView() = state("initView") { initView() }
    /**
     * Show and hide share the tag progress, and the three messages share message, so a view that
     * attaches gets only the latest of each.
     */
    override fun showProgress() = state("progress") { showProgress() }
    override fun hideProgress() = state("progress") { hideProgress() }
    override fun showRegistrationSuccess() = once("showRegistrationSuccess") { showRegistrationSuccess() }
    override fun showErrorMessage(message: String) = state("message") { showErrorMessage(message) }
    override fun showNetworkError() = state("message") { showNetworkError() }
    override fun showUnexpectedError() = state("message") { showUnexpectedError() }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
}
