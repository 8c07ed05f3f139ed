/*
 * Navigation action that carries a non-null array of bucket wrappers to the buckets list
 * destination. The static factory builds the action. getArguments writes the array into a Bundle
 * as a parcelable array under "buckets_array", the key AwsBucketsListScreenArgs.fromBundle reads
 * back, and getActionId names the navigation action.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.Arrays;
import java.util.HashMap;

public class AwsBucketsListNavDirections {

    public static ActionEnterCredentialsToS3BucketsList actionEnterCredentialsToS3BucketsList(HostBucketWrapper[] bucketsArray) {
        return new ActionEnterCredentialsToS3BucketsList(bucketsArray);
    }

    public static class ActionEnterCredentialsToS3BucketsList implements NavDirections {
        /**
         * Raw map keyed by argument name. The constructor puts the buckets array in it, and
         * nothing else is added.
         */
        private final HashMap arguments = new HashMap();

        private ActionEnterCredentialsToS3BucketsList(HostBucketWrapper[] bucketsArray) {
            // Rejects null at construction, so getBucketsArray never returns null for an action
            // built by the factory.
            if (bucketsArray == null) {
                throw new IllegalArgumentException("Argument \"buckets_array\" is marked as non-null but was passed a null value.");
            }
            this.arguments.put("buckets_array", bucketsArray);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // The key is always present after construction; the check only guards the lookup.
            if (this.arguments.containsKey("buckets_array")) {
                HostBucketWrapper[] bucketsArray = (HostBucketWrapper[]) this.arguments.get("buckets_array");
                __outBundle.putParcelableArray("buckets_array", bucketsArray);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_aws_enter_credentials_to_s3_buckets_list;
        }

        @SuppressWarnings("unchecked")
        public HostBucketWrapper[] getBucketsArray() {
            return (HostBucketWrapper[]) this.arguments.get("buckets_array");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionEnterCredentialsToS3BucketsList that = (ActionEnterCredentialsToS3BucketsList) object;
            // Two actions are equal when both hold the key, their arrays match under the array's
            // own equals, and their action ids match.
            if (this.arguments.containsKey("buckets_array") != that.arguments.containsKey("buckets_array")) {
                return false;
            }
            if (getBucketsArray() != null ? !getBucketsArray().equals(that.getBucketsArray()) : that.getBucketsArray() != null) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Combines the array's content hash with the action id using the 31 multiplier. For
            // example, with array hash h and id a, the result is 31*(31+h)+a.
            result = 31 * result + Arrays.hashCode(getBucketsArray());
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // String concatenation with an array prints its type-and-identity string, not its
            // elements.
            return "ActionAwsEnterCredentialsToS3BucketsList(actionId=" + getActionId() + "){"
                    + "bucketsArray=" + getBucketsArray()
                    + "}";
        }
    }
}
