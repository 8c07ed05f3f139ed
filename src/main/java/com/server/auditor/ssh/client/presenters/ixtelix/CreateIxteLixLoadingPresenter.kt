package com.server.auditor.ssh.client.presenters.ixtelix

import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.models.CreateTeamTrialFailedRequest
import logging.Logger

class CreateIxteLixLoadingPresenter {

    private class SharingIdsConsumer : (Array<Long>) -> Unit {

        override fun invoke(sharingIds: Array<Long>) {
            // Result is ignored
        }
    }

    private class ErrorLogger : (Throwable) -> Unit {

        override fun invoke(throwable: Throwable) {
            // Failures are only logged; nothing here rethrows them.
            Logger.d(throwable)
        }
    }

    private class RetryRequestHandler(
        private val request: CreateTeamTrialFailedRequest,
        private val presenter: CreateIxteLixLoadingPresenter
    ) {
        suspend operator fun invoke() {
            when (request) {
                CreateTeamTrialFailedRequest.SignIn -> presenter.signInWithEmailStep()
                // A failed sign-up is retried from the app integrity check, not from a sign-up
                // step.
                CreateTeamTrialFailedRequest.SignUp -> presenter.verifyAppIntegrityStep()
                CreateTeamTrialFailedRequest.TeamCreation -> presenter.createTeamStep()
                CreateTeamTrialFailedRequest.Sharing -> presenter.shareWithGroupStep()
            }
        }
    }

    private class GroupSharingSaver(
        private val presenter: CreateIxteLixLoadingPresenter,
        private val model: GroupDBModel
    ) {
        suspend operator fun invoke() {
            // Stored first, so anything shareWithGroupStep reads from sharingData already holds
            // this group's id.
            presenter.sharingData.sharingGroupId = model.idInDatabase
            presenter.shareWithGroupStep()
        }

    }


}
