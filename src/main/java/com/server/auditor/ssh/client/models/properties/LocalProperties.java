package com.server.auditor.ssh.client.models.properties;

import java.io.Serializable;

/** A local terminal session on this device; it has no settings of its own. */
public class LocalProperties implements Serializable {
}
