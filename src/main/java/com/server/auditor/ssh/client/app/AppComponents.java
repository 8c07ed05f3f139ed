/*
 * Serves as a process-wide locator that opens the app's SQLite database once, wraps that one
 * handle in an adapter per table and a few repositories, and hands them out through getters.
 * getInstance builds the locator lazily from the application context and rebuilds it when that
 * context changes, so callers share one database handle per application. The table adapters and
 * repositories are made eagerly in the constructor. The sync helper is made on first request. The
 * API adapters and the duplicate-host repository are made anew on each call, each over a shared
 * table adapter.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.synchronization.api.adapters.SshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.SyncedRowApiAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.synchronization.api.adapters.TelnetConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedSshConfigIdentityApiAdapter;
import com.server.auditor.ssh.client.synchronization.api.adapters.credentialssharing.SharedTelnetConfigIdentityApiAdapter;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.server.auditor.ssh.client.database.DbHelper;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.CompletionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HistoryDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.LastConnectionDBAdapter;
import com.server.auditor.ssh.client.database.adapters.MultiKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ShortcutsTrainDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshCertificateDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;

import ji.DuplicateHostRepository;

import kg.GroupDBRepository;

import repository.HostDBRepository;
import repository.IdentityRepository;

/**
 * The older service locator: hands out one adapter per table of the app's database, all over the
 * one database that it opens on first use.
 */
public final class AppComponents {

  /**
   * The locator in use. It is assigned only inside getInstance, which is static and synchronized,
   * so reads and replacements happen under the class lock.
   */
  private static AppComponents instance;

  /**
   * The application context this locator was built for. getInstance compares it by identity, not
   * equality, to decide whether the locator must be rebuilt.
   */
  private final Context context;
  /**
   * Each adapter field from here through the completion adapter wraps the same database handle,
   * opened once in the constructor.
   */
  private final HostsDBAdapter hostDBAdapter;
  private final GroupDBAdapter groupDBAdapter;
  private final IdentityDBAdapter identityDBAdapter;
  private final SshKeyDBAdapter sshKeyDBAdapter;
  private final SshCertificateDBAdapter sshCertificateDBAdapter;
  private final SshConfigDBAdapter sshConfigDBAdapter;
  private final TelnetConfigDBAdapter telnetConfigDBAdapter;
  private final SshConfigIdentityDBAdapter sshConfigIdentityDBAdapter;
  private final TelnetConfigIdentityDBAdapter telnetConfigIdentityDBAdapter;
  private final SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityDBAdapter;
  private final SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityDBAdapter;
  private final ProxyDBAdapter proxyDBAdapter;
  private final TagDBAdapter tagDBAdapter;
  private final TagHostDBAdapter tagHostDBAdapter;
  private final SnippetDBAdapter snippetDBAdapter;
  private final SnippetPackageDBAdapter snippetPackageDBAdapter;
  private final ShortcutsTrainDBAdapter shortcutsTrainDBAdapter;
  private final SnippetHostDBAdapter snippetHostDBAdapter;
  private final KnownHostsDBAdapter knownHostsDBAdapter;
  private final PFRulesDBAdapter pfRulesDBAdapter;
  private final ChainHostsDBAdapter chainHostsDBAdapter;
  private final HistoryDBAdapter historyDBAdapter;
  private final LastConnectionDBAdapter lastConnectionDBAdapter;
  private final CompletionDBAdapter completionDBAdapter;
  /**
   * These repositories are built from this locator's own adapters, or from the locator itself,
   * rather than opening the database again.
   */
  private final GroupDBRepository groupDBRepository;
  private final HostDBRepository hostDBRepository;
  private final IdentityRepository identityRepository;
  /**
   * This is the one adapter built by a field initializer and given no database, unlike the others.
   * It exists before the constructor body opens the database.
   */
  private final MultiKeyDBAdapter multiKeyDBAdapter = new MultiKeyDBAdapter();
  /**
   * Not final: it stays null until getSyncServiceHelper first runs. A locator rebuilt for a new
   * context starts again without one.
   */
  private SyncServiceHelper syncServiceHelper;

  /**
   * Private, so getInstance is the one way to get a locator. Building one opens the database on
   * the calling thread, so the first getInstance call per context pays that cost.
   */
  private AppComponents(Context context) {
    this.context = context;
    // This single handle is passed to every adapter below; none of them opens its own.
    SQLiteDatabase database = new DbHelper(context).getWritableDatabase();
    hostDBAdapter = new HostsDBAdapter(database);
    groupDBAdapter = new GroupDBAdapter(database);
    identityDBAdapter = new IdentityDBAdapter(database);
    sshKeyDBAdapter = new SshKeyDBAdapter(database);
    sshCertificateDBAdapter = new SshCertificateDBAdapter(database);
    sshConfigDBAdapter = new SshConfigDBAdapter(database);
    telnetConfigDBAdapter = new TelnetConfigDBAdapter(database);
    sshConfigIdentityDBAdapter = new SshConfigIdentityDBAdapter(database);
    telnetConfigIdentityDBAdapter = new TelnetConfigIdentityDBAdapter(database);
    sharedSshConfigIdentityDBAdapter = new SharedSshConfigIdentityDBAdapter(database);
    sharedTelnetConfigIdentityDBAdapter = new SharedTelnetConfigIdentityDBAdapter(database);
    proxyDBAdapter = new ProxyDBAdapter(database);
    tagDBAdapter = new TagDBAdapter(database);
    tagHostDBAdapter = new TagHostDBAdapter(database);
    snippetDBAdapter = new SnippetDBAdapter(database);
    snippetPackageDBAdapter = new SnippetPackageDBAdapter(database);
    shortcutsTrainDBAdapter = new ShortcutsTrainDBAdapter(database);
    snippetHostDBAdapter = new SnippetHostDBAdapter(database);
    knownHostsDBAdapter = new KnownHostsDBAdapter(database);
    pfRulesDBAdapter = new PFRulesDBAdapter(database);
    chainHostsDBAdapter = new ChainHostsDBAdapter(database);
    historyDBAdapter = new HistoryDBAdapter(database);
    lastConnectionDBAdapter = new LastConnectionDBAdapter(database);
    completionDBAdapter = new CompletionDBAdapter(database);
    // The repositories come after the adapters because they take adapter fields assigned just
    // above.
    groupDBRepository = new GroupDBRepository(groupDBAdapter);
    // HostDBRepository is handed the locator itself rather than one adapter. By this point every
    // adapter field is already set, though identityRepository is not yet.
    hostDBRepository = new HostDBRepository(this);
    identityRepository = new IdentityRepository(identityDBAdapter);
  }

  /**
   * The class lock ensures that two threads asking at once for the same context get one locator,
   * and that the database is opened once.
   */
  public static synchronized AppComponents getInstance() {
    // The context is fetched on every call. When it differs from the stored one, the whole locator
    // is replaced with new adapters over a new handle. Callers still holding adapters from the old
    // locator keep using its handle.
    Context context = TermiusApplication.getAppContext();
    // A new application (a new process, or a new test) gets its own database.
    if (instance == null || instance.context != context) {
      instance = new AppComponents(context);
    }
    return instance;
  }

  /**
   * This getter and the others through getMultiKeyDBAdapter return the same instance on every
   * call, for as long as this locator stays current.
   */
  public HostsDBAdapter getHostDBAdapter() {
    return hostDBAdapter;
  }

  public GroupDBAdapter getGroupDBAdapter() {
    return groupDBAdapter;
  }

  public IdentityDBAdapter getIdentityDBAdapter() {
    return identityDBAdapter;
  }

  public SshKeyDBAdapter getSshKeyDBAdapter() {
    return sshKeyDBAdapter;
  }

  public SshCertificateDBAdapter getSshCertificateDBAdapter() {
    return sshCertificateDBAdapter;
  }

  public SshConfigDBAdapter getSshConfigDBAdapter() {
    return sshConfigDBAdapter;
  }

  public TelnetConfigDBAdapter getTelnetConfigDBAdapter() {
    return telnetConfigDBAdapter;
  }

  public SshConfigIdentityDBAdapter getSshConfigIdentityDBAdapter() {
    return sshConfigIdentityDBAdapter;
  }

  public TelnetConfigIdentityDBAdapter getTelnetConfigIdentityDBAdapter() {
    return telnetConfigIdentityDBAdapter;
  }

  public SharedSshConfigIdentityDBAdapter getSharedSshConfigIdentityDBAdapter() {
    return sharedSshConfigIdentityDBAdapter;
  }

  public SharedTelnetConfigIdentityDBAdapter getSharedTelnetConfigIdentityDBAdapter() {
    return sharedTelnetConfigIdentityDBAdapter;
  }

  public ProxyDBAdapter getProxyDBAdapter() {
    return proxyDBAdapter;
  }

  public TagDBAdapter getTagDBAdapter() {
    return tagDBAdapter;
  }

  public TagHostDBAdapter getTagHostDBAdapter() {
    return tagHostDBAdapter;
  }

  public SnippetDBAdapter getSnippetDBAdapter() {
    return snippetDBAdapter;
  }

  public SnippetPackageDBAdapter getSnippetPackageDBAdapter() {
    return snippetPackageDBAdapter;
  }

  public ShortcutsTrainDBAdapter getShortcutsTrainDBAdapter() {
    return shortcutsTrainDBAdapter;
  }

  public SnippetHostDBAdapter getSnippetHostDBAdapter() {
    return snippetHostDBAdapter;
  }

  public KnownHostsDBAdapter getKnownHostsDBAdapter() {
    return knownHostsDBAdapter;
  }

  public PFRulesDBAdapter getPfRulesDBAdapter() {
    return pfRulesDBAdapter;
  }

  public ChainHostsDBAdapter getChainHostsDBAdapter() {
    return chainHostsDBAdapter;
  }

  public HistoryDBAdapter getHistoryDBAdapter() {
    return historyDBAdapter;
  }

  public LastConnectionDBAdapter getLastConnectionDBAdapter() {
    return lastConnectionDBAdapter;
  }

  public CompletionDBAdapter getCompletionDBAdapter() {
    return completionDBAdapter;
  }

  public GroupDBRepository getGroupDBRepository() {
    return groupDBRepository;
  }

  public HostDBRepository getHostDBRepository() {
    return hostDBRepository;
  }

  public IdentityRepository getIdentityRepository() {
    return identityRepository;
  }

  public MultiKeyDBAdapter getMultiKeyDBAdapter() {
    return multiKeyDBAdapter;
  }

  /**
   * Returns a new repository on each call, bound to this locator and to whatever sync helper the
   * caller passes. That helper need not be the one getSyncServiceHelper holds.
   */
  public DuplicateHostRepository createDuplicateHostRepository(SyncServiceHelper syncServiceHelper) {
    return new DuplicateHostRepository(this, syncServiceHelper);
  }

  /** Built on first use by SyncConvertersFactory, which reads this database's adapters through getInstance(). */
  public synchronized SyncServiceHelper getSyncServiceHelper() {
    // This check runs under the instance lock, so concurrent first calls build only one helper.
    // The helper takes the history adapter directly, while the converters reach the other adapters
    // through getInstance. getInstance returns this same locator as long as the context is
    // unchanged.
    if (syncServiceHelper == null) {
      syncServiceHelper = new SyncServiceHelper(SyncConvertersFactory.INSTANCE.invoke(), historyDBAdapter);
    }
    return syncServiceHelper;
  }

  /**
   * Each API adapter getter builds a new wrapper per call over the shared table adapter. Wrappers
   * from two calls are distinct objects over the same table adapter.
   */
  public SshConfigIdentityApiAdapter getSshConfigIdentityApiAdapter() {
    return new SshConfigIdentityApiAdapter(sshConfigIdentityDBAdapter);
  }

  public TelnetConfigIdentityApiAdapter getTelnetConfigIdentityApiAdapter() {
    return new TelnetConfigIdentityApiAdapter(telnetConfigIdentityDBAdapter);
  }

  public SharedSshConfigIdentityApiAdapter getSharedSshConfigIdentityApiAdapter() {
    return new SharedSshConfigIdentityApiAdapter(sharedSshConfigIdentityDBAdapter);
  }

  public SharedTelnetConfigIdentityApiAdapter getSharedTelnetConfigIdentityApiAdapter() {
    return new SharedTelnetConfigIdentityApiAdapter(sharedTelnetConfigIdentityDBAdapter);
  }
  /**
   * One generic wrapper type serves these seven tables. The diamond infers the model type from
   * each getter's declared return type.
   */
  public SyncedRowApiAdapter<GroupDBModel> getGroupApiAdapter() {
    return new SyncedRowApiAdapter<>(groupDBAdapter);
  }

  public SyncedRowApiAdapter<HostDBModel> getHostsApiAdapter() {
    return new SyncedRowApiAdapter<>(hostDBAdapter);
  }

  public SyncedRowApiAdapter<SshRemoteConfigDBModel> getSshConfigApiAdapter() {
    return new SyncedRowApiAdapter<>(sshConfigDBAdapter);
  }

  public SyncedRowApiAdapter<TelnetRemoteConfigDBModel> getTelnetConfigApiAdapter() {
    return new SyncedRowApiAdapter<>(telnetConfigDBAdapter);
  }

  public SyncedRowApiAdapter<IdentityDBModel> getIdentityApiAdapter() {
    return new SyncedRowApiAdapter<>(identityDBAdapter);
  }

  public SyncedRowApiAdapter<SshKeyDBModel> getSshKeyApiAdapter() {
    return new SyncedRowApiAdapter<>(sshKeyDBAdapter);
  }

  /**
   * Like the getters above it, this returns a new wrapper on every call; no API adapter is kept in
   * a field.
   */
  public SyncedRowApiAdapter<ProxyDBModel> getProxyApiAdapter() {
    return new SyncedRowApiAdapter<>(proxyDBAdapter);
  }
}
