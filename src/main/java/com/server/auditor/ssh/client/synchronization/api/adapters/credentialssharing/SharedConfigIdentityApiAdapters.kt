package com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing

import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel
import com.server.auditor.ssh.client.synchronization.api.adapters.SyncedRowApiAdapter

/** The identity a shared group's SSH config connects with, shared with the team. */
class SharedSshConfigIdentityApiAdapter(rows: SharedSshConfigIdentityDBAdapter) : SyncedRowApiAdapter<SharedSshConfigIdentityDBModel>(rows)

/** The identity a shared group's Telnet config connects with, shared with the team. */
class SharedTelnetConfigIdentityApiAdapter(rows: SharedTelnetConfigIdentityDBAdapter) : SyncedRowApiAdapter<SharedTelnetConfigIdentityDBModel>(rows)
