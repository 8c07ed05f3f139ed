/*
 * Suspending wrapper that hands its arguments straight to shareGroupRecursively.
 */
package sharing

internal suspend fun SharingHelper.shareGroupRecursivelyCoroutine(
    group: GroupTree,
    shareChildren: Boolean
) : ShareGroupResult = shareGroupRecursively(group, shareChildren)
