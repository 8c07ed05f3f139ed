/*
 * Holds the data for one invitation row: a fixed id and email plus a message and progress type
 * that setters can change after creation. equals and hashCode cover all four fields, so changing
 * the message or progress type changes both. Such an item should not be kept as a key in a
 * hash-based collection while it is being updated.
 */
package app.ixtelix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class InviteMemberItem {

    private long itemId;

    /**
     * Read by the invite adapter, where 0 means in progress, 1 shows a red bar and 2 a green bar.
     */
    private int progressType;

    @NonNull
    private String email;

    @NonNull
    private String message;

    public InviteMemberItem(
            long itemId,
            int progressType,
            @NonNull String email,
            @NonNull String message
    ) {
        this.itemId = itemId;
        this.progressType = progressType;
        this.email = email;
        this.message = message;
    }

    public final long getItemId() {
        return this.itemId;
    }

    public final int getProgressType() {
        return this.progressType;
    }

    @NonNull
    public final String getEmail() {
        return this.email;
    }

    @NonNull
    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(@NonNull String message) {
        this.message = message;
    }

    /**
     * After a change, the item's position must be re-bound for the adapter to redraw its bar.
     */
    public final void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof InviteMemberItem)) {
            return false;
        } else {
            InviteMemberItem that = (InviteMemberItem) other;
            if (this.itemId != that.itemId) {
                return false;
            } else if (this.progressType != that.progressType) {
                return false;
            } else if (!Intrinsics.areEqual(this.email, that.email)) {
                return false;
            } else if (!Intrinsics.areEqual(this.message, that.message)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order: an id of 2 and a progressType of 1 give 2 * 31
        // + 1 = 63, before the email and message hashes are folded in.
        int result = Long.hashCode(this.itemId);
        result = result * 31 + Integer.hashCode(this.progressType);
        result = result * 31 + this.email.hashCode();
        result = result * 31 + this.message.hashCode();
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "InviteMemberItem(itemId=" + this.itemId +
                ", progressType=" + this.progressType +
                ", email=" + this.email +
                ", message=" + this.message +
                ")";
    }

}
