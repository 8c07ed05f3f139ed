/*
 * Offers the features list screen two read-only LiveData values: the account's user type, which a
 * TeamInvitesRepository derives from the shared storage, and a fixed list of feature rows built
 * once from the onboarding data.
 */
package com.server.auditor.ssh.client.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.models.UserType
import com.server.auditor.ssh.client.navigation.FeaturesAdapter
import onboardingdata.OnboardingDataSource
import repositories.TeamInvitesRepository
import storage.InsensitiveKeyValueStore

/** The premium features list: the account's user type and the features the promo describes. */
class ProFeaturesListViewModel : ViewModel() {

    private val storage = TermiusStorage.getInstance()

    /**
     * The repository is not kept in a field; the screen only observes the LiveData that
     * getUserType returns.
     */
    val userTypeLiveData: LiveData<UserType?> = TeamInvitesRepository(
        storage, AppComponents2.instance.secureStore, InsensitiveKeyValueStore(storage.insensitiveKeyValueRepository)
    ).getUserType()

    /**
     * Built once, at construction, in the order of FEATURE_IDS; each id's onboarding entry gives
     * its row's title, description and image resources.
     */
    val features: LiveData<List<FeaturesAdapter.FeatureItem>> = MutableLiveData(
        OnboardingDataSource.FEATURE_IDS.map { id ->
            OnboardingDataSource().getOnboardingData(id).let { FeaturesAdapter.FeatureItem(it.titleRes, it.descriptionRes, it.imageRes) }
        }
    )
}
