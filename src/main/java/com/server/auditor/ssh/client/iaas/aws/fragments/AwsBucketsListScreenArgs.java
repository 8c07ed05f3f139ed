/*
 * Reads and holds the buckets array argument of the buckets list destination. fromBundle is the
 * only way to get an instance. It requires the "buckets_array" key with a non-null parcelable
 * array and copies its elements into a HostBucketWrapper array. If the key is missing or the value
 * is null, it throws IllegalArgumentException.
 */
package com.server.auditor.ssh.client.iaas.aws.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.Arrays;
import java.util.HashMap;

public class AwsBucketsListScreenArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private AwsBucketsListScreenArgs() {
    }

    @SuppressWarnings("unchecked")
    public static AwsBucketsListScreenArgs fromBundle(Bundle bundle) {
        AwsBucketsListScreenArgs __result = new AwsBucketsListScreenArgs();
        // Sets the class loader so the parcelable wrappers can be unmarshalled from the bundle.
        bundle.setClassLoader(AwsBucketsListScreenArgs.class.getClassLoader());
        if (bundle.containsKey("buckets_array")) {
            HostBucketWrapper[] bucketsArray;
            Parcelable[] __array = bundle.getParcelableArray("buckets_array");
            if (__array != null) {
                // getParcelableArray returns a Parcelable[], which cannot be cast to
                // HostBucketWrapper[], so the elements are copied into a typed array. For example,
                // three elements give a HostBucketWrapper[3]. arraycopy throws ArrayStoreException
                // if an element is of another type.
                bucketsArray = new HostBucketWrapper[__array.length];
                System.arraycopy(__array, 0, bucketsArray, 0, __array.length);
            } else {
                bucketsArray = null;
            }
            // Only a missing array is null here. An empty array passes and yields zero buckets.
            if (bucketsArray == null) {
                throw new IllegalArgumentException("Argument \"buckets_array\" is marked as non-null but was passed a null value.");
            }
            __result.arguments.put("buckets_array", bucketsArray);
        } else {
            throw new IllegalArgumentException("Required argument \"buckets_array\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public HostBucketWrapper[] getBucketsArray() {
        return (HostBucketWrapper[]) arguments.get("buckets_array");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        AwsBucketsListScreenArgs that = (AwsBucketsListScreenArgs) object;
        // Equal when both hold the key and their arrays match under the array's own equals.
        if (arguments.containsKey("buckets_array") != that.arguments.containsKey("buckets_array")) {
            return false;
        }
        if (getBucketsArray() != null ? !getBucketsArray().equals(that.getBucketsArray()) : that.getBucketsArray() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Content hash of the array with the usual 31 multiplier; an array with the same elements
        // hashes the same.
        result = 31 * result + Arrays.hashCode(getBucketsArray());
        return result;
    }

    @Override
    public String toString() {
        return "AwsBucketsListScreenArgs{"
                + "bucketsArray=" + getBucketsArray()
                + "}";
    }
}
