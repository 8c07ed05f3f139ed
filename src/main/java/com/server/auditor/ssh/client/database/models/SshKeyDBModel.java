/*
 * An SSH key row with its label, private and public key, passphrase and a biometric flag, made
 * Parcelable by writing and reading its whole ContentValues.
 */
package com.server.auditor.ssh.client.database.models;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/** An SSH key; Parcelable, so screens hand it on whole. */
public class SshKeyDBModel extends DbModelAbstract implements Parcelable {

    /**
     * Rebuilds a key from what writeToParcel wrote, so both sides must stay a single ContentValues
     * each.
     */
    public static final Creator<SshKeyDBModel> CREATOR = new Creator<SshKeyDBModel>() {
        @Override
        public SshKeyDBModel createFromParcel(Parcel in) {
            // The constructor first sets the status and is_shared defaults, and putAll then
            // overwrites them with the parcelled columns, so a column missing from the parcel
            // keeps its default.
            SshKeyDBModel key = new SshKeyDBModel();
            key.values.putAll(ContentValues.CREATOR.createFromParcel(in));
            return key;
        }

        @Override
        public SshKeyDBModel[] newArray(int size) {
            return new SshKeyDBModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        values.writeToParcel(dest, flags);
    }

    public String getLabel() {
        return values.getAsString("label");
    }

    public void setLabel(String value) {
        values.put("label", value);
    }

    public String getPrivateKey() {
        return values.getAsString("private_key");
    }

    public void setPrivateKey(String value) {
        values.put("private_key", value);
    }

    public String getPublicKey() {
        return values.getAsString("public_key");
    }

    public void setPublicKey(String value) {
        values.put("public_key", value);
    }

    public String getPassphrase() {
        return values.getAsString("passphrase");
    }

    public void setPassphrase(String value) {
        values.put("passphrase", value);
    }

    /** Whether the key may sign only after the user's biometric approval (asked by the connection wizard). */
    public boolean isBiometric() {
        // Only the value 1 reads as true; 0, an unset column or any other number reads as false.
        return getLong("biometric", 0) == 1;
    }

    public void setBiometric(boolean value) {
        values.put("biometric", value ? 1 : 0);
    }
}
