package analytics;

/** Where a reported action started, for the analytics reports of config.ConfigManager. */
public final class FlowSource {

    private FlowSource() {
    }

    /** The screen an "add to hosts" started from. */
    public enum Origin {
        HISTORY
    }

    /** The screen a menu or multi-select was opened on. */
    public enum Screen {
        HISTORY,
        KEYCHAIN
    }

    /** The kind of keychain entry an action was about. */
    public enum EntityType {
    }

    /** How a keychain action ended. */
    public enum ActionResult {
    }
}
