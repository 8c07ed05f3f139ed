package views

/** Moxy view state of [EnterPhoneNumberView]. */
class EnterPhoneNumberViewState : CommandViewState<EnterPhoneNumberView>(), EnterPhoneNumberView {
    override fun initView() = state("initView") { initView() }
    override fun showProgress() = state("progress") { showProgress() }
    override fun hideProgress() = state("progress") { hideProgress() }
    override fun showRegistrationSuccess() = once("showRegistrationSuccess") { showRegistrationSuccess() }
    override fun showErrorMessage(message: String) = once("showErrorMessage") { showErrorMessage(message) }
    override fun showNetworkError() = once("showNetworkError") { showNetworkError() }
    override fun showUnexpectedError() = once("showUnexpectedError") { showUnexpectedError() }
    override fun navigateBack() = once("navigateBack") { navigateBack() }
}
