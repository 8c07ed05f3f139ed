/*
 * Hands Moxy the SnippetPackageEditorViewState that carries SnippetPackageEditorPresenter's
 * commands to its view.
 */
package com.server.auditor.ssh.client.presenters

import contracts.SnippetPackageEditorViewState
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SnippetPackageEditorPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Each call builds a new instance.
     */
    override fun getViewState(): MvpViewState<out MvpView> = SnippetPackageEditorViewState()
}
