/*
 * Keeps one lazily built instance of each application component and hands them out through typed
 * getters. Most fields hold a Kotlin Lazy whose factory object runs on the first getValue and
 * whose result every later call returns. Many factories ask this same singleton for their own
 * inputs, so the first request for one component can build a chain of others, for example
 * navigation router, then host store, API-key provider and fixed executor. Only three getters
 * bypass a Lazy: the secure store is rebuilt whenever TermiusStorage.getInstance() returns a
 * different object, sync converters are fetched from AppComponents on each call, and the database
 * version supplier is stored as is.
 */
package com.server.auditor.ssh.client.app;

import api.GroupApiRepository;
import api.MemberApiRepository;
import api.SyncStore;

import appcontext.ContextProvider;

import auth.AuthStore;
import auth.KeyStore2;

import cloud.CloudSerializer;
import cloud.CloudSyncOrchestrator;
import cloud.CloudSyncer;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.billing.GoogleBillingClientLifecycle;
import com.server.auditor.ssh.client.navigation.NavigationController;

import connections.RecentConnectionStore;

import data.AvatarsCacheRepository;
import data.CompletionStore;
import data.CredentialStore;
import data.KeyValueBridge;
import data.LoadMoreListener;
import data.RemoteRepository;
import data.SecureStore;

import gateway.StorageGateway;

import interactors.CentrifugeClientInteractor;
import interactors.SettingsStore;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import purchases.PurchaseHelper;

import records.AccountRepository;
import records.SyncRecordStore;
import records.TagRecordStore;

import repositories.ClockSource;
import repositories.HostDbAdapters;
import repositories.HostStore;
import repositories.InsensitiveCache;
import repositories.KeyValueRepository;
import repositories.SessionStore;
import repositories.SnippetRepository;
import repositories.SnippetStore;
import repositories.SyncConverters;
import repositories.TagStore;

import tracking.Analytics;
import tracking.PurchaseTracker;

import users.UserStore;

// Holds the lazily created, application-wide component instances.
public final class AppComponents2 {
    /**
     * Assigned before any Lazy field; the private constructor does nothing, and factories reach
     * the getters through this instance only after class initialization has finished.
     */
    public static final AppComponents2 instance = new AppComponents2();
    /**
     * Field initializers and the static block run in text order, so this holder and
     * backgroundExecutor exist before the static block runs; both use lazy's default mode. This
     * dispatcher is the one the API-key-backed stores all share.
     */
    private static final Lazy fixedExecutor = LazyKt.lazy(FixedExecutorFactory.INSTANCE);
    /**
     * A second one-thread pool, distinct from fixedExecutor's, so tasks queued on one never wait
     * behind tasks queued on the other.
     */
    private static final Lazy backgroundExecutor = LazyKt.lazy(BackgroundExecutorFactory.INSTANCE);
    private static final Lazy navigationRouter;
    private static final Lazy settingsStore;
    private static final Lazy contextProvider;
    private static final Lazy keyValueRepository;
    private static final Lazy clock;
    private static final Lazy purchaseTracker;
    private static final Lazy hostStore;
    private static final Lazy snippetStore;
    private static final Lazy apiKeyProvider;
    private static final Lazy cache;
    private static final Lazy tagStore;
    private static final Lazy snippetRepository;
    private static final Lazy tagRecordStore;
    private static final Lazy hostSyncStore;
    private static final Lazy keyStore;
    private static final Lazy userStore;
    private static final Lazy authStore;
    private static final Lazy hostDbAdapters;
    private static final Lazy syncRecordStore;
    private static final Lazy sessionStore;
    /**
     * Default Gson, which leaves null fields out; all but one of the factories here that take a
     * Gson get this one.
     */
    private static final Lazy jsonConverter;
    /**
     * Gson with serializeNulls; its getter, unlike the others, null-checks the value before
     * casting it.
     */
    private static final Lazy jsonConverterWithNulls;
    /** Over the settings of [secureStoreOwner], the TermiusStorage it was built for. */
    private static SecureStore secureStore;
    /**
     * Null until getSecureStore first runs; compared by reference with
     * TermiusStorage.getInstance() to decide whether the secure store must be built again.
     */
    private static TermiusStorage secureStoreOwner;
    private static final Lazy credentialStore;
    private static final Lazy syncStore;
    private static final Lazy keyValueBridge;
    private static final Lazy remoteRepository;
    private static final Lazy localRepository;
    /**
     * One-thread dispatcher of its own, handed to the sync manager, separate from fixedExecutor's
     * thread.
     */
    private static final Lazy singleExecutor;
    private static final Lazy syncManager;
    private static final Lazy syncEngine;
    private static final Lazy syncCoordinator;
    private static final Lazy storageGateway;
    private static final Lazy encryptor;
    /**
     * Not wrapped in Lazy: the supplier holds no state and reads TermiusStorage's database version
     * each time it is invoked.
     */
    private static final Function0<Integer> databaseVersionSupplier;
    private static final Lazy completionStore;
    private static final Lazy cloudSerializer;
    private static final Lazy cloudSyncer;
    private static final Lazy cloudSyncOrchestrator;
    private static final Lazy purchaseHelper;
    private static final Lazy recentConnectionStore;
    private static final Lazy billingLifecycle;
    /**
     * Assigned by its field initializer, which runs before the static block; Analytics::new adapts
     * the no-argument constructor to Function0 for the default synchronized lazy.
     */
    private static final Lazy analytics = LazyKt.lazy(Analytics::new);

    static {
        // SYNCHRONIZED takes a lock, so even when two threads reach one of the values below for the
        // first time together, its factory completes only once and both get the same instance.
        // From secureStore on, the default mode, which is also synchronized, is used.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.SYNCHRONIZED;
        // Registration order here does not set build order: each value is built when its getter is
        // first called, so a factory may ask for a holder assigned further down.
        navigationRouter = LazyKt.lazy(mode, NavigationRouterFactory.INSTANCE);
        settingsStore = LazyKt.lazy(mode, SettingsStoreFactory.INSTANCE);
        contextProvider = LazyKt.lazy(mode, ContextProviderFactory.INSTANCE);
        keyValueRepository = LazyKt.lazy(mode, KeyValueRepositoryFactory.INSTANCE);
        clock = LazyKt.lazy(mode, ClockProvider.INSTANCE);
        purchaseTracker = LazyKt.lazy(mode, PurchaseTrackerFactory.INSTANCE);
        hostStore = LazyKt.lazy(mode, HostStoreFactory.INSTANCE);
        snippetStore = LazyKt.lazy(mode, SnippetStoreFactory.INSTANCE);
        // Fifteen of the factories take this provider, each paired with fixedExecutor, so all of
        // them share one AppServices and one dispatcher thread.
        apiKeyProvider = LazyKt.lazy(mode, ApiKeyProviderFactory.INSTANCE);
        cache = LazyKt.lazy(mode, InsensitiveCacheFactory.INSTANCE);
        tagStore = LazyKt.lazy(mode, TagStoreFactory.INSTANCE);
        snippetRepository = LazyKt.lazy(mode, SnippetRepositoryFactory.INSTANCE);
        tagRecordStore = LazyKt.lazy(mode, TagRecordStoreFactory.INSTANCE);
        hostSyncStore = LazyKt.lazy(mode, HostSyncStoreFactory.INSTANCE);
        keyStore = LazyKt.lazy(mode, KeyStoreFactory.INSTANCE);
        userStore = LazyKt.lazy(mode, UserStoreFactory.INSTANCE);
        authStore = LazyKt.lazy(mode, AuthStoreFactory.INSTANCE);
        hostDbAdapters = LazyKt.lazy(mode, HostDbAdaptersFactory.INSTANCE);
        syncRecordStore = LazyKt.lazy(mode, SyncRecordStoreFactory.INSTANCE);
        sessionStore = LazyKt.lazy(mode, SessionStoreFactory.INSTANCE);
        jsonConverter = LazyKt.lazy(mode, GsonFactory.INSTANCE);
        jsonConverterWithNulls = LazyKt.lazy(mode, GsonWithNullsFactory.INSTANCE);
        credentialStore = LazyKt.lazy(CredentialStoreFactory.INSTANCE);
        syncStore = LazyKt.lazy(SyncStoreFactory.INSTANCE);
        keyValueBridge = LazyKt.lazy(KeyValueBridgeFactory.INSTANCE);
        remoteRepository = LazyKt.lazy(RemoteRepositoryFactory.INSTANCE);
        localRepository = LazyKt.lazy(LocalRepositoryFactory.INSTANCE);
        singleExecutor = LazyKt.lazy(SingleExecutorFactory.INSTANCE);
        syncManager = LazyKt.lazy(SyncManagerFactory.INSTANCE);
        syncEngine = LazyKt.lazy(SyncEngineFactory.INSTANCE);
        syncCoordinator = LazyKt.lazy(SyncCoordinatorFactory.INSTANCE);
        storageGateway = LazyKt.lazy(StorageGatewayFactory.INSTANCE);
        encryptor = LazyKt.lazy(EncryptorFactory.INSTANCE);
        databaseVersionSupplier = DatabaseVersionSupplier.INSTANCE;
        completionStore = LazyKt.lazy(CompletionStoreFactory.INSTANCE);
        cloudSerializer = LazyKt.lazy(CloudSerializerFactory.INSTANCE);
        cloudSyncer = LazyKt.lazy(CloudSyncerFactory.INSTANCE);
        cloudSyncOrchestrator = LazyKt.lazy(CloudSyncOrchestratorFactory.INSTANCE);
        purchaseHelper = LazyKt.lazy(PurchaseHelperFactory.INSTANCE);
        recentConnectionStore = LazyKt.lazy(RecentConnectionStoreFactory.INSTANCE);
        billingLifecycle = LazyKt.lazy(BillingLifecycleFactory.INSTANCE);
    }

    /**
     * Private so that instance stays the only object; every field is static, so the instance
     * carries no state of its own.
     */
    private AppComponents2() {
    }

    /**
     * Each getter like this one casts the Lazy's value to its type; on the first call the factory
     * runs under the holder's lock, and if it throws, the exception reaches the caller and the
     * next call runs the factory again.
     */
    public final RecentConnectionStore getRecentConnectionStore() {
        return (RecentConnectionStore) recentConnectionStore.getValue();
    }

    public final SessionStore getSessionStore() {
        return (SessionStore) sessionStore.getValue();
    }

    public final ExecutorCoroutineDispatcher getFixedExecutor() {
        return (ExecutorCoroutineDispatcher) fixedExecutor.getValue();
    }

    public final PurchaseHelper getPurchaseHelper() {
        return (PurchaseHelper) purchaseHelper.getValue();
    }

    /**
     * The first call also builds the key-value repository, host store, clock, cache and snippet
     * store, through NavigationRouterFactory.
     */
    public final NavigationController getNavigationRouter() {
        return (NavigationController) navigationRouter.getValue();
    }

    public final TagStore getTagStore() {
        return (TagStore) tagStore.getValue();
    }

    public final RemoteRepository getRemoteRepository() {
        return (RemoteRepository) remoteRepository.getValue();
    }

    public final LoadMoreListener getLocalRepository() {
        return (LoadMoreListener) localRepository.getValue();
    }

    public final AppServices getApiKeyProvider() {
        // Returns AppServices rather than an ApiKey: the key itself is read through ApiKeySupplier
        // whenever that supplier is invoked.
        return (AppServices) apiKeyProvider.getValue();
    }

    public final AccountRepository getHostSyncStore() {
        return (AccountRepository) hostSyncStore.getValue();
    }

    public final SnippetRepository getSnippetRepository() {
        return (SnippetRepository) snippetRepository.getValue();
    }

    public final SyncStore getSyncStore() {
        return (SyncStore) syncStore.getValue();
    }

    public final ExecutorCoroutineDispatcher getBackgroundExecutor() {
        return (ExecutorCoroutineDispatcher) backgroundExecutor.getValue();
    }

    public final AuthStore getAuthStore() {
        return (AuthStore) authStore.getValue();
    }

    public final KeyStore2 getKeyStore() {
        return (KeyStore2) keyStore.getValue();
    }

    public final UserStore getUserStore() {
        return (UserStore) userStore.getValue();
    }

    public final SnippetStore getSnippetStore() {
        return (SnippetStore) snippetStore.getValue();
    }

    public final CredentialStore getCredentialStore() {
        return (CredentialStore) credentialStore.getValue();
    }

    /** Built again for a new TermiusStorage (a new application: a new process, or a new test), as AppComponents is. */
    public final synchronized SecureStore getSecureStore() {
        // Synchronized on the singleton, so two threads calling together at a storage change build
        // one store. Example: on the first call the owner is null, so a store is built and the
        // current storage recorded; later calls with the same storage return it; once
        // getInstance() returns another object, the next call builds a new store over that
        // storage's repository.
        if (secureStoreOwner != TermiusStorage.getInstance()) {
            secureStore = SecureStoreFactory.INSTANCE.invoke();
            // The owner is recorded only after the factory returns, so a factory that throws
            // leaves the old store and owner in place and the next call tries again.
            secureStoreOwner = TermiusStorage.getInstance();
        }
        return secureStore;
    }

    public final InsensitiveCache getCache() {
        return (InsensitiveCache) cache.getValue();
    }

    public final AvatarsCacheRepository getEncryptor() {
        return (AvatarsCacheRepository) encryptor.getValue();
    }

    public final KeyValueBridge getKeyValueBridge() {
        return (KeyValueBridge) keyValueBridge.getValue();
    }

    public final CentrifugeClientInteractor getSyncManager() {
        // The first call can build the sync store, key-value bridge, local and remote
        // repositories, default Gson and single executor along with it.
        return (CentrifugeClientInteractor) syncManager.getValue();
    }

    public final ExecutorCoroutineDispatcher getSingleExecutor() {
        return (ExecutorCoroutineDispatcher) singleExecutor.getValue();
    }

    /** The one sync client's converters: those of the sync service that AppComponents builds for the app's database. */
    public final SyncConverters getSyncConverters() {
        // Not cached here: each call goes through AppComponents and its sync service helper, so
        // the result follows whatever those return at the time.
        return AppComponents.getInstance().getSyncServiceHelper().getConverters();
    }

    public final HostDbAdapters getHostDbAdapters() {
        return (HostDbAdapters) hostDbAdapters.getValue();
    }

    public final ContextProvider getContextProvider() {
        return (ContextProvider) contextProvider.getValue();
    }

    public final CompletionStore getCompletionStore() {
        return (CompletionStore) completionStore.getValue();
    }

    public final SyncRecordStore getSyncRecordStore() {
        return (SyncRecordStore) syncRecordStore.getValue();
    }

    public final Function0<Integer> getDatabaseVersionSupplier() {
        // Returns the supplier, not a number; callers invoke it to read the version at that
        // moment.
        return databaseVersionSupplier;
    }

    public final CloudSerializer getCloudSerializer() {
        return (CloudSerializer) cloudSerializer.getValue();
    }

    public final CloudSyncer getCloudSyncer() {
        return (CloudSyncer) cloudSyncer.getValue();
    }

    public final CloudSyncOrchestrator getCloudSyncOrchestrator() {
        return (CloudSyncOrchestrator) cloudSyncOrchestrator.getValue();
    }

    public final TagRecordStore getTagRecordStore() {
        return (TagRecordStore) tagRecordStore.getValue();
    }

    public final StorageGateway getStorageGateway() {
        return (StorageGateway) storageGateway.getValue();
    }

    public final PurchaseTracker getPurchaseTracker() {
        return (PurchaseTracker) purchaseTracker.getValue();
    }

    public final GoogleBillingClientLifecycle getBillingLifecycle() {
        // Not built until first requested, so the process lifecycle and ConfigManager are obtained
        // then, not at class load.
        return (GoogleBillingClientLifecycle) billingLifecycle.getValue();
    }

    public final SettingsStore getSettingsStore() {
        return (SettingsStore) settingsStore.getValue();
    }

    public final HostStore getHostStore() {
        return (HostStore) hostStore.getValue();
    }

    public final KeyValueRepository getKeyValueRepository() {
        return (KeyValueRepository) keyValueRepository.getValue();
    }

    public final ClockSource getClock() {
        return (ClockSource) clock.getValue();
    }

    public final Gson getJsonConverter() {
        return (Gson) jsonConverter.getValue();
    }

    public final Gson getJsonConverterWithNulls() {
        Object value = jsonConverterWithNulls.getValue();

        // Throws NullPointerException with that getter text if the value is null; the other
        // getters cast without this check.
        Intrinsics.checkNotNullExpressionValue(value, "<get-jsonConverterWithNulls>(...)");
        return (Gson) value;
    }

    public final GroupApiRepository getSyncCoordinator() {
        return (GroupApiRepository) syncCoordinator.getValue();
    }

    public final MemberApiRepository getSyncEngine() {
        return (MemberApiRepository) syncEngine.getValue();
    }

    public final Analytics getAnalytics() {
        // Analytics is built with no inputs, so its first access never triggers other components.
        return (Analytics) analytics.getValue();
    }
}
