package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import com.server.auditor.ssh.client.database.DbHelper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.nio.charset.StandardCharsets;

import app.pincode.BiometricUnlockPreference;
import androidx.biometric.BiometricPrompt;
import data.SecureStore;
import keyvalue.KeyValueStorage;

/**
 * The application's settings. One instance, built by TermiusApplication at start-up.
 */
public final class TermiusStorage {

  private static final String INSENSITIVE_PREFERENCES = "insensitive_settings";

  private static TermiusStorage instance;

  private final InsensitiveKeyValueRepository insensitiveKeyValueRepository;

  private final KeyValueStorage keyValueStorage;

  private final SyncStatusReporter syncStatusReporter = new SyncStatusReporter();

  private final MutableLiveData<Boolean> syncInProgress = new MutableLiveData<>(false);

  private BiometricPrompt.CryptoObject biometricCryptoObject;

  private TermiusStorage(Context context) {
    insensitiveKeyValueRepository = new InsensitiveKeyValueRepository(
        context.getSharedPreferences(INSENSITIVE_PREFERENCES, Context.MODE_PRIVATE));
    keyValueStorage = new KeyValueStorage(
        context.getSharedPreferences("key_value_storage", Context.MODE_PRIVATE));
  }

  static void init(Context context) {
    instance = new TermiusStorage(context);
  }

  public static TermiusStorage getInstance() {
    return instance;
  }

  public InsensitiveKeyValueRepository getInsensitiveKeyValueRepository() {
    return insensitiveKeyValueRepository;
  }

  public KeyValueStorage getKeyValueStorage() {
    return keyValueStorage;
  }

  /** Whether an account is signed in, that is, its device key is stored. */
  public boolean isLoggedIn() {
    return getApiKey() != null;
  }

  /** Whether the signed-in account's plan, as the last profile sync stored it, is a paid one still running. */
  public boolean isPremiumAccount() {
    SecureStore.Plan plan = AppComponents2.instance.getSecureStore().getPlan();
    return isLoggedIn() && plan != null && !plan.getPeriod().isExpired() && !"free".equals(plan.getType());
  }

  /** Marks that an account was just made with a trial from a promo (the sign-up's result 2). */
  public void setJustRegistered(boolean registered) {
    getInsensitiveKeyValueRepository().edit().putBoolean("just_registered", registered).apply();
  }

  /** The account's master password, or null when none is stored. */
  public String getMasterPassword() {
    byte[] password = keyValueStorage.getEncrypted("master_password", null);
    return password == null ? null : new String(password, StandardCharsets.UTF_8);
  }

  /** Whether screens that show secrets are kept out of screenshots; off until it is stored. */
  public boolean isSecureScreenEnabled() {
    return insensitiveKeyValueRepository.getBoolean("secure_screen", false);
  }

  /** The theme of the screens. */
  public int getThemeStyle() {
    return R.style.AppTheme;
  }

  /** Where the state of the cloud sync is reported. */
  public SyncStatusReporter getSyncStatusReporter() {
    return syncStatusReporter;
  }

  /** Whether a full sync runs now; the sync sets it when it starts and ends. */
  public LiveData<Boolean> getSyncStateLiveData() {
    return syncInProgress;
  }

  public void setSyncInProgress(boolean inProgress) {
    syncInProgress.postValue(inProgress);
  }

  /** Whether a pull to refresh may sync: an account is signed in and syncs its data. */
  public boolean isSyncAvailable() {
    return isLoggedIn() && isSyncEnabled();
  }

  /** Whether the account may change or delete the items shared with its team; off until it is stored. */
  public boolean canEditSharedItems() {
    return accountPreferences().getBoolean("can_edit_shared_items", false);
  }

  /** The number of connections in the history, as last shown. */
  public void setHistoryCount(int count) {
    accountPreferences().edit().putInt("history_count", count).apply();
  }

  /** The account's multi-keys, as the JSON that the keychain lists; null when it has none. */
  public byte[] getMultiKeyData() {
    return keyValueStorage.getEncrypted("multi_key_data", null);
  }

  /** Whether this is a debug build (the extra keyboard's shortcut editor then offers its QA keys). */
  public boolean isDebugMode() {
    return TermiusApplication.isDebug();
  }

  /** Whether the signed-in account syncs its data with the cloud: its plan is a paid one still running. */
  public boolean isSyncEnabled() {
    return isPremiumAccount();
  }

  private static SharedPreferences accountPreferences() {
    return TermiusApplication.getAppContext().getSharedPreferences("account", Context.MODE_PRIVATE);
  }

  /** The signed-in account's device key, or null when none is stored. */
  public ApiKey getApiKey() {
    SharedPreferences preferences = accountPreferences();
    String key = preferences.getString("api_key", null);
    return key == null ? null : new ApiKey(preferences.getString("username", ""), key);
  }

  /** Stores the device key; null removes it. */
  public void setApiKey(ApiKey apiKey) {
    accountPreferences().edit()
        .putString("username", apiKey == null ? null : apiKey.getUsername())
        .putString("api_key", apiKey == null ? null : apiKey.getKey())
        .apply();
  }

  /** The account's encrypted settings ([sharing] picks none apart here: there is one store). */
  public TermiusStorage getSecureStorage(boolean sharing) {
    return this;
  }

  /** Stores the account's single sign-on token, encrypted; null removes it. */
  public void setAuthToken(String token) {
    if (token == null) {
      keyValueStorage.remove("auth_token");
    } else {
      keyValueStorage.putEncrypted("auth_token", token.getBytes(StandardCharsets.UTF_8));
    }
  }

  /** Whether in-app messages are held back; off until it is stored. */
  public boolean isMessagesSuppressed() {
    return accountPreferences().getBoolean("messages_suppressed", false);
  }

  /** Whether the account may move its data to the new encryption; off until it is stored. */
  public boolean isNewCryptoMigrationAvailable() {
    return accountPreferences().getBoolean("new_crypto_migration_available", false);
  }

  /** Whether the account's data is already on the new encryption; off until it is stored. */
  public boolean isNewCryptoMigrationDone() {
    return accountPreferences().getBoolean("new_crypto_migration_done", false);
  }

  public void setNewCryptoMigrationAvailable(boolean available) {
    accountPreferences().edit().putBoolean("new_crypto_migration_available", available).apply();
  }

  public void setNewCryptoMigrationDone(boolean done) {
    accountPreferences().edit().putBoolean("new_crypto_migration_done", done).apply();
  }

  /** The schema version of the app's database. */
  public int getDatabaseVersion() {
    return DbHelper.VERSION;
  }

  /** The account's preferences: its key, its team and the state of its sync. */
  public SharedPreferences getPreferences() {
    return accountPreferences();
  }

  /** The server's time of the last full sync, or null before the first one. */
  public String getLastSyncTime() {
    return accountPreferences().getString("last_sync_time", null);
  }

  public void setLastSyncTime(String time) {
    accountPreferences().edit().putString("last_sync_time", time).apply();
  }

  /** The id of the account's team, or -1 when it has none. */
  public int getTeamId() {
    return accountPreferences().getInt("team_id", -1);
  }

  public TermiusStorage setTeamId(int id) {
    accountPreferences().edit().putInt("team_id", id).apply();
    return this;
  }

  /** The account's user id on the cloud API, or null before it is known. */
  public Integer getUserId() {
    int id = accountPreferences().getInt("user_id", -1);
    return id == -1 ? null : id;
  }

  public TermiusStorage setUserId(int id) {
    accountPreferences().edit().putInt("user_id", id).apply();
    return this;
  }

  /** The name of the account's team, or null when it has none. */
  /** The signed-in account's username (its email) as UTF-8, or null when no one is signed in. */
  public byte[] getUsernameBytes() {
    ApiKey apiKey = getApiKey();
    return apiKey == null ? null : apiKey.getUsername().getBytes(StandardCharsets.UTF_8);
  }

  /** The email of the owner of the account's team as UTF-8, as the profile sync stored it; null when none is known. */
  public byte[] getTeamOwnerBytes() {
    return keyValueStorage.getEncrypted("team_owner", null);
  }

  public String getTeamName() {
    return accountPreferences().getString("team_name", null);
  }

  public TermiusStorage setTeamName(String name) {
    return put("team_name", name);
  }

  public TermiusStorage setTeamPublicKey(String key) {
    return put("team_public_key", key);
  }

  public TermiusStorage setTeamPrivateKey(String key) {
    return put("team_private_key", key);
  }

  public TermiusStorage setTeamEncryptedKey(String key) {
    return put("team_encrypted_key", key);
  }

  /** Whether the user unlocks the app with biometrics: the lock screen's preference. */
  public boolean isBiometricEnabled() {
    return new BiometricUnlockPreference(getKeyValueStorage()).isBiometricUnlockEnabled();
  }

  /** Whether the master-password flow's email step was opened. */
  public boolean isEmailFlowStarted() {
    return insensitiveKeyValueRepository.getBoolean("email_flow_started", false);
  }

  public void setEmailFlowStarted(boolean started) {
    insensitiveKeyValueRepository.edit().putBoolean("email_flow_started", started).apply();
  }

  /** Whether the account signed in through its enterprise's single sign-on. */
  /** Stores the plan of the account ("Free" when used without one). */
  public void setUserPlanType(String planType) {
    accountPreferences().edit().putString("plan_type", planType).apply();
  }

  /** Whether the account signs in with single sign-on. */
  public void setHasSso(boolean hasSso) {
    accountPreferences().edit().putBoolean("has_sso", hasSso).apply();
  }

  public boolean isEnterpriseSso() {
    return accountPreferences().getBoolean("enterprise_sso", false);
  }

  public void setEnterpriseSso(boolean enterpriseSso) {
    accountPreferences().edit().putBoolean("enterprise_sso", enterpriseSso).apply();
  }

  /** The screens' appearance: 0 light, 1 dark, 2 follow the system (the default). */
  public int getAppearance() {
    return insensitiveKeyValueRepository.getInt("appearance", 2);
  }

  public void setAppearance(int appearance) {
    insensitiveKeyValueRepository.edit().putInt("appearance", appearance).apply();
  }

  /** Whether hosts can be added from the SFTP picker; its host editor is not in this build. */
  public boolean isHostCreationEnabled() {
    return getPreferences().getBoolean("host_creation_enabled", false);
  }

  /** The crypto object that the connection wizard's biometric prompt unlocks; kept in memory only. */
  public BiometricPrompt.CryptoObject getBiometricCryptoObject() {
    return biometricCryptoObject;
  }

  public void setBiometricCryptoObject(BiometricPrompt.CryptoObject cryptoObject) {
    biometricCryptoObject = cryptoObject;
  }

  /** Stores the value (null removes it) and returns this storage. */
  private TermiusStorage put(String key, String value) {
    accountPreferences().edit().putString(key, value).apply();
    return this;
  }
}
