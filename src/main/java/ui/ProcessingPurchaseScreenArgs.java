/*
 * Moves the screen's single argument to and from a navigation Bundle under the key
 * purchasedSubscriptionInfo: toBundle stores it as a Serializable, and fromBundle reads it back
 * and fails when it is absent.
 */
package ui;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import com.server.auditor.ssh.client.billing.AcknowledgeSubscriptionInfo;

/**
 * Arguments of the processing-purchase screen: the required, non-null "purchasedSubscriptionInfo".
 */
public class ProcessingPurchaseScreenArgs implements NavArgs {
  private final AcknowledgeSubscriptionInfo purchasedSubscriptionInfo;

  private ProcessingPurchaseScreenArgs(AcknowledgeSubscriptionInfo purchasedSubscriptionInfo) {
    this.purchasedSubscriptionInfo = purchasedSubscriptionInfo;
  }

  public static ProcessingPurchaseScreenArgs fromBundle(Bundle bundle) {
    // The class loader is set before reading, so the Bundle can rebuild the app's own Serializable
    // type.
    bundle.setClassLoader(ProcessingPurchaseScreenArgs.class.getClassLoader());
    // The cast throws ClassCastException if the key holds some other type.
    AcknowledgeSubscriptionInfo info = (AcknowledgeSubscriptionInfo) bundle.getSerializable("purchasedSubscriptionInfo");
    // A missing key and a stored null both end here; since the constructor is private, no instance
    // holds a null.
    if (info == null) {
      throw new IllegalArgumentException("Required argument \"purchasedSubscriptionInfo\" is missing or null");
    }
    return new ProcessingPurchaseScreenArgs(info);
  }

  public AcknowledgeSubscriptionInfo getPurchasedSubscriptionInfo() {
    return purchasedSubscriptionInfo;
  }

  public Bundle toBundle() {
    Bundle result = new Bundle();
    result.putSerializable("purchasedSubscriptionInfo", purchasedSubscriptionInfo);
    return result;
  }
}
