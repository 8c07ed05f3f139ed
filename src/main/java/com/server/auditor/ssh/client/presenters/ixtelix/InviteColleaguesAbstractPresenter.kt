package com.server.auditor.ssh.client.presenters.ixtelix

import android.util.Patterns
import app.ixtelix.InviteMemberItem
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.retrofit.SyncRestInterface
import contracts.InviteColleaguesView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.MvpPresenter
import moxy.presenterScope
import retrofit2.Call
import retrofit2.Response
import java.io.IOException

/**
 * Invites colleagues to the account's team by email with the chosen role and lists how each
 * invite went; copies the team's invitation link; turns the team's forced two-factor
 * authentication on and off. Open, so that a flow can decide what back does on its screen.
 */
open class InviteColleaguesAbstractPresenter : MvpPresenter<InviteColleaguesView>() {

    private val context = TermiusApplication.getAppContext()

    private var role = context.resources.getStringArray(R.array.team_member_roles)[DEFAULT_ROLE_INDEX]

    private val members = mutableListOf<InviteMemberItem>()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.initView()
        viewState.initDefaultRole(DEFAULT_ROLE_INDEX)
        viewState.updateInviteButtonState(false)
        updateForced2fa(null)
    }

    fun onRoleSelected(role: String) {
        this.role = role
    }

    /** Back leaves the screen only the way a flow adds here. */
    open fun onBackPressed() = Unit

    fun onInviteFieldChanged(email: String) {
        viewState.updateInviteButtonState(Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches())
    }

    /** Lists the invite as being sent, then as sent or failed once the server answers. */
    fun onInviteButtonClicked(email: String) {
        val item = InviteMemberItem(members.size.toLong(), SENDING, email.trim(), context.getString(R.string.invite_member_sending))
        members += item
        viewState.updateInvitingMembersList(members.toList())
        viewState.clearInviteField()
        val body = JsonObject().apply {
            addProperty("email", item.email)
            addProperty("role", role)
        }
        presenterScope.launch {
            val response = request { inviteTeamMember(body) }
            val sent = response?.isSuccessful == true
            item.progressType = if (sent) SENT else FAILED
            item.message = context.getString(
                when {
                    sent -> R.string.invite_member_sent
                    response == null -> R.string.toast_internet_available
                    else -> R.string.invite_member_failed
                }
            )
            viewState.updateInvitingMembersList(members.toList())
        }
    }

    fun onCopyInvitationLinkButtonClicked() {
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
                else -> viewState.showTeamInvitationLinkUnknownError()
            }
        }
    }

    fun onTwoFactorSwitchToggled(isChecked: Boolean) = updateForced2fa(isChecked)

    fun retryEnablingForced2fa() {
        viewState.set2faSwitcherAsChecked()
        updateForced2fa(true)
    }

    fun retryDisablingForced2fa() {
        viewState.set2faSwitcherAsUnchecked()
        updateForced2fa(false)
    }

    /**
     * Sets the team's forced 2FA to [enabled], or only reads it when null. The switch is locked
     * meanwhile, then shows what the server answered. A change that failed puts the switch back
     * and shows the error section with its retry; a read that failed leaves the switch locked.
     */
    private fun updateForced2fa(enabled: Boolean?) {
        viewState.disable2faSwitcher()
        viewState.hide2faErrorSection()
        viewState.start2faWheelSpinning()
        presenterScope.launch {
            val response = request {
                if (enabled == null) getTeamSettings() else updateTeamSettings(JsonObject().apply { addProperty(FORCED_2FA, enabled) })
            }
            val forced = response?.body()?.get(FORCED_2FA)?.asBoolean ?: enabled?.not()
            viewState.stop2faWheelSpinning()
            when {
                forced == null -> if (response == null) viewState.showNetworkError()
                else -> {
                    if (forced) viewState.set2faSwitcherAsChecked() else viewState.set2faSwitcherAsUnchecked()
                    if (forced != enabled && enabled != null) viewState.show2faErrorSection()
                    viewState.enable2faSwitcher()
                }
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

    private companion object {
        const val DEFAULT_ROLE_INDEX = 0
        const val SENDING = 0
        const val FAILED = 1
        const val SENT = 2
        const val FORCED_2FA = "forced_2fa"
    }
}
