package models

/** How a shared group shares credentials; [value] is the group's stored credentials mode. */
enum class CredentialsKind(val value: String) {
    DoNotShareCredentials("no_credentials_sharing"),
    ShareCredentials("credentials_sharing"),
    Multikey("multikey"),
}
