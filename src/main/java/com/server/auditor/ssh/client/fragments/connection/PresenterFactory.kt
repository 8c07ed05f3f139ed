/*
 * A singleton factory that builds a new NewConnectionFlowPresenter on each invocation instead of
 * sharing one instance.
 */
package com.server.auditor.ssh.client.fragments.connection

import com.server.auditor.ssh.client.presenters.connection.NewConnectionFlowPresenter

internal object PresenterFactory : () -> NewConnectionFlowPresenter {
    override fun invoke(): NewConnectionFlowPresenter = NewConnectionFlowPresenter()
}
