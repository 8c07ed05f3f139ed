package com.server.auditor.ssh.client.fragments.hostngroups

/** The side of a [SwivelCheckView] on show, with the index of its child in the flipper. */
enum class SwivelSide(val viewFlipperChildIndex: Int) {
    FRONT(0),
    BACK(1),
}
