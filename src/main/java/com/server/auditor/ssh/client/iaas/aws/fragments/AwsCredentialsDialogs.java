/*
 * Helpers for forgetting AWS credentials. One shows a confirmation dialog whose confirm action the
 * caller supplies. The other removes four fixed keys from the app's shared key-value storage.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.content.Context;
import android.content.DialogInterface;

import com.server.auditor.ssh.client.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.server.auditor.ssh.client.app.TermiusStorage;

import keyvalue.KeyValueStorage;

public class AwsCredentialsDialogs {

    public static void showForgetCredentialsDialog(Context context, DialogInterface.OnClickListener positiveClickListener) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);

        builder.setTitle(R.string.aws_forget_credentials_title)
                .setMessage(R.string.aws_forget_credentials_message);

        // Cancel only closes the dialog; nothing is cleared.
        DialogInterface.OnClickListener negativeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // The positive listener comes from the caller, so the caller decides what forgetting does.
        // The list fragment, for example, clears its view model and then navigates.
        builder.setNegativeButton(android.R.string.cancel, negativeClickListener)
                .setPositiveButton("Forget", positiveClickListener)
                .show();
    }

    public static void clearStoredCredentials() {
        // Each of the four fixed keys is removed by its own call on the shared storage instance.
        KeyValueStorage keyValueStorage = TermiusStorage.getInstance().getKeyValueStorage();
        keyValueStorage.remove("6177735F6163636573735F6B6579");
        keyValueStorage.remove("6177735F7365637265745F6B6579");
        keyValueStorage.remove("6177735F73335F6275636B65745F6E616D65");
        keyValueStorage.remove("6177735F73335F726567696F6E5F6E616D65");
    }
}
