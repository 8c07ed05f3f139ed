/*
 * Unchecked exception that carries either nothing, a message or a wrapped cause, so callers need
 * not declare it.
 */
package com.server.auditor.ssh.client.synchronization.merge.exceptions;

public final class MergeException extends RuntimeException {

    public MergeException() {
        super();
    }

    public MergeException(String message) {
        super(message);
    }

    public MergeException(Throwable cause) {
        super(cause);
    }
}
