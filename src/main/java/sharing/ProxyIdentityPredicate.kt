/*
 * Matches shared proxies whose identityId equals the given identity id; unshared proxies are
 * rejected.
 */
package sharing

import com.server.auditor.ssh.client.database.models.ProxyDBModel

internal class ProxyIdentityPredicate(
    private val targetIdentityId: Long
) : (ProxyDBModel) -> Boolean {

    override fun invoke(proxy: ProxyDBModel) =
        (proxy.identityId == targetIdentityId) && proxy.isShared
}
