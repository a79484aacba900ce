/*
 * Bundles one notifier, one rule proxy and one block-history listener for each VPN context.
 */
package org.oblafen.dns66.vpn.context

import org.oblafen.dns66.rule.RuleProxy

/**
 *  Desc:存放服务本地上下文
 */
class VpnContext {
    val notify = VpnNotify()
    val ruleProxy = RuleProxy()
    val blockHistoryListener=BlockHistoryListener()
}
