/*
 * Matches proxies that use the given identity id and are also marked shared.
 */
package sharing

import com.server.auditor.ssh.client.database.models.ProxyDBModel

internal class ProxyIdentityMatchPredicate(
    private val targetIdentityId: Long
) : (ProxyDBModel) -> Boolean {

    override fun invoke(proxy: ProxyDBModel) =
        (proxy.identityId == targetIdentityId) && proxy.isShared
}
