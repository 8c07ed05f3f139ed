package com.server.auditor.ssh.client.presenters

import androidx.lifecycle.LiveData
import api.SyncStore
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import mvp.ItemClickHandler
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

/**
 * The team members screen: lists the team's members from the online-members cache, refreshed
 * from the cloud API when the screen opens, and copies the team's invitation link.
 */
class WhoIsInTermiusPresenter : MvpPresenter<ItemClickHandler>() {

    private val syncStore = AppComponents2.instance.syncStore

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        presenterScope.launch {
            val response = request { getTeamMembers() }
            val members = response?.body()?.map { AppComponents2.instance.jsonConverter.fromJson(it, SyncStore.TeamMember::class.java) }
            when {
                members != null -> {
                    syncStore.save(members)
                    viewState.updateInvitationLinkSectionVisibility(true)
                }
                response == null -> viewState.showNetworkError()
                // No team (stored team id -1): the cloud API has none to list, so none are shown
                response.code() == 404 && TermiusStorage.getInstance().teamId == -1 -> syncStore.save(emptyList())
                else -> viewState.showUnknownError()
            }
        }
    }

    fun getMembers(): LiveData<List<SyncStore.TeamMember>> = syncStore.getMembers()

    fun onCopyInvitationLinkClicked() {
        presenterScope.launch {
            val response = request { getTeamInvitationLink() }
            val link = response?.body()?.get("link")?.asString
            if (link != null) {
                viewState.copyInvitationLink(link)
                return@launch
            }
            viewState.resetInvitationLinkButton()
            val retryIn = if (response?.code() == 429) {
                runCatching { JsonParser.parseString(response.errorBody()!!.string()).asJsonObject["time_remaining"].asInt }.getOrNull()
            } else {
                null
            }
            when {
                response == null -> viewState.showNetworkError()
                retryIn != null -> viewState.showThrottlingError(retryIn)
                else -> viewState.showUnknownError()
            }
        }
    }

    /** Calls the cloud API off the main thread; null when it can't be reached. */
    private suspend fun <T> request(call: SyncRestInterface.() -> Call<T>): Response<T>? = withContext(Dispatchers.IO) {
        try {
            AppComponents2.instance.apiKeyProvider.authSyncRestInterface.call().execute()
        } catch (e: IOException) {
            null
        }
    }
}
