package com.server.auditor.ssh.client.fragments.connection

import n2.l_2

/**
 * Forwards e to onEnd and d to onStart; a, b and c are ignored.
 */
class TransitionListener(
    private val onStart: () -> Unit,
    private val onEnd: () -> Unit
) : l_2.f_2 {
    override fun e(transition: l_2) {
        onEnd.invoke()
    }

    override fun d(transition: l_2) {
        onStart.invoke()
    }

    override fun a(transition: l_2) {}

    override fun b(transition: l_2) {}

    override fun c(transition: l_2) {}
}
