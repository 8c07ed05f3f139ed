package com.server.auditor.ssh.client.fragments.shortcuts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Shared by the shortcut editor and the screen showing the shortcuts: true once one is saved. */
class CreateShortcutsViewModel : ViewModel() {
    val shortcutsCreate = MutableLiveData<Boolean>()
}
