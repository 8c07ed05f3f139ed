package config;

import analytics.FlowSource;

/**
 * Stand-in for the analytics and remote-config service, which can't be had here. Every report is
 * accepted and dropped; nothing leaves the device.
 */
public final class ConfigManager {

  private static final ConfigManager INSTANCE = new ConfigManager();

  private ConfigManager() {
  }

  public static ConfigManager getInstance() {
    return INSTANCE;
  }

  public void reportUnlockScreenOpened(String authMethod) {
  }

  public void onConfigureTwoFactorAuthScreenOpened() {
  }

  public void onEnterPhoneNumberScreenOpened() {
  }

  public void markAuthyInstalled() {
  }

  /** The analytics name of a way of signing in. */
  public String analyticsKeyFor(Object authenticationModel) {
    return authenticationModel == null ? "" : authenticationModel.getClass().getSimpleName();
  }

  public void reportLoginError(String message) {
  }

  public void trackSetupPasswordScreenViewed(String authMethod) {
  }

  /** The analytics name of where a sign-up started, from its feature type. */
  public String getSignUpSource(int featureType) {
    return String.valueOf(featureType);
  }

  public void trackSignUpCompleted(String email, String source, String authMethod, boolean isTrial) {
  }

  public void reportLoggedIn(String authMethod) {
  }

  public void setUserInfo(String email, Object userPlan, String authMethod) {
  }

  public void onSignInChooserShown() {
  }

  public void onContinueWithEnterpriseClicked() {
  }

  public void reportSignUpChooserScreenShown() {
  }

  public void reportOnboardingSkipped() {
  }

  public void onLaunchDeepLink() {
  }

  public void onPasswordBreachChecked(String result) {
  }

  public void stopBiometrics() {
  }

  public void enableBiometrics() {
  }

  public void disableBiometrics() {
  }

  public void resetBiometrics(String reason) {
  }

  public void reportNewCryptoScreenOpened() {
  }

  public void reportRateUsAnswer(String answer, int rating, String feedback) {
  }

  public void reportWelcomeScreenShown() {
  }

  public void reportWelcomeSlideSelected(int index) {
  }

  public void trackAddToHostOrigin(FlowSource.Origin origin) {
  }

  public void trackContextMenuOpened(FlowSource.Screen screen) {
  }

  public void reportMultiSelectStarted(FlowSource.Screen screen) {
  }

  public void reportImportKey() {
  }

  public void reportCreateKey() {
  }

  public void reportGenerateKey() {
  }

  public void reportCreateCertificate() {
  }

  public void reportKeychainStatistics(int identities, int keys, int multiKeys, FlowSource.EntityType entity,
      FlowSource.ActionResult result, int certificates) {
  }

  public void sendCredentialsSharingMode(FlowSource.CredentialsSharingMode mode, String sessionId) {
  }

  public void sendSharingScreenOpened(int groupHostsCount, String sessionId) {
  }

  public void sendSharingAnalytics(String sharingMode, int hostsCount, Integer hostsWithoutConfigIdentity,
      FlowSource.CredentialsState credentialsState, long groupId, long relatedId) {
  }

  public void onScreenClosed() {
  }

  public void reportS3ConnectStarted() {
  }

  public void reportS3ConnectSucceeded() {
  }

  public void reportS3ConnectFailed(String reason) {
  }

  public void onRegistrationScreenOpened() {
  }

  /** The name the reports give the offer a feature promo makes. */
  public String getOfferType(int featureId) {
    return "feature_" + featureId;
  }

  public void reportOfferShown(String offerType, boolean isLoggedIn) {
  }

  public void reportOfferState(String offerType, boolean isLoggedIn) {
  }

  public void onExpiredTeamMemberScreenShown() {
  }

  public void reportAwaitingDowngradeScreenShown() {
  }

  /** Reports that the account's data sync was started again (it starts in SyncServiceHelper). */
  public void startSync() {
  }

  public void stopSync() {
  }

  public void loadSubscriptions() {
  }

  public void setFlowSource(String username, FlowSource.Type type, FlowSource.Channel channel, boolean isTeam) {
  }

  public void markOfferIntroduced() {
  }

  public void onIntroductoryOfferShown() {
  }

  public void onLinkGitHubAttempt() {
  }

  public void reportAppUsageSurveyType(Object appUsageType) {
  }

  public void reportAppUsageSurveySkipped() {
  }

  public void sendOnlineMembersCount(int count) {
  }

  public void sendMemberClicked() {
  }

  /** Reports whether the account had its team trial when a plan was chosen, and where. */
  public void setPlanSelectionActive(boolean isTeamTrialOwner, boolean promoMode) {
  }

  public void openPlanCardFromSource(FlowSource.EndOfTrialReason source) {
  }

  public void openPlanCardForExpiredType(Object expiredType) {
  }

  /** Reports a business trial asked for; the trial itself is the cloud API's. */
  public void startBusinessTrial(String transactionId, boolean promoMode) {
  }

  public void buyBusinessPlan(boolean promoMode) {
  }

  /** Reports a team trial asked for; the trial itself is the cloud API's. */
  public void startIxteLix(String transactionId, boolean promoMode) {
  }

  public void buyTeamPlan(boolean promoMode) {
  }

  public void setMonthlyPlanActive(boolean active) {
  }

  public void setMonthlyPlanRenewal(boolean renewal) {
  }

  public void setYearlyPlanActive(boolean active) {
  }

  public void setYearlyPlanRenewal(boolean renewal) {
  }

  public void trackLogin(String email, com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel plan,
      analytics.AnalyticsEvents.AuthMethod method) {
  }
}
