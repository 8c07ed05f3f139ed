/*
 * Holds one purchase record whose eight private fields are filled by Gson from the JSON keys named
 * in the @SerializedName annotations, since the class has no constructor or setters of its own.
 * Only the package name, product id and purchase token can be read from outside. Equality and
 * hashing cover all eight fields, so two records match only when every value, including the time,
 * the state and both flags, is identical.
 */
package billing;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.SerializedName;

public final class PurchaseInfo {
    @SerializedName("orderId")
    private String orderId;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("productId")
    private String productId;
    @SerializedName("purchaseTime")
    private long purchaseTime;
    @SerializedName("purchaseState")
    private long purchaseState;
    @SerializedName("purchaseToken")
    private String purchaseToken;
    @SerializedName("autoRenewing")
    private boolean autoRenewing;
    @SerializedName("acknowledged")
    private boolean acknowledged;

    public final String getPackageName() {
        return packageName;
    }

    public final String getProductId() {
        return productId;
    }

    public final String getPurchaseToken() {
        return purchaseToken;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PurchaseInfo)) {
            return false;
        }
        PurchaseInfo other = (PurchaseInfo) obj;
        // Intrinsics.areEqual treats two nulls as equal, so two records that both lack an order id
        // still pass this check.
        if (!Intrinsics.areEqual(orderId, other.orderId)) {
            return false;
        }
        if (!Intrinsics.areEqual(packageName, other.packageName)) {
            return false;
        }
        if (!Intrinsics.areEqual(productId, other.productId)) {
            return false;
        }
        if (purchaseTime != other.purchaseTime) {
            return false;
        }
        if (purchaseState != other.purchaseState) {
            return false;
        }
        if (!Intrinsics.areEqual(purchaseToken, other.purchaseToken)) {
            return false;
        }
        if (autoRenewing != other.autoRenewing) {
            return false;
        }
        return acknowledged == other.acknowledged;
    }

    @Override
    public int hashCode() {
        // Fields are folded in the same order that equals checks them, each step multiplying by
        // 31; a null order id or a null product id adds 0.
        int result = (orderId == null ? 0 : orderId.hashCode()) * 31 + packageName.hashCode();
        result = result * 31 + (productId == null ? 0 : productId.hashCode());
        // Each long goes through Long.hashCode, and each boolean adds 1 for true and 0 for false.
        int result3 = ((((result * 31 + Long.hashCode(purchaseTime))
                        * 31 + Long.hashCode(purchaseState))
                        * 31 + purchaseToken
                .hashCode()) * 31 + (this.autoRenewing ? 1 : 0)) * 31 + (this.acknowledged ? 1 : 0);
        return result3;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(orderId=" + orderId + ", packageName=" + packageName + ", productId=" + productId + ", purchaseTime=" + purchaseTime + ", purchaseState=" + purchaseState + ", purchaseToken=" + purchaseToken + ", autoRenewing=" + autoRenewing + ", acknowledged=" + acknowledged + ")";
    }
}
