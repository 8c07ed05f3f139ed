/*
 * Hides the terminal's snippets interactor popup.
 */
package com.server.auditor.ssh.client.ssh.terminal

fun TerminalActivity.hideSnippetsPopupInteractor() {
    activateIntoSnippetsTerminalInteractor.hide()
}
