package app.utils

/** Whether credentials sharing (shared config identities) is on: it is in this build. */
class SharingFeatureToggle {
    fun isEnabled() = true
}
