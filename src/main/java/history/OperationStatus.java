/*
 * Lists the five states an operation can report, from unknown to failed.
 */
package history;

public enum OperationStatus {
    unknown,
    connecting,
    success,
    canceled,
    failed
}
