/*
 * Adapts two plain callbacks to androidx's Transition listener interface. A transition start runs
 * onStart and a transition end runs onEnd. Cancel, pause and resume events are ignored.
 */
package com.server.auditor.ssh.client.fragments.connection

import androidx.transition.Transition

class TransitionListener(
    private val onStart: () -> Unit,
    private val onEnd: () -> Unit
) : Transition.TransitionListener {
    override fun onTransitionEnd(transition: Transition) {
        onEnd.invoke()
    }

    override fun onTransitionStart(transition: Transition) {
        onStart.invoke()
    }

    override fun onTransitionCancel(transition: Transition) {}

    override fun onTransitionPause(transition: Transition) {}

    override fun onTransitionResume(transition: Transition) {}
}
