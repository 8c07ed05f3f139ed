/*
 * Shows the account screen as a passive view driven by AccountStartScreenPresenter: the fragment
 * inflates the layout, wires each control to a presenter callback, and the presenter calls back
 * the overridden view methods to switch the plan section, the email and two-factor items, and the
 * sync indicator. The view binding is live only between onCreateView and onDestroyView, so every
 * method that touches it must run inside that window. Results from other screens come back in
 * three ways: saved-state keys on the navigation back stack entry, activity result launchers, and
 * the sync switch listener. Billing price requests and subscription restore go through a
 * BillingManager built at construction, and their outcomes are handed back to the presenter.
 */
package com.server.auditor.ssh.client.navigation.account

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import analytics.AnalyticsEvents
import config.ConfigManager
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.BillingApiRepository
import com.server.auditor.ssh.client.billing.BillingManager
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.models.SubscriptionPeriod
import com.server.auditor.ssh.client.models.SubscriptionPeriodTimeLeft
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.NavigationRouterActivity
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivity
import com.server.auditor.ssh.client.navigation.RequireTwoFactorAuthActivityArgs
import com.server.auditor.ssh.client.onboarding.OnboardingActivity
import com.server.auditor.ssh.client.presenters.account.AccountStartScreenPresenter
import databinding.AccountStartBinding
import dialogs.CustomViewDialogBuilder
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import mvpviews.AccountStartScreenView
import navdirections.AccountStartScreenDirections
import androidx.navigation.fragment.NavHostFragment
import purchases.PurchasesRepository
import navargs.LoginFlowArgs
import subscription.SubscriptionStateRepository
import app.utils.SnackBarBuilder
import uikit.ThemeColors
import uiscope.runCommandOnUi
import uiscope.safeCall

/**
 * Most public methods are view callbacks that wrap their body in safeCall or runCommandOnUi, so
 * the presenter can call them without knowing the fragment's state; the private helpers assume a
 * live binding and a context.
 */
class AccountStartScreen : MvpAppCompatFragment(), AccountStartScreenView,
    ActionBarController.ActionBarListener {

    companion object {
        /**
         * Avatar drawables picked by index in setCustomUserAvatar, so the presenter must pass 0 to
         * 8; any other index makes the list lookup throw.
         */
        val avatarIds = listOf(
            R.drawable.ic_simple_avatar_1,
            R.drawable.ic_simple_avatar_2,
            R.drawable.ic_simple_avatar_3,
            R.drawable.ic_simple_avatar_4,
            R.drawable.ic_simple_avatar_5,
            R.drawable.ic_simple_avatar_6,
            R.drawable.ic_simple_avatar_7,
            R.drawable.ic_simple_avatar_8,
            R.drawable.ic_simple_avatar_9
        )
    }

    /**
     * Backing field for the view binding: set in onCreateView and cleared in onDestroyView so the
     * fragment does not hold views after they are gone.
     */
    private var _binding: AccountStartBinding? = null
    /**
     * Throws when read outside the view's lifetime, so a late call fails loudly instead of
     * touching stale views.
     */
    private val binding: AccountStartBinding
        get() = _binding ?: throw IllegalStateException()
    /**
     * lateinit because it is created in onAttach and removed in onDetach; reading it before
     * onAttach would throw.
     */
    private lateinit var onBackPressedCallback: OnBackPressedCallback
    /**
     * Null until initActionBarUi runs, hence the safe calls everywhere it is used.
     */
    private var actionBarController: ActionBarController? = null

    /**
     * Colors and icons are lazy because requireContext only works once the fragment is attached;
     * each is resolved once and then reused.
     */
    private val inactiveColor by lazy {
        ThemeColors.getColorFromAttr(requireContext(), R.attr.colorInactive)
    }

    private val redColor by lazy {
        ContextCompat.getColor(requireContext(), R.color.palette_red_dark)
    }

    private val syncIcon by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_sync)
    }

    private val threeDotsIcon by lazy {
        ContextCompat.getDrawable(requireContext(), R.drawable.ic_three_dots)
    }

    /**
     * Built on the first call to startContextMenuAnimation and then cached. Each start points it
     * at the right button of the current binding. It turns counter-clockwise from 0 to -360
     * degrees.
     */
    private val rotationAnimator by lazy {
        ObjectAnimator.ofFloat(binding.actionBar.actionBarCustomRightButton, "rotation", 0f, -360f)
    }

    /**
     * True while the sync switch may be used; false means a change needs an upgrade. Only
     * updateSwitchState writes it, and the switch listeners read it.
     */
    private var switchEnabled = true

    /**
     * Built at construction from the shared app components, so the same manager serves both the
     * price request in initView and the restore in restoreSubscription.
     */
    private val billingManager =
        AppComponents2.instance.run {
            BillingManager(
                billingLifecycle,
                BillingApiRepository(apiKeyProvider, fixedExecutor),
                PurchasesRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
                SubscriptionStateRepository(TermiusStorage.getInstance().insensitiveKeyValueRepository),
                ConfigManager.getInstance()
            )
        }

    /**
     * Result launchers are created as field initializers because AndroidX requires registration
     * before the fragment reaches the started state.
     */
    private var emptyResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The result is not needed here
        }

    /**
     * Sends only the result code of the two-factor screen to the presenter, which decides how to
     * update the screen.
     */
    private val twoFactorLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            presenter.onTwoFactorAuthResult(result.resultCode)
        }

    private val presenter by moxyPresenter { AccountStartScreenPresenter() }

    /**
     * Picks the largest unit with a positive count and formats it. Example: 0 days, 5 hours, 30
     * minutes gives 5 with the hours plural; 0, 0 and 42 gives 42 with the minutes plural.
     */
    private fun buildExpireText(
        subscriptionPeriod: SubscriptionPeriod,
        isTrial: Boolean
    ): String {
        val daysLeft = SubscriptionPeriodTimeLeft.getDaysLeft(subscriptionPeriod)
        val hoursLeft = SubscriptionPeriodTimeLeft.getHoursLeft(subscriptionPeriod)
        val minutesLeft = SubscriptionPeriodTimeLeft.getMinutesLeft(subscriptionPeriod)

        // Branches are checked in order, so smaller units are ignored once a larger one is
        // positive; 2 days and 3 hours shows only the 2 days.
        val remainedPair = when {
            daysLeft > 0 -> {
                daysLeft to resources.getQuantityString(
                    R.plurals.expire_days_label,
                    daysLeft
                )
            }
            hoursLeft > 0 -> {
                hoursLeft to resources.getQuantityString(
                    R.plurals.expire_hours_label,
                    hoursLeft
                )
            }
            minutesLeft > 0 -> {
                minutesLeft to resources.getQuantityString(
                    R.plurals.expire_minutes_label,
                    minutesLeft
                )
            }
            else -> {
                // Zero or negative counts in every unit end the method early with a plain expired
                // label, skipping formatTimeLeft, with different wording for a trial.
                return if (isTrial) {
                    getString(R.string.trial_expired)
                } else {
                    getString(R.string.expired)
                }
            }
        }

        return formatTimeLeft(remainedPair.first, remainedPair.second, isTrial)
    }

    /**
     * Gets the logout confirmation result that the logout flow puts into this screen's back stack
     * entry.
     */
    private fun observeLogoutConfirmation() {
        NavHostFragment.findNavController(this).currentBackStackEntry?.run {
            savedStateHandle?.apply {
                // Observing through viewLifecycleOwner stops delivery when the view is destroyed
                // and attaches again for a new view.
                getLiveData<Boolean>("CONFIRM_LOGOUT_SCREEN_RESULT_KEY")
                    .observe(viewLifecycleOwner) { isLoggedOut ->
                        presenter.onLogoutConfirmationResult(isLoggedOut)
                        // Removing the key after handling it stops the same confirmation from
                        // being delivered again when the observer attaches again.
                        remove<Boolean>("CONFIRM_LOGOUT_SCREEN_RESULT_KEY")
                    }
            }
        }
    }

    /**
     * Every listener only forwards to the presenter; the screen itself decides nothing here. The
     * sync row gets its own wiring in bindSwitchAndLinks.
     */
    private fun bindClickListeners() {
        binding.manageSubscriptionButton.setOnClickListener {
            presenter.onManageSubscriptionClicked()
        }

        binding.verifyEmailItem.setOnClickListener {
            presenter.onVerifyEmailItemClicked()
        }

        binding.change2faStateItem.setOnClickListener {
            presenter.on2faStateItemClicked()
        }

        bindSwitchAndLinks()

        binding.logoutItem.setOnClickListener {
            presenter.onLogoutItemClicked()
        }

        binding.changeEmailItem.setOnClickListener {
            presenter.onChangeEmailItemClicked()
        }

        binding.changePasswordItem.setOnClickListener {
            presenter.onChangePasswordItemClicked()
        }

        binding.devicesItem.setOnClickListener {
            presenter.onDevicesItemClicked()
        }

        binding.upgradeButtonLayout.setOnClickListener {
            presenter.onUpgradeButtonClicked()
        }

        binding.planTitle.setOnClickListener {
            presenter.onPlanClicked()
        }
    }

    /**
     * Uses viewLifecycleOwner, so it must run after the view has been created; initView calls it
     * last for that reason.
     */
    private fun observeUserType() {
        presenter.getUserTypeLiveData().observe(viewLifecycleOwner) { userType ->
            presenter.onUserTypeChanged(userType)
        }

        observeLogoutConfirmation()
    }

    /**
     * The label and the description both act as larger tap targets for the same switch.
     */
    private fun bindSwitchAndLinks() {
        binding.syncKeysAndIdentitiesLabel.setOnClickListener {
            toggleSwitchState()
        }
        binding.syncKeysAndIdentitiesDescription.setOnClickListener {
            toggleSwitchState()
        }
        binding.syncKeysAndIdentitiesSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onSwitchChanged(buttonView, isChecked)
        }
    }

    /**
     * When the switch is disabled, an attempt to check it is undone and turned into an upgrade
     * prompt. Setting isChecked to false calls this listener again with false, which matches
     * neither branch, so nothing more happens.
     */
    private fun onSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (switchEnabled) {
            presenter.onSyncKeysAndIdentitiesChanged(isChecked)
        } else if (isChecked) {
            buttonView.isChecked = false
            presenter.onUpgradeRequired()
        }
    }

    /**
     * Opens the login screen in its registration flow, with onboarding turned off;
     * restoreSubscription uses it when the restore result says an account is required.
     */
    private fun openLoginForRegistration() {
        Intent(requireContext(), LoginActivity::class.java).apply {
            action = "registrationFlowAction"
            putExtras(
                LoginFlowArgs.Builder(105, true, true).setShowOnboarding(false).build().toBundle()
            )
        }.apply {
            startActivity(this)
        }
    }

    /**
     * When allowed, flipping isChecked fires the change listener, so the presenter hears about it
     * through onSwitchChanged and not from here.
     */
    private fun toggleSwitchState() {
        if (switchEnabled) {
            binding.syncKeysAndIdentitiesSwitch.isChecked = !binding.syncKeysAndIdentitiesSwitch.isChecked
        } else {
            presenter.onUpgradeRequired()
        }
    }

    /**
     * A null or blank name gives the address without the email part; otherwise the name is passed
     * as the second format argument.
     */
    private fun buildBillingAddress(userName: String?): String {
        return if (userName.isNullOrBlank()) {
            getString(R.string.billing_address_no_email, "https://account.vendor.example/")
        } else {
            getString(
                R.string.billing_address_with_email,
                "https://account.vendor.example/",
                userName
            )
        }
    }

    /**
     * The trial suffix is empty for paid plans. The trim removes any surrounding whitespace the
     * format leaves around an empty suffix. Example: 3 and the days label with no trial gives the
     * formatted text for 3 days, with no trailing space.
     */
    private fun formatTimeLeft(timeLeft: Int, timeType: String, isTrial: Boolean): String {
        val addon = if (isTrial) {
            getString(R.string.in_trial_suffix)
        } else {
            ""
        }

        val subTimeLeft = getString(
            R.string.subscription_time_left,
            timeLeft,
            timeType,
            addon
        )

        return subTimeLeft.trim()
    }

    /**
     * Calls the presenter back on both outcomes, so the screen learns whether prices arrived or
     * the request failed.
     */
    private suspend fun loadBillingPrice() =
        if (billingManager.requestBillingPrices()) {
            presenter.onBillingPriceReceived()
        } else {
            presenter.onBillingPriceRequestFailed()
        }

    private fun openUrl(url: String) {
        // A view intent can find no handler on the device; checking resolveActivity first avoids
        // starting an activity that does not exist.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(requireActivity().packageManager) != null) {
            startActivity(intent)
        } else {
            // With no handler, a dialog shows the raw URL so the user can still read it.
            MaterialAlertDialogBuilder(requireActivity()).apply {
                setTitle(R.string.message_could_not_open_browser)
                setMessage(url)
                setPositiveButton(android.R.string.ok, null)
                show()
            }
        }
    }

    /**
     * Passing true enables the switch. Passing false unchecks it and adds an upgrade icon at the
     * end of the label.
     */
    private fun updateSwitchState(isRequireUpgrade: Boolean) {
        // Set before unchecking, so the listener fired by the next line sees the disabled state
        // and does not report the change to the presenter.
        switchEnabled = isRequireUpgrade
        if (!isRequireUpgrade) {
            binding.syncKeysAndIdentitiesSwitch.isChecked = false
            binding.syncKeysAndIdentitiesLabel.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.upgrade_pro_icon),
                null
            )
        }
    }

    /**
     * Trial layout: the upgrade button with its animated icon, the restore button, the sync switch
     * enabled, and a time-left line counted down in trial wording.
     */
    override fun showUIForTrialAccount(subscriptionPeriod: SubscriptionPeriod) = safeCall {
        binding.manageSubscriptionButton.visibility = View.GONE
        binding.upgradeButtonLayout.visibility = View.VISIBLE
        (binding.upgradeIcon.drawable as Animatable).start()
        binding.oneLineSubscriptionInfoLabel.visibility = View.GONE
        updateSwitchState(true)
        binding.planTitle.text = getString(R.string.trial_account_title)
        binding.restoreSubscriptionButton.visibility = View.VISIBLE
        binding.expireInfoLabel.text = buildExpireText(subscriptionPeriod, true)
        binding.expireInfoLabel.visibility = View.VISIBLE
    }

    override fun showLastSyncDate(syncDate: String) = safeCall {
        actionBarController?.updateLastSyncDate(syncDate)
    }

    override fun updateScreenSubtitle(infoSubtitle: String) = safeCall {
        binding.actionBar.actionBarSubtitle.text = infoSubtitle
    }

    override fun onDialogDismiss(dialog: DialogInterface) = safeCall {
        dialog.dismiss()
    }

    /**
     * Sets the same views as showUIForTrialAccount, including the trial title and trial wording
     * for the time left.
     */
    override fun showUIForIxteLixAccount(subscriptionPeriod: SubscriptionPeriod) = safeCall {
        binding.manageSubscriptionButton.visibility = View.GONE
        binding.upgradeButtonLayout.visibility = View.VISIBLE
        (binding.upgradeIcon.drawable as Animatable).start()
        binding.oneLineSubscriptionInfoLabel.visibility = View.GONE
        updateSwitchState(true)
        binding.planTitle.text = getString(R.string.trial_account_title)
        binding.restoreSubscriptionButton.visibility = View.VISIBLE
        binding.expireInfoLabel.text = buildExpireText(subscriptionPeriod, true)
        binding.expireInfoLabel.visibility = View.VISIBLE
    }

    /**
     * Like the trial layout, but the title is the stored team name and the restore button's
     * visibility is left as it was.
     */
    override fun showUIForIxteLixWithPremiumAccount(subscriptionPeriod: SubscriptionPeriod) =
        safeCall {
            binding.manageSubscriptionButton.visibility = View.GONE
            binding.upgradeButtonLayout.visibility = View.VISIBLE
            (binding.upgradeIcon.drawable as Animatable).start()
            binding.oneLineSubscriptionInfoLabel.visibility = View.GONE
            updateSwitchState(true)
            binding.planTitle.text = getString(R.string.team_name_format, TermiusStorage.getInstance().teamName)
            binding.expireInfoLabel.text = buildExpireText(subscriptionPeriod, true)
            binding.expireInfoLabel.visibility = View.VISIBLE
        }

    /**
     * A team member gets no upgrade or manage buttons, the upgrade icon stops, and one line names
     * the owner in the input text color; the time-left line is hidden and its text cleared.
     */
    override fun showUIForTeamMemberAccount(ownerName: String) = safeCall {
        binding.manageSubscriptionButton.visibility = View.GONE
        binding.upgradeButtonLayout.visibility = View.GONE
        (binding.upgradeIcon.drawable as Animatable).stop()
        binding.oneLineSubscriptionInfoLabel.visibility = View.VISIBLE
        binding.oneLineSubscriptionInfoLabel.setTextColor(
            ThemeColors.getColorFromAttr(requireContext(), R.attr.inputFieldTextColor)
        )
        updateSwitchState(true)
        binding.planTitle.text = getString(R.string.team_name_format, TermiusStorage.getInstance().teamName)
        binding.oneLineSubscriptionInfoLabel.text = getString(R.string.new_team_manager_info_format, ownerName)
        binding.expireInfoLabel.visibility = View.GONE
        binding.expireInfoLabel.text = null
    }

    /**
     * Registering with the fragment as lifecycle owner makes the dispatcher call the callback only
     * while the fragment is at least started; back presses are sent to the presenter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackPressed()
        }
        onBackPressedCallback.isEnabled = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The super call's return value is dropped; the view comes from the inflated binding
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = AccountStartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The controller is dismissed while the binding still exists, before super and before the
        // binding is cleared.
        actionBarController?.dismiss()
        super.onDestroyView()
        _binding = null
    }

    override fun onDetach() {
        // Removes the callback registered in onAttach so a detached fragment no longer handles
        // back presses.
        onBackPressedCallback.remove()
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        // remove returns the stored value and clears it, so each success from the password or
        // email flow is reported once; a missing key or entry gives null.
        val wasPasswordChanged = NavHostFragment.findNavController(this)
            .currentBackStackEntry
            ?.savedStateHandle
            ?.remove<Boolean>("is_password_changed_successful")

        val wasEmailChanged = NavHostFragment.findNavController(this)
            .currentBackStackEntry
            ?.savedStateHandle
            ?.remove<Boolean>("is_email_changed_successful")

        presenter.onScreenResumed(wasPasswordChanged, wasEmailChanged)
    }

    /**
     * view is null once the view is gone, in which case no snackbar is shown.
     */
    override fun showSuccessSnackBarMessage(message: String) = safeCall {
        view?.apply {
            SnackBarBuilder.createSuccessSnackBar(context, this, message, Snackbar.LENGTH_LONG).show()
        }
    }

    override fun updateScreenTitle(emailAsTitle: String) = safeCall {
        binding.actionBar.actionBarTitle.text = emailAsTitle
    }

    /**
     * avatarId is used as a list index here, not as a resource id.
     */
    override fun setCustomUserAvatar(avatarId: Int, firstLetter: String) = safeCall {
        binding.actionBar.userAvatar.setActualImageResource(avatarIds[avatarId])
        binding.actionBar.firstLetter.text = firstLetter
        binding.actionBar.firstLetter.visibility = View.VISIBLE
    }

    /**
     * Creates the controller on the current right button, so it must run after the view is
     * inflated. It tells the presenter when the action bar is ready.
     */
    private fun initActionBarUi() = safeCall {
        actionBarController = ActionBarController(
            binding.actionBar.actionBarCustomRightButton,
            this@AccountStartScreen
        )

        binding.actionBar.actionBarBackButton.setOnClickListener {
            presenter.onBackPressed()
        }

        binding.actionBar.actionBarCustomRightButton.setOnClickListener {
            presenter.onContextMenuButtonClicked()
        }

        binding.actionBar.actionBarCustomRightButton.visibility = View.VISIBLE
        presenter.onActionBarInitialized()
    }

    /**
     * The same action string is set on the intent and in its navigation arguments. The extra
     * startDestination key picks the screen the two-factor activity opens on. The result goes
     * through twoFactorLauncher.
     */
    private fun launch2faIntent(action: String) = safeCall {
        twoFactorLauncher.launch(
            Intent(context, RequireTwoFactorAuthActivity::class.java).apply {
                this.action = action
                putExtras(
                    RequireTwoFactorAuthActivityArgs.Builder(action)
                        .build()
                        .toBundle()
                        .apply {
                            putString("startDestination", "plainTwoFactorAuthDestination")
                        }
                )
            }
        )
    }

    /**
     * The animator is aimed again at the current button each time, because a new view after
     * recreation brings a new button. It repeats without end until stopContextMenuAnimation ends
     * it.
     */
    private fun startContextMenuAnimation() = safeCall {
        binding.actionBar.actionBarCustomRightButton.setImageDrawable(syncIcon)
        rotationAnimator.apply {
            target = binding.actionBar.actionBarCustomRightButton
            repeatCount = ValueAnimator.INFINITE
            duration = 1000
            start()
        }
    }

    private fun stopContextMenuAnimation() = safeCall {
        // end jumps to the final value of -360 degrees, which looks the same as the start, before
        // the three dots icon comes back.
        rotationAnimator.end()
        binding.actionBar.actionBarCustomRightButton.setImageDrawable(threeDotsIcon)
    }

    /**
     * Menu item callbacks from ActionBarController are sent straight to the presenter.
     */
    override fun onReloadDataItemClicked() = safeCall {
        presenter.onReloadDataClicked()
    }

    /**
     * An empty click listener blocks the menu during sync, and logout is disabled and grayed out;
     * setUIForSyncCompleted undoes both.
     */
    override fun setUIForSyncInProgress() = safeCall {
        startContextMenuAnimation()
        binding.actionBar.actionBarCustomRightButton.setOnClickListener { }
        binding.logoutItem.isEnabled = false
        binding.logoutItem.setTextColor(
            inactiveColor
        )
    }

    override fun showUIForStudentAccount() = safeCall {
        binding.manageSubscriptionButton.visibility = View.GONE
        binding.upgradeButtonLayout.visibility = View.VISIBLE
        (binding.upgradeIcon.drawable as Animatable).start()
        binding.oneLineSubscriptionInfoLabel.visibility = View.VISIBLE
        updateSwitchState(true)
        binding.planTitle.text = getString(R.string.premium_education_section_title)
        binding.oneLineSubscriptionInfoLabel.text = getString(R.string.education_subscription_active)
        binding.expireInfoLabel.visibility = View.GONE
        binding.expireInfoLabel.text = null
    }

    /**
     * Shows the enable item on the screen and also in the action bar menu.
     */
    override fun showEnable2faButton() = safeCall {
        binding.change2faStateItem.visibility = View.VISIBLE
        binding.change2faStateItem.text = getString(R.string.account_enable_2fa)
        actionBarController?.showEnable2faItem()
    }

    override fun showEmailVerificationDialog() = safeCall {

        MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(R.string.email_verification)
            setMessage(R.string.send_email_dialog_message)
            // The dialog is passed to the presenter, which can close it later through
            // onDialogDismiss.
            setPositiveButton(R.string.yes) { dialog, _ ->
                presenter.onSendVerificationEmailConfirmed(dialog)
            }
            setNegativeButton(R.string.no) { dialog, _ ->
                dialog.dismiss()
            }
            create().show()
        }
    }

    /**
     * The disable option is only offered through the action bar menu; the item on the screen is
     * hidden.
     */
    override fun showDisable2faButton() = safeCall {
        binding.change2faStateItem.visibility = View.GONE
        actionBarController?.showDisable2faItem()
    }

    /**
     * Turns the restore button back on after restoreSubscription turned it off, so the user can
     * try again.
     */
    override fun showSubscriptionNotRestoredErrorMessage() = runCommandOnUi {
        view?.apply {
            SnackBarBuilder.createErrorSnackBar(
                requireContext(),
                this@apply,
                R.string.error_restore_subscription,
                Snackbar.LENGTH_LONG
            ).show()
        }
        binding.restoreSubscriptionButton.isEnabled = true
    }

    /**
     * Sets the same views as showUIForStudentAccount.
     */
    override fun showUIForTeacherAccount() = safeCall {
        binding.manageSubscriptionButton.visibility = View.GONE
        binding.upgradeButtonLayout.visibility = View.VISIBLE
        (binding.upgradeIcon.drawable as Animatable).start()
        binding.oneLineSubscriptionInfoLabel.visibility = View.VISIBLE
        updateSwitchState(true)
        binding.planTitle.text = getString(R.string.premium_education_section_title)
        binding.oneLineSubscriptionInfoLabel.text = getString(R.string.education_subscription_active)
        binding.expireInfoLabel.visibility = View.GONE
        binding.expireInfoLabel.text = null
    }

    override fun showChangeEmailFlow() = safeCall {
        NavHostFragment.findNavController(this@AccountStartScreen)
            .navigate(R.id.action_startAccountScreen_to_changeEmailFlow)
    }

    override fun on2faStateItemClicked() = safeCall {
        presenter.on2faStateItemClicked()
    }

    override fun onChangeEmailItemClicked() = safeCall {
        presenter.onChangeEmailItemClicked()
    }

    /**
     * Team owner: team name as title, upgrade button shown, no time-left line.
     */
    override fun showUIForTeamOwnerAccount() = safeCall {
        binding.manageSubscriptionButton.visibility = View.GONE
        binding.upgradeButtonLayout.visibility = View.VISIBLE
        (binding.upgradeIcon.drawable as Animatable).start()
        binding.oneLineSubscriptionInfoLabel.visibility = View.GONE
        updateSwitchState(true)
        binding.planTitle.text = getString(R.string.team_name_format, TermiusStorage.getInstance().teamName)
        binding.expireInfoLabel.visibility = View.GONE
        binding.expireInfoLabel.text = null
    }

    /**
     * The devices screen returns nothing this fragment uses, so the launcher that ignores results
     * is used.
     */
    override fun showDevicesList() = safeCall {
        Intent(activity, NavigationRouterActivity::class.java).apply {
            action = "backUpAndSyncDevicesScreen"
            emptyResultLauncher.launch(this)
        }
    }

    override fun start2faActivationProcess() = safeCall {
        launch2faIntent("actionTwoFactorEnable")
    }

    /**
     * Shows the restore button for pro users only and always turns it back on. The click listener
     * is attached only in the pro case, so a hidden button keeps any listener it had before.
     */
    override fun updatePricesViews(isProUser: Boolean) = safeCall {
        binding.restoreSubscriptionButton.visibility = if (isProUser) View.VISIBLE else View.GONE
        binding.restoreSubscriptionButton.isEnabled = true
        if (isProUser) {
            binding.restoreSubscriptionButton.setOnClickListener { presenter.onRestoreSubscriptionClicked() }
        }
    }

    /**
     * A neutral placeholder state shown until the presenter decides which account layout to use.
     */
    override fun showUIForLoadingState() = safeCall {
        binding.manageSubscriptionButton.visibility = View.GONE
        binding.upgradeButtonLayout.visibility = View.GONE
        (binding.upgradeIcon.drawable as Animatable).stop()
        binding.oneLineSubscriptionInfoLabel.visibility = View.GONE
        binding.expireInfoLabel.visibility = View.GONE
        binding.planTitle.text = getString(R.string.loading_subscription_info)
    }

    /**
     * A verified email hides both the verify and change items here and in the action bar menu.
     */
    override fun markEmailAsVerified() = safeCall {
        binding.verifyEmailItem.visibility = View.GONE
        binding.changeEmailItem.visibility = View.GONE
        actionBarController?.markEmailAsVerified()
    }

    /**
     * One switch for both cases: a pro user sees the manage button with the icon stopped, anyone
     * else sees the upgrade button with the icon running. The sync switch is enabled only for a
     * pro user.
     */
    override fun showUIForProAccount(isProUser: Boolean) = safeCall {
        binding.manageSubscriptionButton.visibility = if (isProUser) View.VISIBLE else View.GONE
        binding.upgradeButtonLayout.visibility = if (isProUser) View.GONE else View.VISIBLE
        (binding.upgradeIcon.drawable as Animatable).apply {
            if (isProUser) stop() else start()
        }
        binding.oneLineSubscriptionInfoLabel.visibility = View.GONE
        updateSwitchState(isProUser)
        binding.planTitle.text = getString(R.string.pro_account_title)
        binding.expireInfoLabel.visibility = View.GONE
        binding.expireInfoLabel.text = null
    }

    /**
     * The button stays off until a result callback turns it on again. Restored and not-found
     * outcomes go to the presenter, an account-required outcome opens registration, and every
     * other outcome shares one failure callback.
     */
    override fun restoreSubscription() = safeCall {
        binding.restoreSubscriptionButton.isEnabled = false

        when (billingManager.restoreSubscription()) {
            BillingManager.RestoreResult.Restored -> presenter.onSubscriptionRestored()
            BillingManager.RestoreResult.NothingToRestore -> presenter.onSubscriptionNotFound()
            BillingManager.RestoreResult.AccountRequired -> openLoginForRegistration()
            // The failures lead to the same failure callback.
            BillingManager.RestoreResult.Failed,
            BillingManager.RestoreResult.NotAcknowledged,
            BillingManager.RestoreResult.ServiceUnavailable -> presenter.onRestoreSubscriptionFailed()
        }
    }

    override fun showChangePasswordFlow() = safeCall {
        NavHostFragment.findNavController(this@AccountStartScreen)
            .navigate(R.id.action_startAccountScreen_to_changePasswordFlow)
    }

    /**
     * Order matters: the action bar controller must exist before the presenter is told it is ready
     * and before menu callbacks arrive, and observeUserType needs the view lifecycle owner, so it
     * runs last.
     */
    override fun initView() = safeCall {
        initActionBarUi()
        bindClickListeners()
        loadBillingPrice()
        observeUserType()
    }

    override fun openInBrowser(uri: Uri) = safeCall {
        openUrl(uri.toString())
    }

    /**
     * The switch is checked only if both the stored state and the switch permission allow it; true
     * with a disabled switch shows unchecked. When the switch is enabled, setting isChecked fires
     * onSwitchChanged, which reports the value back to the presenter.
     */
    override fun updateSyncKeysAndIdentitiesState(isEnabled: Boolean) = safeCall {
        binding.syncKeysAndIdentitiesSwitch.isChecked = isEnabled && switchEnabled
    }

    /**
     * Opens onboarding with a fixed page value; showFeaturePromoScreen opens it with a page chosen
     * by the caller.
     */
    override fun showSyncPromo() = safeCall {
        requireActivity().let {
            OnboardingActivity.start(
                it,
                105
            )
        }
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    override fun finishFlow() = safeCall {
        requireActivity().finish()
    }

    override fun showContextMenu() = safeCall {
        actionBarController?.show()
    }

    /**
     * The free layout is the only one that disables the sync switch, so changes to it lead to the
     * upgrade prompt.
     */
    override fun showUIForFreeAccount() = safeCall {
        binding.manageSubscriptionButton.visibility = View.GONE
        binding.upgradeButtonLayout.visibility = View.VISIBLE
        (binding.upgradeIcon.drawable as Animatable).start()
        binding.oneLineSubscriptionInfoLabel.visibility = View.GONE
        updateSwitchState(false)
        binding.restoreSubscriptionButton.visibility = View.VISIBLE
        binding.planTitle.text = getString(R.string.free_account_title)
        binding.expireInfoLabel.visibility = View.GONE
        binding.expireInfoLabel.text = null
    }

    override fun start2faDeactivationProcess() = safeCall {
        launch2faIntent("actionTwoFactorDisable")
    }

    override fun navigateToChoosePlanScreen() = safeCall {
        requireActivity().let {
            EndOfTrialActivity.start(
                it,
                EndOfTrialActivity.LaunchMode.ChoosePlan,
                AnalyticsEvents.PurchaseSource.PROFILE_SCREEN_GO_PREMIUM
            )
        }
    }

    /**
     * Opens the account web page in a browser, with the user name added when there is one.
     */
    override fun showManageSubscriptionPage(userName: String?) = safeCall {
        openUrl(buildBillingAddress(userName))
    }

    override fun navigateToLogoutConfirmationScreen() = safeCall {
        NavHostFragment.findNavController(this@AccountStartScreen)
            .navigate(AccountStartScreenDirections.actionStartAccountScreenToAccountLogoutFlow())
    }

    /**
     * Turns the restore button back on after the not-found outcome of restoreSubscription.
     */
    override fun showNotFoundSubscriptionSnackBar() = safeCall {
        view?.apply {
            SnackBarBuilder.createWarningSnackBar(
                requireContext(),
                this@apply,
                R.string.no_subscription_found_snackbar,
                Snackbar.LENGTH_LONG
            ).show()
        }
        binding.restoreSubscriptionButton.isEnabled = true
    }

    /**
     * Undoes setUIForSyncInProgress: stops the spinner, restores the menu click handler, and turns
     * logout back on in red.
     */
    override fun setUIForSyncCompleted() = safeCall {
        stopContextMenuAnimation()
        binding.actionBar.actionBarCustomRightButton.setOnClickListener { presenter.onContextMenuButtonClicked() }
        binding.logoutItem.isEnabled = true
        binding.logoutItem.setTextColor(redColor)
    }

    /**
     * The verify item's click listener is set again here, even though bindClickListeners already
     * set one with the same action.
     */
    override fun markEmailAsUnverified() = safeCall {
        binding.verifyEmailItem.visibility = View.VISIBLE
        binding.changeEmailItem.visibility = View.VISIBLE
        binding.verifyEmailItem.text = getString(R.string.account_verify_email)
        actionBarController?.markEmailAsUnverified()
        binding.verifyEmailItem.setOnClickListener { presenter.onVerifyEmailItemClicked() }
    }

    /**
     * The checkbox is found in the inflated custom layout before the dialog is built, so both
     * button handlers can read its state later.
     */
    override fun showDialogBeforeReloadData() = runCommandOnUi {
        val dialogView = View.inflate(context, R.layout.reload_dialog_layout, null)
        val doNotShowCheckbox = dialogView.findViewById<View>(R.id.checkbox) as CheckBox
        MaterialAlertDialogBuilder(requireContext()).apply {
            CustomViewDialogBuilder(this).setDialogView(dialogView).setPositiveButton(R.string.ok) { dialog, which ->
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (doNotShowCheckbox.isChecked) {
                        presenter.onDoNotShowReloadDialogChecked()
                    }
                    presenter.onReloadDataConfirmed(doNotShowCheckbox.isChecked)
                }
                // Both buttons cancel and then dismiss the dialog.
                dialog.cancel()
                dialog.dismiss()
            }.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.cancel()
                dialog.dismiss()
            }.create().show()
        }
    }

    /**
     * Opens onboarding at the page the presenter chooses.
     */
    override fun showFeaturePromoScreen(page: Int) = safeCall {
        requireActivity().let {
            OnboardingActivity.start(
                it,
                page
            )
        }
    }

    override fun onSyncNowItemClicked() = safeCall {
        presenter.onSyncNowClicked()
    }
}
