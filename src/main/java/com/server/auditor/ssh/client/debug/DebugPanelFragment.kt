/*
 * A debug screen built with Moxy: the fragment inflates debug_panel and forwards each button and
 * switch to DebugPanelPresenter, which drives the screen back through the DebugPanelView methods
 * overridden here. Switch states flow one way at a time: the set methods write them through check,
 * and user clicks read them in toggle and pass the new value on to the presenter. Every view call
 * goes through requireView, so these calls work only between onCreateView and onDestroyView.
 */
package com.server.auditor.ssh.client.debug

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.annotation.IdRes
import app.utils.SnackBarBuilder
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.connection.NewConnectionFlowDialog
import com.server.auditor.ssh.client.models.Host
import com.server.auditor.ssh.client.models.properties.SshProperties
import dialogs.ProgressDialogBuilder
import lc.DebugPanelView
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import ui.BottomAppBarController

/** The debug panel, a top-level screen of the main screen's drawer in debug builds. */
class DebugPanelFragment : MvpAppCompatFragment(), DebugPanelView {

    /**
     * moxyPresenter hands the presenter to Moxy's lifecycle handling, so it is created lazily and
     * kept across configuration changes rather than made for each view.
     */
    private val presenter by moxyPresenter { DebugPanelPresenter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.debug_panel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attach comes first, so clearMenu and hideAll are called on the controller only once it
        // is bound to the activity.
        BottomAppBarController().apply { attach(requireActivity()); clearMenu() }.hideAll()
    }

    /** Clicks, not checked changes, so the values the presenter shows are not written back. */
    override fun initViews() {
        click(R.id.appearance_light) { presenter.onLightAppearanceSelected() }
        click(R.id.appearance_dark) { presenter.onDarkAppearanceSelected() }
        click(R.id.appearance_system) { presenter.onFollowSystemAppearanceSelected() }
        toggle(R.id.trial_onboarding_finished, presenter::onTrialOnboardingFinishedChecked)
        toggle(R.id.trial_promo_showed, presenter::onTrialPromoShowedChecked)
        toggle(R.id.introductory_offer_need_to_show, presenter::onIntroductoryOfferFlowNeedToShowChecked)
        toggle(R.id.was_data_shared, presenter::updateWasSharedFlag)
        toggle(R.id.was_logged_enterprise_sso, presenter::updateWasLoggedEnterpriseSSO)
        click(R.id.remove_was_shared_flag) { presenter.removeWasSharedFlag() }
        click(R.id.create_sample_data) { presenter.onCreateInitialDataForSharingPressed() }
        click(R.id.delete_sample_data) { presenter.onDeleteAllCreatedDataPressed() }
        click(R.id.unshare_everything) { presenter.onUnshareEverythingClicked() }
        click(R.id.set_rooted) { presenter.onSetRootedPressed() }
        click(R.id.show_success_snackbar) { presenter.onShowSuccessSnackbarButtonClicked() }
        click(R.id.show_info_snackbar) { presenter.onShowInfoSnackbarButtonClicked() }
        click(R.id.show_error_snackbar) { presenter.onShowErrorSnackbarButtonClicked() }
        click(R.id.show_progress_dialog) { presenter.onShowProgressDialogClicked() }
        click(R.id.connection_flow_prototype) { presenter.onStartConnectionFlowProgressPrototype() }
    }

    /**
     * Looks the view up on every call; requireView throws IllegalStateException when there is no
     * view.
     */
    private fun click(@IdRes id: Int, action: () -> Unit) = requireView().findViewById<View>(id).setOnClickListener { action() }

    /**
     * A CompoundButton flips its checked state before the click listener runs, so isChecked here
     * is the new state: tapping an unchecked switch passes true.
     */
    private fun toggle(@IdRes id: Int, action: (Boolean) -> Unit) =
        requireView().findViewById<CompoundButton>(id).let { button -> button.setOnClickListener { action(button.isChecked) } }

    /**
     * Used only by the set methods below.
     */
    private fun check(@IdRes id: Int, checked: Boolean) {
        requireView().findViewById<CompoundButton>(id).isChecked = checked
    }

    /**
     * Maps the appearance index to a radio button, with 0 for light, 1 for dark and 2 for system;
     * any other index, such as 3 or -1, falls back to system.
     */
    override fun setAppearance(appearance: Int) = requireView().findViewById<RadioGroup>(R.id.appearance)
        .check(listOf(R.id.appearance_light, R.id.appearance_dark, R.id.appearance_system).getOrElse(appearance) { R.id.appearance_system })

    override fun setWasDataShared(wasShared: Boolean) = check(R.id.was_data_shared, wasShared)

    override fun setWasLoggedEnterpriseSso(wasLogged: Boolean) = check(R.id.was_logged_enterprise_sso, wasLogged)

    override fun setTrialPromoShowed(isShowed: Boolean) = check(R.id.trial_promo_showed, isShowed)

    override fun setTrialOnboardingFinished(isFinished: Boolean) = check(R.id.trial_onboarding_finished, isFinished)

    override fun setIntroductoryOfferNeedToShow(isNeedToShow: Boolean) = check(R.id.introductory_offer_need_to_show, isNeedToShow)

    /**
     * Each of the three snackbars shows a fixed string for Snackbar.LENGTH_SHORT, built on the
     * current view.
     */
    override fun showSuccessSnackbar() = SnackBarBuilder.createSuccessSnackBar(
        requireContext(), requireView(), getString(R.string.debug_success_message), Snackbar.LENGTH_SHORT
    ).show()

    override fun showInfoSnackbar() =
        SnackBarBuilder.info(requireContext(), requireView(), getString(R.string.debug_info_message), Snackbar.LENGTH_SHORT).show()

    override fun showErrorSnackbar() =
        SnackBarBuilder.error(requireContext(), requireView(), getString(R.string.debug_error_message), Snackbar.LENGTH_SHORT).show()

    override fun showProgressDialog() {
        // Makes a new dialog on each call; this fragment keeps no reference to it, so nothing here
        // dismisses it.
        ProgressDialogBuilder(requireContext(), true).show()
    }

    /** The connection wizard's progress, on a host of this device that nothing listens on. */
    override fun startConnectionFlowProgressPrototype() = NewConnectionFlowDialog
        .newInstance(Host("Prototype", "localhost", SshProperties(22, null, null), null, null, null, false))
        .show(parentFragmentManager, NewConnectionFlowDialog.TAG)
}
