/*
 * Defines the contract that each step view of the new connection flow implements, typed by the
 * step it can show. setUp wires the views and showStep fills them from a step. The other methods
 * toggle input, reveal an edit control, expose an input field or run a callback when the view is
 * ready. DefaultImpls holds static bodies that delegates forward to when they have nothing of
 * their own to do.
 */
package com.server.auditor.ssh.client.fragments.connection;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public interface ConnectionStepViewDelegate<T extends NewConnectionFlowDialog.ConnectionStep> {

    void disableInput();

    void enableInput();

    void runWhenReady(Function0<Unit> function0);

    void setEditVisible(boolean z);

    void setUp();

    void showStep(T t);

    void withInputField(Function1<? super TextInputEditText, Unit> function1);

    public final class DefaultImpls {
        /**
         * The enable and disable defaults do nothing, so a delegate forwarding to them leaves its
         * views as they are.
         */
        public static <T extends NewConnectionFlowDialog.ConnectionStep> void disable(ConnectionStepViewDelegate<? super T> connectionStepViewDelegate) {
        }

        public static <T extends NewConnectionFlowDialog.ConnectionStep> void enable(ConnectionStepViewDelegate<? super T> connectionStepViewDelegate) {
        }

        /**
         * The default only checks the callback for null and never invokes it, so delegates whose
         * callback must run override this themselves.
         */
        public static <T extends NewConnectionFlowDialog.ConnectionStep> void runWhenReady(ConnectionStepViewDelegate<? super T> connectionStepViewDelegate, final Function0<Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
        }

        public static <T extends NewConnectionFlowDialog.ConnectionStep> void setEditVisible(ConnectionStepViewDelegate<? super T> connectionStepViewDelegate, boolean z) {
        }

        public static <T extends NewConnectionFlowDialog.ConnectionStep> void withInputField(ConnectionStepViewDelegate<? super T> connectionStepViewDelegate, Function1<? super TextInputEditText, Unit> callback) {
            Intrinsics.checkNotNullParameter(callback, "callback");
        }
    }
}
