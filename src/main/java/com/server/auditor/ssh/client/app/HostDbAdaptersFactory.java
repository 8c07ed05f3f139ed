/*
 * Gathers fourteen database adapters from AppComponents and hands them, with Kotlin's IO
 * dispatcher, to one HostDbAdapters object. AppComponents2 calls it through its lazy holder, so
 * the adapters seen on first access are the ones kept. Each adapter is fetched separately and
 * checked for null right away.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import repositories.HostDbAdapters;

final class HostDbAdaptersFactory extends Lambda<HostDbAdapters> implements Function0<HostDbAdapters> {

  public static final HostDbAdaptersFactory INSTANCE = new HostDbAdaptersFactory();

  HostDbAdaptersFactory() {
    super(0);
  }

  /**
   * Fetches in a fixed sequence and stops at the first null: the check throws NullPointerException
   * whose message names the getter, so a missing tag adapter fails with text naming
   * getInstance().tagDBAdapter after the first six were fetched, and nothing is built.
   */
  @Override
  public final HostDbAdapters invoke() {

    // AppComponents.getInstance() is called again for every adapter rather than once, and each
    // call returns the instance AppComponents holds at that moment.
    GroupDBAdapter groupDBAdapter = AppComponents.getInstance().getGroupDBAdapter();
    Intrinsics.checkNotNullExpressionValue(groupDBAdapter, "getInstance().groupDBAdapter");

    SshConfigDBAdapter sshConfigDBAdapter = AppComponents.getInstance().getSshConfigDBAdapter();
    Intrinsics.checkNotNullExpressionValue(sshConfigDBAdapter, "getInstance().sshConfigDBAdapter");

    TelnetConfigDBAdapter telnetConfigDBAdapter = AppComponents.getInstance().getTelnetConfigDBAdapter();
    Intrinsics.checkNotNullExpressionValue(telnetConfigDBAdapter, "getInstance().telnetConfigDBAdapter");

    HostsDBAdapter hostsDBAdapter = AppComponents.getInstance().getHostDBAdapter();
    Intrinsics.checkNotNullExpressionValue(hostsDBAdapter, "getInstance().hostDBAdapter");

    IdentityDBAdapter identityDBAdapter = AppComponents.getInstance().getIdentityDBAdapter();
    Intrinsics.checkNotNullExpressionValue(identityDBAdapter, "getInstance().identityDBAdapter");

    PFRulesDBAdapter pFRulesDBAdapter = AppComponents.getInstance().getPfRulesDBAdapter();
    Intrinsics.checkNotNullExpressionValue(pFRulesDBAdapter, "getInstance().pfRulesDBAdapter");

    TagDBAdapter tagDBAdapter = AppComponents.getInstance().getTagDBAdapter();
    Intrinsics.checkNotNullExpressionValue(tagDBAdapter, "getInstance().tagDBAdapter");

    TagHostDBAdapter tagHostDBAdapter = AppComponents.getInstance().getTagHostDBAdapter();
    Intrinsics.checkNotNullExpressionValue(tagHostDBAdapter, "getInstance().tagHostDBAdapter");

    SnippetHostDBAdapter snippetHostDBAdapter = AppComponents.getInstance().getSnippetHostDBAdapter();
    Intrinsics.checkNotNullExpressionValue(snippetHostDBAdapter, "getInstance().snippetHostDBAdapter");

    ProxyDBAdapter proxyDBAdapter = AppComponents.getInstance().getProxyDBAdapter();
    Intrinsics.checkNotNullExpressionValue(proxyDBAdapter, "getInstance().proxyDBAdapter");

    SnippetDBAdapter snippetDBAdapter = AppComponents.getInstance().getSnippetDBAdapter();
    Intrinsics.checkNotNullExpressionValue(snippetDBAdapter, "getInstance().snippetDBAdapter");

    KnownHostsDBAdapter knownHostsDBAdapter = AppComponents.getInstance().getKnownHostsDBAdapter();
    Intrinsics.checkNotNullExpressionValue(knownHostsDBAdapter, "getInstance().knownHostsDBAdapter");

    ChainHostsDBAdapter chainHostsDBAdapter = AppComponents.getInstance().getChainHostsDBAdapter();
    Intrinsics.checkNotNullExpressionValue(chainHostsDBAdapter, "getInstance().chainHostsDBAdapter");

    // The SSH key adapter is fetched last here, while SyncConvertersFactory fetches it first; the
    // order only decides which null check fails first.
    SshKeyDBAdapter sshKeyDBAdapter = AppComponents.getInstance().getSshKeyDBAdapter();
    Intrinsics.checkNotNullExpressionValue(sshKeyDBAdapter, "getInstance().sshKeyDBAdapter");

    // This uses the same Dispatchers.getIO() call as the credential and secure store factories.
    CoroutineDispatcher dispatcher = Dispatchers.getIO();

    // Arguments are positional: fourteen adapters in the order fetched, then the dispatcher. Each
    // adapter has its own type, so a swapped pair fails to compile rather than wiring the wrong
    // adapter.
    return new HostDbAdapters(groupDBAdapter, sshConfigDBAdapter, telnetConfigDBAdapter, hostsDBAdapter, identityDBAdapter,
      pFRulesDBAdapter, tagDBAdapter, tagHostDBAdapter, snippetHostDBAdapter, proxyDBAdapter, snippetDBAdapter,
      knownHostsDBAdapter, chainHostsDBAdapter, sshKeyDBAdapter, dispatcher);
  }
}
