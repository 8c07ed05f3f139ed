/*
 * Queues the screen's calls through CommandViewState: setupViews is replayed on attach, and goBack
 * and showSetup are delivered once.
 */
package views

/** Moxy view state of [IntroductoryOfferBeforeSurveyView]. */
class IntroductoryOfferBeforeSurveyViewState : CommandViewState<IntroductoryOfferBeforeSurveyView>(), IntroductoryOfferBeforeSurveyView {
    override fun setupViews() = state("setupViews") { setupViews() }
    override fun goBack() = once("goBack") { goBack() }
    override fun showSetup() = once("showSetup") { showSetup() }
}
