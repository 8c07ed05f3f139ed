package keychain;

import analytics.FlowSource;

/** A tab of the keychain: its title, and the statistics it reports after a change. */
public interface KeychainTab {

    int getTitleResId();

    void onSendStatistics(FlowSource.EntityType entity, FlowSource.ActionResult result);
}
