package com.server.auditor.ssh.client.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.app.AppComponents2
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.InAppMessage
import inappmessage.InAppMessageActionRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The signed-in user's in-app messages, asked of the cloud API once, when the view model is made.
 * Survey messages stay in [customerSurveyInAppMessages] until they are marked as forced, so the
 * sheets that show them close then.
 */
class InAppMessageRouterViewModel : ViewModel() {

    private val messages = MutableLiveData<List<InAppMessage>>()
    val inAppMessagesLiveData: LiveData<List<InAppMessage>> = messages

    /** The screen's in-app message router, kept across a turn (InAppMessageRouterActivity). */
    var router: InAppMessageActionRouter? = null

    private val surveyMessages = MutableLiveData<List<InAppMessage>>()
    val customerSurveyInAppMessages: LiveData<List<InAppMessage>> = surveyMessages

    init {
        viewModelScope.launch {
            if (!TermiusStorage.getInstance().isLoggedIn()) return@launch
            // Offline or refused: no messages this time.
            val list = withContext(Dispatchers.IO) {
                runCatching { api().getInAppMessages().execute().body() }.getOrNull()
            } ?: return@launch
            surveyMessages.value = list.filter { it.getDeepLink() == CUSTOMER_SURVEY }
            messages.value = list
        }
    }

    /** Tells the cloud API the message is done with, so it is not sent again. */
    suspend fun markInAppMessageAsForced(inAppMessage: InAppMessage) {
        withContext(Dispatchers.IO) {
            runCatching { api().markInAppMessageAsForced(inAppMessage.id).execute() }
        }
        surveyMessages.value = surveyMessages.value.orEmpty() - inAppMessage
    }

    private fun api() = AppComponents2.instance.getApiKeyProvider().authSyncRestInterface

    private companion object {
        const val CUSTOMER_SURVEY = "termius-message://ces-survey"
    }
}
