/*
 * Forwards every ChangePasswordView call to the attached views through CommandViewState and queues
 * it for views that attach later. Calls sent with state are kept one per tag and replayed on
 * attach, so calls that share a tag replace one another. Calls sent with once reach the views one
 * time and are then dropped.
 */
package views

/** Moxy view state of [ChangePasswordView]. */
class ChangePasswordViewState : CommandViewState<ChangePasswordView>(), ChangePasswordView {
    /**
     * One-shot, so the fields are not cleared again when a view attaches again.
     */
    override fun clearFields() = once("clearFields") { clearFields() }
    override fun goBack() = once("goBack") { goBack() }
    override fun showInitialState() = state("showInitialState") { showInitialState() }
    /**
     * showLoading and hideLoading share the tag loading, so only the later one stays; after
     * showLoading then hideLoading, a view that attaches gets hideLoading alone.
     */
    override fun showLoading() = state("loading") { showLoading() }
    override fun hideLoading() = state("loading") { hideLoading() }
    override fun setAttempts(attempts: Int) = state("setAttempts") { setAttempts(attempts) }
    override fun setCheckEnabled(enabled: Boolean) = state("setCheckEnabled") { setCheckEnabled(enabled) }
    override fun setControlsEnabled(enabled: Boolean) = state("setControlsEnabled") { setControlsEnabled(enabled) }
    override fun setOldPasswordError(error: String?) = state("setOldPasswordError") { setOldPasswordError(error) }
    override fun setPasswordErrorVisible(visible: Boolean) = state("setPasswordErrorVisible") { setPasswordErrorVisible(visible) }
    override fun setProgressVisible(visible: Boolean) = state("setProgressVisible") { setProgressVisible(visible) }
    override fun setSubmitEnabled(enabled: Boolean) = state("setSubmitEnabled") { setSubmitEnabled(enabled) }
    override fun setWarningOneVisible(visible: Boolean) = state("setWarningOneVisible") { setWarningOneVisible(visible) }
    override fun setWarningTwoVisible(visible: Boolean) = state("setWarningTwoVisible") { setWarningTwoVisible(visible) }
    override fun showPasswordError(error: String) = state("showPasswordError") { showPasswordError(error) }
    override fun showWarningOne(warning: String) = state("showWarningOne") { showWarningOne(warning) }
    override fun showWarningTwo(warning: String) = state("showWarningTwo") { showWarningTwo(warning) }
    /**
     * Seven message calls share the tag message: after showNetworkError then showThrottled(30),
     * only showThrottled(30) is replayed to a view that attaches later.
     */
    override fun showBadRequest() = state("message") { showBadRequest() }
    override fun showBlocked() = state("message") { showBlocked() }
    /**
     * The breach check's three outcomes share breachResult, so only the latest result is kept.
     */
    override fun showBreachCheckFailed() = state("breachResult") { showBreachCheckFailed() }
    override fun showError(message: String) = state("message") { showError(message) }
    override fun showHowDoWeKnow() = once("showHowDoWeKnow") { showHowDoWeKnow() }
    override fun showNetworkError() = state("message") { showNetworkError() }
    /**
     * The two passwords are captured in the command, so a view that attaches later still receives
     * them.
     */
    override fun showOtpError(oldPassword: String, newPassword: String) = once("showOtpError") { showOtpError(oldPassword, newPassword) }
    override fun showPasswordBreached() = state("breachResult") { showPasswordBreached() }
    override fun showPasswordChangeFailed() = state("message") { showPasswordChangeFailed() }
    override fun showPasswordNotBreached() = state("breachResult") { showPasswordNotBreached() }
    override fun showSuccess() = once("showSuccess") { showSuccess() }
    override fun showThrottled(timeout: Int) = state("message") { showThrottled(timeout) }
    override fun showUnexpectedError() = state("message") { showUnexpectedError() }
}
