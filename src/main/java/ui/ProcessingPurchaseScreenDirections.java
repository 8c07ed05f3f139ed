/*
 * Each method returns an argument-free ActionOnlyNavDirections for a NavController; as its action
 * id shows, the error route leads to the end-of-trial oops screen.
 */
package ui;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.server.auditor.ssh.client.R;

/**
 * Navigation actions leaving the processing-purchase screen: thanks, or the error screen.
 */
public class ProcessingPurchaseScreenDirections {

  public static NavDirections toThanksForPurchase() {
    return new ActionOnlyNavDirections(R.id.action_processingPurchaseScreen_to_thanksForPurchaseSubscriptionScreen);
  }

  public static NavDirections toErrorScreen() {
    return new ActionOnlyNavDirections(R.id.action_processingPurchaseScreen_to_endOfTrialOopsScreen);
  }
}
