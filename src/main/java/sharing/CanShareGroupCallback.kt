package sharing

/** Told when a group can be shared; sharing starts when it invokes the action it gets. */
interface CanShareGroupCallback {
    fun onSuccess(action: () -> Unit)

    /** [accessibleGroupsIds]: the groups the share takes with it. */
    fun onDataLoaded(accessibleGroupsIds: Array<Long>, action: () -> Unit)
}
