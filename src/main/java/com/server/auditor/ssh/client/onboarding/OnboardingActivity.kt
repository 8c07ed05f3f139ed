/*
 * Shows an onboarding screen for one feature and offers either account creation or an upgrade,
 * depending on login state and user type. onCreate fixes the orientation, inflates the layout and
 * applies window insets. A lifecycle coroutine then sets up the toolbar, the button listeners, the
 * feature card, the visible section and the offer reports. The companion's featureId, set by
 * start, selects the onboarding data, login arguments, end-of-trial reason and offer type. Results
 * from the registration flow come back through loginLauncher into handleActivityResult.
 */
package com.server.auditor.ssh.client.onboarding

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity
import com.server.auditor.ssh.client.models.SubscriptionPeriodTimeLeft
import com.server.auditor.ssh.client.models.UserType
import com.server.auditor.ssh.client.navigation.EndOfTrialActivity
import com.server.auditor.ssh.client.navigation.TermiusPremiumFeaturesListActivity
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import config.ConfigManager
import analytics.FlowSource
import databinding.OnboardingBinding
import databinding.OnboardingFeatureItemBinding
import app.coroutines.launchInLifecycleScope
import logging.Logger
import navargs.LoginFlowArgs
import onboardingdata.OnboardingDataSource
import repositories.TeamInvitesRepository
import storage.InsensitiveKeyValueStore
import themes.ThemeAttributes

/**
 * Opened only through start, which sets the shared featureId before launching. Every
 * instance reads that one static value, which lasts only as long as the process.
 */
class OnboardingActivity : TransparentStatusBarActivity() {

    companion object {
        // Feature the onboarding screen was opened for (Context's own featureId hides it: use Companion.featureId)
        private var featureId: Int = 0
        /**
         * The feature id is stored and also passed as the request code, so the caller's result
         * callback can tell which feature's onboarding returned.
         */
        fun start(requesterActivity: Activity, onboardingResultFeatureId: Int) {
            featureId = onboardingResultFeatureId
            requesterActivity.startActivityForResult(
                Intent(requesterActivity, OnboardingActivity::class.java),
                onboardingResultFeatureId
            )
        }
    }
    private lateinit var binding: OnboardingBinding
    /**
     * Nullable because it is inflated later, inside the coroutine started by initView; it stays
     * null until initOnboardingFeatureItem runs.
     */
    private var featureItemBinding: OnboardingFeatureItemBinding? = null
    private val termiusStorage: TermiusStorage = TermiusStorage.getInstance()
    private val offerManager: ConfigManager = ConfigManager.getInstance()
    private val insensitiveKeyValueRepository = termiusStorage.getInsensitiveKeyValueRepository()
    private val onboardingDataSource: OnboardingDataSource =  OnboardingDataSource()
    /**
     * Built from the same storage and key-value repository as the other fields; here it is used
     * only to read the user type while logged in.
     */
    private val subscriptionManager = TeamInvitesRepository(
        termiusStorage,
        AppComponents2.instance.secureStore,
        InsensitiveKeyValueStore(insensitiveKeyValueRepository)
    )
    /**
     * AndroidX requires result launchers to be registered before the activity reaches STARTED,
     * which a field initializer guarantees.
     */
    private val loginLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val resultCode = result.resultCode
        handleActivityResult(resultCode)
    }

    /**
     * Picks the section from the user type. ProTrial and Starter get the upgrade section. Pro gets
     * it only while isUpgradable allows; otherwise the screen logs and closes. Any other type,
     * including null, gets the create-account section.
     */
    private val userTypeObserver = Observer { userType: UserType? ->
        if (userType is UserType.ProTrial) {
            setupAccountAvailableSection()
        } else if (userType is UserType.Pro) {
            val timeLeft = userType.subscriptionPeriod
            if (SubscriptionPeriodTimeLeft.isUpgradable(timeLeft)) {
                setupAccountAvailableSection()
            } else {
                Logger.log("It is not defined to show this screen for premium account.")
                finish()
            }
        } else if (userType is UserType.Starter) {
            setupAccountAvailableSection()

        } else {
            setupAccountInitSection()
        }
    }


    private fun applyInsets() {
        // The root takes the status bar height as its top padding, replacing any top padding the
        // layout set; left, right and bottom stay as they are.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v: View, windowInsets: WindowInsetsCompat ->
            val statusBarHeight =
                windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(
                v.paddingLeft,
                statusBarHeight,
                v.paddingRight,
                v.paddingBottom
            )
            // Returning the insets unconsumed lets them keep dispatching, so buttonsContainer
            // still receives them for its own listener.
            windowInsets
        }
        // Only the bottom padding changes, to the navigation bar height, so the buttons sit above
        // the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(binding.buttonsContainer) { v: View, windowInsets: WindowInsetsCompat ->
            val navigationBarHeight =
                windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                navigationBarHeight
            )
            windowInsets
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initOrientation()
        binding = OnboardingBinding.inflate(layoutInflater)

        setContentView(binding.root)

        applyInsets()

        initView()
    }

    private fun initOrientation() {
        // Phones are locked to portrait, while tablets leave the orientation unspecified.
        requestedOrientation =  if (resources.getBoolean(R.bool.isTablet)) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun initView() {
        // The steps run in order. initOnboardingFeatureItem suspends, so the user-state check and
        // offer reports wait until the feature card has been filled.
        launchInLifecycleScope {
            setupToolbar()
            setupListener()
            initOnboardingFeatureItem()
            checkUserState()
            checkOfferState()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDefaultDisplayHomeAsUpEnabled(true)
            // The up button shows a close icon and has no title; onSupportNavigateUp treats a tap
            // on it as back.
            actionBar.setHomeAsUpIndicator(R.drawable.close_button)
            actionBar.title = null
        }
    }

    private fun checkUserState() {
        if (termiusStorage.isLoggedIn()) {
            // The observer is bound to this activity's lifecycle and runs on each user-type
            // change, so the visible section can switch while the screen is open.
            subscriptionManager.getUserType().observe(this, userTypeObserver)
        } else {
            setupAccountInitSection()
        }
    }
    private suspend fun initOnboardingFeatureItem() {
        val context = this@OnboardingActivity
        val layoutInflater = LayoutInflater.from(context)
        featureItemBinding = OnboardingFeatureItemBinding.inflate(
            layoutInflater, null, false
        )
        if (featureItemBinding != null) {
            binding.featureItemContainer.addView(featureItemBinding?.root)
            val onboardingData = onboardingDataSource.getOnboardingData(Companion.featureId)
            val title = getString(onboardingData.titleRes)
            val description = getString(onboardingData.descriptionRes)
            // The image may be given as a theme attribute that has to be resolved first
            val imageRes = if (onboardingData.isImageAttribute) {
                // Resolved against the image view's own context, so the attribute is read from
                // that view's theme.
                ThemeAttributes.resolveResourceId(featureItemBinding!!.featureImage.context, onboardingData.imageRes)
            } else {
                onboardingData.imageRes
            }
            featureItemBinding?.title?.text = title
            featureItemBinding?.description?.text = description
            featureItemBinding?.featureImage?.setActualImageResource(imageRes)
            featureItemBinding?.arrowImage?.setImageResource(R.drawable.ic_right_arrow_premium_feature_list)

            // Premium status is checked at tap time. Premium users see the feature list; others go
            // to the end-of-trial screen with this feature's reason.
            featureItemBinding?.featureItemLayout?.setOnClickListener { view: View ->
                if (termiusStorage.isPremiumAccount()) {
                    TermiusPremiumFeaturesListActivity.launcher.start(context)
                } else {
                    openEndOfTrialResultScreen(onboardingData.endOfTrialReason)
                }
            }
        }
    }


    private fun setupListener() {
        binding.createAccountButton.setOnClickListener { view: View ->
            onCreateAccountButtonClick(view)
        }
        binding.upgradeButton.setOnClickListener { view: View ->
            onUpgradeButtonClick(view)
        }
    }

    /**
     * The caller receives RESULT_OK and this screen finishes right after the registration flow is
     * launched.
     */
    private fun onCreateAccountButtonClick(view: View) {
        openRegistrationScreen()
        setResult(RESULT_OK)
        finish()
    }

    private fun onUpgradeButtonClick(view: View) {
        upgradeTermius()
    }

    private fun openRegistrationScreen() {
        val loginFlowIntent = Intent(this, LoginActivity::class.java)
        loginFlowIntent.action = "registrationFlowAction"
        val arguments = LoginFlowArgs.Builder(Companion.featureId, true, true)
        loginFlowIntent.putExtras(arguments.build().toBundle())
        loginLauncher.launch(loginFlowIntent)
        // The offer manager is notified only after the registration launch has been issued.
        offerManager.onRegistrationScreenOpened()
    }

    private fun openEndOfTrialResultScreen(reason: FlowSource.EndOfTrialReason) {
        val arguments = EndOfTrialActivity.EndOfTrialType.FromOnboarding
        EndOfTrialActivity.start(this, arguments, reason)
    }

    private fun handleActivityResult(resultCode: Int) {
        // Code 2 marks the user as just registered. RESULT_OK (-1) stores the trial-gifted flag.
        // RESULT_FIRST_USER (1) only closes the screen. Every branch that matches finishes; any
        // other code, such as RESULT_CANCELED (0), leaves the screen open.
        when (resultCode) {
            2 -> {
                termiusStorage.setJustRegistered(true)
                finish()
            }
            Activity.RESULT_OK -> {
                // The core-ktx edit extension applies the change asynchronously by default, before
                // finish runs.
                insensitiveKeyValueRepository.edit {
                    putBoolean("key_3.0.0v_trial_gifted", true)
                }
                finish()
            }
            Activity.RESULT_FIRST_USER -> finish()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Returns true to mark the up navigation as handled after it has been routed to back
        // handling.
        onBackPressed()
        return true
    }

    private fun upgradeTermius() {
        // The reason comes from the data source for the current feature id, not from the card's
        // onboarding data.
        openEndOfTrialResultScreen(onboardingDataSource.getEndOfTrialReason(Companion.featureId))
        setResult(RESULT_OK)
        // Finishing removes onboarding from the back stack, so leaving the end-of-trial screen
        // does not return here.
        finish()
    }

    private fun checkOfferState() {
        // Both reports use the same offer type and login flag. They run on every onCreate,
        // including after recreation, so each recreation reports the offer again.
        val isLogged = termiusStorage.isLoggedIn()
        val offerType = offerManager.getOfferType(Companion.featureId)
        offerManager.reportOfferShown(offerType, isLogged)
        offerManager.reportOfferState(offerType, isLogged)
    }

    private fun setupAccountInitSection() {
        // The two sections are mutually exclusive: one is hidden before the other is shown.
        showUpgradeSection(false)
        showCreateAccountSection(true)
    }

    private fun setupAccountAvailableSection() {
        // Same pairing as setupAccountInitSection, in the opposite direction.
        showCreateAccountSection(false)
        showUpgradeSection(true)
    }

    private fun showCreateAccountSection(value: Boolean) {
        // GONE rather than INVISIBLE, so the hidden section takes no layout space.
        binding.createAccountSectionLayout.visibility = if (value) View.VISIBLE else View.GONE
    }

    private fun showUpgradeSection(value: Boolean) {
        binding.upgradeSectionLayout.visibility = if (value) View.VISIBLE else View.GONE
    }

}
