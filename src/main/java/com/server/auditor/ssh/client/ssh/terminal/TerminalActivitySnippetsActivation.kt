/*
 * Activates the terminal's snippets interactor.
 */
package com.server.auditor.ssh.client.ssh.terminal

suspend fun TerminalActivity.activateSnippetsInteractor() {
    activateIntoSnippetsTerminalInteractor.activate()
}
