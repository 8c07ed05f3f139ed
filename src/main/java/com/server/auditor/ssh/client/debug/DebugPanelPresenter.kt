/*
 * Backs a debug screen that reads and toggles locally stored flags (trial onboarding, introductory
 * offer, trial promo, data shared, enterprise SSO, appearance). It can also create or delete
 * sample data through the data adapters. Each handler runs in presenterScope, writes to storage
 * and, where needed, pushes the new state to viewState. Initial values reach the view in two
 * passes: onFirstViewAttach sets up views and most flags once, while attachView refreshes the
 * onboarding and introductory offer flags on every attach.
 */
package com.server.auditor.ssh.client.debug

import androidx.core.content.edit
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.presenters.account.WelcomeScreenPresenter
import sharing.GroupSyncRequest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import lc.DataAdapters
import lc.DebugPanelView
import storage.InsensitiveKeyValueStore
import moxy.MvpPresenter
import moxy.presenterScope
import offers.IntroductoryOfferStorage
import kotlinx.coroutines.Dispatchers

class DebugPanelPresenter : MvpPresenter<DebugPanelView>() {

    private val termiusStorage = TermiusStorage.getInstance()
    private val insensitiveKeyValueRepository = termiusStorage.insensitiveKeyValueRepository
    /**
     * Wraps the insensitive key-value repository from TermiusStorage to track whether the trial
     * promo was shown.
     */
    private val trialPromoStorage = InsensitiveKeyValueStore(TermiusStorage.getInstance().insensitiveKeyValueRepository)
    private val introductoryOfferStorage = IntroductoryOfferStorage(termiusStorage)
    /**
     * Arguments are positional: eleven API adapters come first, then the DB adapters for the same
     * entity kinds in the same order.
     */
    private val dataAdapters = DataAdapters(
        AppComponents.getInstance().groupApiAdapter,
        AppComponents.getInstance().hostsApiAdapter,
        AppComponents.getInstance().sshConfigApiAdapter,
        AppComponents.getInstance().telnetConfigApiAdapter,
        AppComponents.getInstance().identityApiAdapter,
        AppComponents.getInstance().sshKeyApiAdapter,
        AppComponents.getInstance().sshConfigIdentityApiAdapter,
        AppComponents.getInstance().sharedSshConfigIdentityApiAdapter,
        AppComponents.getInstance().telnetConfigIdentityApiAdapter,
        AppComponents.getInstance().sharedTelnetConfigIdentityApiAdapter,
        AppComponents.getInstance().proxyApiAdapter,
        AppComponents.getInstance().groupDBAdapter,
        AppComponents.getInstance().hostDBAdapter,
        AppComponents.getInstance().sshConfigDBAdapter,
        AppComponents.getInstance().telnetConfigDBAdapter,
        AppComponents.getInstance().identityDBAdapter,
        AppComponents.getInstance().sshKeyDBAdapter,
        AppComponents.getInstance().sshConfigIdentityDBAdapter,
        AppComponents.getInstance().sharedSshConfigIdentityDBAdapter,
        AppComponents.getInstance().telnetConfigIdentityDBAdapter,
        AppComponents.getInstance().sharedTelnetConfigIdentityDBAdapter,
        AppComponents.getInstance().proxyDBAdapter
    )

    /**
     * Runs on every attach, so the onboarding and introductory offer flags are re-read each time
     * the view returns, unlike the values set once in onFirstViewAttach.
     */
    override fun attachView(view: DebugPanelView?) {
        super.attachView(view)
        // The onboarding flag uses WelcomeScreenPresenter.FLOW_NAME itself as the key and reads
        // false when unset; onTrialOnboardingFinishedChecked writes the same key.
        viewState.setTrialOnboardingFinished(termiusStorage.insensitiveKeyValueRepository.getBoolean(WelcomeScreenPresenter.FLOW_NAME, false))
        viewState.setIntroductoryOfferNeedToShow(introductoryOfferStorage.isNeedToShow)
    }

    /**
     * Views are set up before the initial values are pushed; an absent was-shared key reads as
     * false.
     */
    override fun onFirstViewAttach() {
        viewState.initViews()
        viewState.setAppearance(termiusStorage.appearance)
        viewState.setWasDataShared(insensitiveKeyValueRepository.getBoolean(WAS_SHARED_FLAG_KEY, false))
        viewState.setWasLoggedEnterpriseSso(termiusStorage.isEnterpriseSso)
        viewState.setTrialPromoShowed(trialPromoStorage.isShowed)
    }

    fun onCreateInitialDataForSharingPressed() {
        presenterScope.launch {
            // Data creation runs on the IO dispatcher, and the success snackbar waits for it to
            // return.
            withContext(Dispatchers.IO) {
                dataAdapters.createInitialDataForSharing()
            }
            viewState.showSuccessSnackbar()
        }
    }

    fun onDarkAppearanceSelected() {
        presenterScope.launch {
            // Appearance codes used by these handlers: light is 0, dark is 1 and follow system is
            // 2.
            termiusStorage.setAppearance(1)
        }
    }

    fun onDeleteAllCreatedDataPressed() {
        presenterScope.launch {
            // Deletion finishes before the info snackbar is shown.
            withContext(Dispatchers.IO) {
                dataAdapters.deleteCreatedData()
            }
            viewState.showInfoSnackbar()
        }
    }

    fun onFollowSystemAppearanceSelected() {
        presenterScope.launch {
            termiusStorage.setAppearance(2)
        }
    }

    fun onIntroductoryOfferFlowNeedToShowChecked(isNeedToShow: Boolean) {
        presenterScope.launch {
            introductoryOfferStorage.setNeedToShow(isNeedToShow)
        }
    }

    fun onLightAppearanceSelected() {
        presenterScope.launch {
            termiusStorage.setAppearance(0)
        }
    }

    fun onSetRootedPressed() {
        presenterScope.launch {
            TermiusApplication.setRooted()
        }
    }

    fun onShowErrorSnackbarButtonClicked() {
        presenterScope.launch {
            viewState.showErrorSnackbar()
        }
    }

    fun onShowInfoSnackbarButtonClicked() {
        presenterScope.launch {
            viewState.showInfoSnackbar()
        }
    }

    fun onShowProgressDialogClicked() {
        presenterScope.launch {
            viewState.showProgressDialog()
        }
    }

    fun onShowSuccessSnackbarButtonClicked() {
        presenterScope.launch {
            viewState.showSuccessSnackbar()
        }
    }

    fun onStartConnectionFlowProgressPrototype() {
        presenterScope.launch {
            viewState.startConnectionFlowProgressPrototype()
        }
    }

    fun onTrialOnboardingFinishedChecked(isTrialFinished: Boolean) {
        presenterScope.launch {
            // The androidx edit extension applies the change asynchronously by default.
            termiusStorage.insensitiveKeyValueRepository.edit {
                putBoolean(WelcomeScreenPresenter.FLOW_NAME, isTrialFinished)
            }
        }
    }

    fun onTrialPromoShowedChecked(isChecked: Boolean) {
        presenterScope.launch {
            // Skips the write when the checkbox already matches the stored state, so markShowed or
            // resetShowed runs only on a real change.
            if (isChecked == trialPromoStorage.isShowed) return@launch
            if (isChecked) trialPromoStorage.markShowed() else trialPromoStorage.resetShowed()
        }
    }

    fun onUnshareEverythingClicked() {
        presenterScope.launch {
            GroupSyncRequest().sync()
        }
    }

    /**
     * Deletes the key rather than storing false; both read back as false, and the view is told to
     * match.
     */
    fun removeWasSharedFlag() {
        presenterScope.launch {
            insensitiveKeyValueRepository.edit {
                remove(WAS_SHARED_FLAG_KEY)
            }
            viewState.setWasDataShared(false)
        }
    }

    fun updateWasLoggedEnterpriseSSO(wasLogged: Boolean) {
        presenterScope.launch {
            // Writes and refreshes the view only when the value changes; an equal value does
            // nothing.
            if (wasLogged != termiusStorage.isEnterpriseSso) {
                termiusStorage.isEnterpriseSso = wasLogged
                viewState.setWasLoggedEnterpriseSso(wasLogged)
            }
        }
    }

    fun updateWasSharedFlag(value: Boolean) {
        presenterScope.launch {
            // A true value is always stored, but false is stored only if the key already exists:
            // false with no key leaves it absent, which still reads as false.
            if (value || insensitiveKeyValueRepository.contains(WAS_SHARED_FLAG_KEY)) {
                insensitiveKeyValueRepository.edit {
                    putBoolean(WAS_SHARED_FLAG_KEY, value)
                }
            }
        }
    }

    companion object {
        /**
         * Key in the insensitive key-value repository for the data-shared flag.
         */
        private const val WAS_SHARED_FLAG_KEY = "was_data_shared"
    }
}
