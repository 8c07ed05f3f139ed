/*
 * Carries the data for one access confirmation pop-up: a notification id, a team member's user id
 * and username, and an optional avatar URI, all fixed at construction. Equality, hashing and the
 * text form all cover the four fields, so two instances that hold the same values behave the same
 * as map keys or list items.
 */
package ui;

import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmAccessPopUpData {
    private final int notificationId;
    private final int teamMemberUserId;
    private final String teamMemberUsername;
    private final Uri avatarUri;

    public ConfirmAccessPopUpData(int notificationId, int teamMemberUserId, String teamMemberUsername, Uri avatarUri) {
        // Only the username is checked here; the avatar URI may be null, which hashCode maps to 0
        // and which equals compares without failing.
        Intrinsics.checkNotNullParameter(teamMemberUsername, "teamMemberUsername");
        this.notificationId = notificationId;
        this.teamMemberUserId = teamMemberUserId;
        this.teamMemberUsername = teamMemberUsername;
        this.avatarUri = avatarUri;
    }

    public final Uri getAvatarUri() {
        return this.avatarUri;
    }

    public final int getNotificationId() {
        return this.notificationId;
    }

    public final int getTeamMemberUserId() {
        return this.teamMemberUserId;
    }

    public final String getTeamMemberUsername() {
        return this.teamMemberUsername;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConfirmAccessPopUpData)) {
            return false;
        }
        ConfirmAccessPopUpData that = (ConfirmAccessPopUpData) other;
        return this.notificationId == that.notificationId
            && this.teamMemberUserId == that.teamMemberUserId
            && Intrinsics.areEqual(this.teamMemberUsername, that.teamMemberUsername)
            && Intrinsics.areEqual(this.avatarUri, that.avatarUri);
    }

    @Override
    public int hashCode() {
        // Worked example: ids 1 and 2 with no avatar give ((1 * 31 + 2) * 31 + usernameHash) * 31
        // + 0.
        int result = Integer.hashCode(this.notificationId);
        result = result * 31 + Integer.hashCode(this.teamMemberUserId);
        result = result * 31 + this.teamMemberUsername.hashCode();
        result = result * 31 + (this.avatarUri == null ? 0 : this.avatarUri.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ConfirmAccessPopUpData(notificationId=" + this.notificationId + ", teamMemberUserId="
                + this.teamMemberUserId + ", teamMemberUsername=" + this.teamMemberUsername
                + ", avatarURI=" + this.avatarUri + ")";
    }
}
