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

    /** The flow a plan was granted through. */
    public enum Type {
        INTRODUCTORY_OFFER,
        SEGMENTATION_ONBOARDING,
        STUDENT_SCREEN
    }

    /** How the account that got the plan signed up. */
    public enum Channel {
        EMAIL
    }

    /** Why the plan screen was opened. */
    public enum EndOfTrialReason {
        TRY_PREMIUM_SCREEN,
        TRIAL_EXPIRED,
        ENABLE_SYNC_WARNING
    }

    /** The way of sharing credentials a user picked for a shared group. */
    public enum CredentialsSharingMode {
        NO_CREDENTIALS_SHARING,
        CREDENTIALS_SHARING,
        MULTIKEY
    }

    /** What credentials a shared group's tree holds. */
    public enum CredentialsState {
        NO_CREDENTIALS,
        INVESTIGATION_REQUIRED,
        SOFT_CREDENTIALS,
        HARD_CREDENTIALS
    }
}
