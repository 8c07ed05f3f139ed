package com.server.auditor.ssh.client.navigation;

/** Keyboard shortcuts of the main screen, posted on the event bus for the screen on show. */
public final class HotkeyEvents {

    private HotkeyEvents() {
    }

    /** The shortcut for a new item of the screen on show. */
    public static class NewItemEvent {
    }
}
