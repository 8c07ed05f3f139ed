/*
 * Builds a SyncConverters object from a new SyncClient, ten new per-kind converters and eleven
 * database adapters taken from AppComponents. Everything except the adapters is created fresh on
 * each invoke and nothing here caches the result, so two calls give two independent sets. The sync
 * flag handed to the SyncClient is the boolean TermiusStorage reports at build time.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.ChangePasswordConverters;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import repositories.SyncConverters;

import sync.RequestFactory;
import sync.SyncClient;
import sync.SyncConfig;

final class SyncConvertersFactory extends Lambda<SyncConverters> implements Function0<SyncConverters> {

  public static final SyncConvertersFactory INSTANCE = new SyncConvertersFactory();

  SyncConvertersFactory() {
    super(0);
  }

  /**
   * Construction runs in order: SyncClient, then converters, then adapters with their null checks,
   * so a missing adapter throws NullPointerException after the client and converters were made,
   * and those are discarded.
   */
  @Override
  public final SyncConverters invoke() {
    // The sync flag is read when these converters are built, and read again by the SyncClient
    // whenever the plan changes (a profile sync, logout).
    SyncClient syncClient = new SyncClient(
      new RequestFactory(
        new SyncConfig()),
      TermiusStorage.getInstance().isSyncEnabled()
    );

    // Each converter comes from ChangePasswordConverters through a no-argument constructor, so
    // none of them takes anything from AppComponents.
    ChangePasswordConverters.SshKeyConverter sshKeyConverter = new ChangePasswordConverters.SshKeyConverter();
    ChangePasswordConverters.IdentityConverter identityConverter = new ChangePasswordConverters.IdentityConverter();
    ChangePasswordConverters.HostConverter hostConverter = new ChangePasswordConverters.HostConverter();
    ChangePasswordConverters.RuleConverter ruleConverter = new ChangePasswordConverters.RuleConverter();
    ChangePasswordConverters.GroupConverter groupConverter = new ChangePasswordConverters.GroupConverter();
    ChangePasswordConverters.TagConverter tagConverter = new ChangePasswordConverters.TagConverter();
    ChangePasswordConverters.SnippetConverter snippetConverter = new ChangePasswordConverters.SnippetConverter();
    ChangePasswordConverters.SnippetPackageConverter snippetPackageConverter = new ChangePasswordConverters.SnippetPackageConverter();
    ChangePasswordConverters.KnownHostConverter knownHostConverter = new ChangePasswordConverters.KnownHostConverter();
    ChangePasswordConverters.ProxyConverter proxyConverter = new ChangePasswordConverters.ProxyConverter();

    // Each adapter is fetched from AppComponents.getInstance() anew and checked at once; the
    // message names the getter, so a null proxy adapter fails with text naming
    // getInstance().proxyDBAdapter after nine adapters were fetched.
    SshKeyDBAdapter sshKeyDBAdapter = AppComponents.getInstance().getSshKeyDBAdapter();
    Intrinsics.checkNotNullExpressionValue(sshKeyDBAdapter, "getInstance().sshKeyDBAdapter");

    IdentityDBAdapter identityDBAdapter = AppComponents.getInstance().getIdentityDBAdapter();
    Intrinsics.checkNotNullExpressionValue(identityDBAdapter, "getInstance().identityDBAdapter");

    HostsDBAdapter hostsDBAdapter = AppComponents.getInstance().getHostDBAdapter();
    Intrinsics.checkNotNullExpressionValue(hostsDBAdapter, "getInstance().hostDBAdapter");

    PFRulesDBAdapter pFRulesDBAdapter = AppComponents.getInstance().getPfRulesDBAdapter();
    Intrinsics.checkNotNullExpressionValue(pFRulesDBAdapter, "getInstance().pfRulesDBAdapter");

    GroupDBAdapter groupDBAdapter = AppComponents.getInstance().getGroupDBAdapter();
    Intrinsics.checkNotNullExpressionValue(groupDBAdapter, "getInstance().groupDBAdapter");

    TagDBAdapter tagDBAdapter = AppComponents.getInstance().getTagDBAdapter();
    Intrinsics.checkNotNullExpressionValue(tagDBAdapter, "getInstance().tagDBAdapter");

    SnippetDBAdapter snippetDBAdapter = AppComponents.getInstance().getSnippetDBAdapter();
    Intrinsics.checkNotNullExpressionValue(snippetDBAdapter, "getInstance().snippetDBAdapter");

    // The snippet package adapter appears here but not in HostDbAdaptersFactory, which instead has
    // telnet config, tag-host, snippet-host and chain-host adapters.
    SnippetPackageDBAdapter snippetPackageDBAdapter = AppComponents.getInstance().getSnippetPackageDBAdapter();
    Intrinsics.checkNotNullExpressionValue(snippetPackageDBAdapter, "getInstance().snippetPackageDBAdapter");

    KnownHostsDBAdapter knownHostsDBAdapter = AppComponents.getInstance().getKnownHostsDBAdapter();
    Intrinsics.checkNotNullExpressionValue(knownHostsDBAdapter, "getInstance().knownHostsDBAdapter");

    ProxyDBAdapter proxyDBAdapter = AppComponents.getInstance().getProxyDBAdapter();
    Intrinsics.checkNotNullExpressionValue(proxyDBAdapter, "getInstance().proxyDBAdapter");

    // Fetch order equals argument order, so reading down the fetches matches the constructor call;
    // every converter and adapter type differs, so a misplaced argument fails to compile.
    SshConfigDBAdapter sshConfigDBAdapter = AppComponents.getInstance().getSshConfigDBAdapter();
    Intrinsics.checkNotNullExpressionValue(sshConfigDBAdapter, "getInstance().sshConfigDBAdapter");

    // Converters and adapters follow the same kind order: ssh key, identity, host, rule, group,
    // tag, snippet, snippet package, known host, proxy. The SSH config adapter comes last and has
    // no converter of its own.
    return new SyncConverters(syncClient, sshKeyConverter, identityConverter,
      hostConverter, ruleConverter, groupConverter, tagConverter, snippetConverter, snippetPackageConverter,
      knownHostConverter, proxyConverter, sshKeyDBAdapter, identityDBAdapter, hostsDBAdapter,
      pFRulesDBAdapter, groupDBAdapter, tagDBAdapter, snippetDBAdapter, snippetPackageDBAdapter, knownHostsDBAdapter,
      proxyDBAdapter, sshConfigDBAdapter);
  }
}
