/*
 * Asks the terminal's snippets interactor to present the add-to-snippets popup.
 */
package com.server.auditor.ssh.client.ssh.terminal

suspend fun TerminalActivity.addToSnippetsPopupInteractor() {
    activateIntoSnippetsTerminalInteractor.presentAddToSnippetsPopup()
}
