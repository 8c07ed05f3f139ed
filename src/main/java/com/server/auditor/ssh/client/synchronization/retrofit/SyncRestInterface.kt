package com.server.auditor.ssh.client.synchronization.retrofit

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.navigation.InAppMessage
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's cloud API, as built by [RetrofitHelper].
 *
 * Synced rows are JSON objects under a kind (`hosts`, `groups`, ...): the row's fields, `id` (the
 * server's id) and `updated_at` (the server's time of its last change).
 */
interface SyncRestInterface {

    @GET("api/v1/account/profile/")
    fun getProfile(): Call<ResponseBody>

    /**
     * Hands the store purchase `{"product_id", "token"}` to the server, which grants its plan to the
     * account; 400 when the store doesn't know the purchase.
     */
    @POST("api/v1/billing/restore/")
    fun restorePurchase(@Body body: JsonObject): Call<Void>

    /** Starts the account's 14-day Pro trial; 409 when the account has had one. */
    @POST("api/v1/account/trial/")
    fun startTrial(): Call<Void>

    /** The GitHub account linked to the account, `{"linked": bool, "login"}`. */
    @GET("api/v1/account/github/")
    fun getGitHubLink(): Call<JsonObject>

    /** Sends a link that verifies the account's email to that email. */
    @POST("api/v1/account/verify-email/")
    fun sendVerificationEmail(): Call<Void>

    /** Ends the session of the device key the request is sent with; the key is no longer accepted. */
    @POST("api/v1/account/logout/")
    fun logout(): Call<Void>

    @GET("api/v1/account/bulk/")
    fun getBulkAccount(): Call<BulkAccountResponse>

    /**
     * Rows changed after [since] (all rows when null): `{"now": time, "<kind>": {"objects": [row...],
     * "deleted": [id...]}, ...}`. `now` is the [since] of the next call.
     */
    @GET("api/v1/sync/")
    fun getChanges(@Query("since") since: String?): Call<JsonObject>

    /** Adds a row; answers it with its new `id` and `updated_at`. */
    @POST("api/v1/sync/{kind}/")
    fun createItem(@Path("kind") kind: String, @Body item: JsonObject): Call<JsonObject>

    /** Replaces a row; answers it with its new `updated_at`, or 404 when the server has no such row. */
    @PUT("api/v1/sync/{kind}/{id}/")
    fun updateItem(@Path("kind") kind: String, @Path("id") id: Long, @Body item: JsonObject): Call<JsonObject>

    /** Deletes a row; 404 when the server has no such row. */
    @DELETE("api/v1/sync/{kind}/{id}/")
    fun deleteItem(@Path("kind") kind: String, @Path("id") id: Long): Call<Void>

    /** A page of connection history, newest first: `{"objects": [row...], "has_next": bool}`. */
    @GET("api/v1/history/")
    fun getHistory(@Query("offset") offset: Int, @Query("limit") limit: Int): Call<JsonObject>

    @DELETE("api/v1/history/")
    fun deleteHistory(): Call<Void>

    /**
     * The sign-in page of the identity provider of the enterprise of `{"email"}`: `{"auth_url"}`;
     * 400 for an invalid email, 429 with `time_remaining` (seconds) when asked too often.
     */
    @POST("api/v1/sso/auth-url/")
    fun getSsoAuthUrl(@Body body: JsonObject): Call<JsonObject>

    /**
     * Exchanges the identity provider's `{"one_token"}` for the account's domain token:
     * `{"status": "ok", "token"}`, or `status` `not_exists` / `not_migrated`; 400 for an unknown token.
     */
    @POST("api/v1/sso/domain-token/")
    fun getSsoDomainToken(@Body body: JsonObject): Call<JsonObject>

    /**
     * Invites `{"email", "role"}` to the account's team: 201 with the invite; 400 for an invalid
     * email or role, 404 when the account has no team.
     */
    @POST("api/v1/team/invites/")
    fun inviteTeamMember(@Body body: JsonObject): Call<JsonObject>

    /**
     * Downgrades the team of an account whose team trial ended and waits for it: the team is
     * closed and the account's plan becomes Starter; 204, or 404 when the account has no team.
     */
    @POST("api/v1/team/downgrade/")
    fun downgradeTeam(): Call<Void>

    /** The team's invites (`id`, `email`, `role`), oldest first; 404 when the account has no team. */
    @GET("api/v1/team/invites/")
    fun getTeamInvites(): Call<List<JsonObject>>

    /** The members of the account's team (`email`, `role`, `id`, `is_online`, `avatar`); 404 when the account has no team. */
    @GET("api/v1/team/members/")
    fun getTeamMembers(): Call<List<JsonObject>>

    /** The link that lets anyone join the account's team: `{"link"}`; 429 with `time_remaining` (seconds) when asked too often. */
    @GET("api/v1/team/invitation-link/")
    fun getTeamInvitationLink(): Call<JsonObject>

    /** The account's team settings: `{"forced_2fa"}`, whether members must use two-factor authentication. */
    @GET("api/v1/team/settings/")
    fun getTeamSettings(): Call<JsonObject>

    /** Changes the team settings given (`{"forced_2fa"}`); answers them all. */
    @PATCH("api/v1/team/settings/")
    fun updateTeamSettings(@Body body: JsonObject): Call<JsonObject>

    /**
     * Starts a team trial: a team `{"name"}` owned by the account, with `{"invites"}` (emails):
     * 201 `{"team": {"id", "name"}, "user_id"}`; 400 with `detail` when the account has a team.
     */
    @POST("api/v1/team/trial/")
    fun createTeamTrial(@Body body: JsonObject): Call<JsonObject>

    /** Keeps the account's sharing public key `{"public_key"}` (base64): 201. */
    @POST("api/v1/account/keys/")
    fun uploadSharingKey(@Body body: JsonObject): Call<JsonObject>

    /** The in-app messages waiting for the user, oldest first. */
    @GET("api/v1/in-app-messages/")
    fun getInAppMessages(): Call<List<InAppMessage>>

    /** Marks a message as done with, so it is no longer sent; 404 when there is no such message. */
    @POST("api/v1/in-app-messages/{id}/forced/")
    fun markInAppMessageAsForced(@Path("id") id: Long): Call<Void>

    /**
     * Moves the account's data to the new encryption after checking `{"password"}`, or
     * `{"code", "new_password"}` (the emailed reset code, and the password that replaces the old
     * one): 200; 400 with `detail`, or with `status` `invalid` / `expired` for the code; 429 with
     * `time_remaining` (seconds) after too many tries.
     */
    @POST("api/v1/account/new-crypto/migrate/")
    fun migrateToNewCrypto(@Body body: JsonObject): Call<JsonObject>

    /** Emails the account a reset code: `{"resend_in"}` (seconds until another may be sent); 429 with `time_remaining` when asked sooner. */
    @POST("api/v1/account/new-crypto/reset-code/")
    fun sendNewCryptoResetCode(): Call<JsonObject>

    /** Checks `{"code"}`: `{"status": "valid"}`, or 400 with `status` `invalid` / `expired`. */
    @POST("api/v1/account/new-crypto/reset-code/check/")
    fun checkNewCryptoResetCode(@Body body: JsonObject): Call<JsonObject>

    /**
     * Signs in `{"email"}` (or `firebase_token`, or `sso_token`) with `{"password"}` (hex-encoded),
     * `otp_token` when the account uses two-factor codes, and the device's `app_version` and
     * `device_id`: `{"username", "key", "account", "team"}`; 401 for a wrong password, 400 with
     * `otp_required` when the code is missing, 426 with `minimal_version`, 429 with
     * `time_remaining` (seconds) after too many tries.
     */
    @POST("api/v1/account/login/")
    fun login(@Body body: JsonObject): Call<JsonObject>

    /** Emails `{"email"}` a link to reset its password: 200; 400 with `detail` for an invalid email. */
    @POST("api/v1/account/password-reset/")
    fun resetPassword(@Body body: JsonObject): Call<JsonObject>

    /**
     * What a Google or Apple sign-in (`{"firebase_token"}`) leads to: `{"action": "login"}` when an
     * account has its email, `{"action": "signup"}` when none has; 400 with `detail` for a token the
     * sign-in service did not issue.
     */
    @POST("api/v1/account/firebase/detect-action/")
    fun detectFirebaseAction(@Body body: JsonObject): Call<JsonObject>

    /**
     * Creates the account `{"email"}` (or `firebase_token`, or `sso_token`) with `{"password"}`
     * (hex-encoded) and, for an email, `integrity_token` or `recaptcha_token`; `trial` asks for a
     * trial: 201; 409 when an account has the email; 403 with `error` `integrity_check_failed` or
     * `invalid_recaptcha`.
     */
    @POST("api/v1/account/signup/")
    fun signUp(@Body body: JsonObject): Call<JsonObject>

    /** A one-time `{"nonce"}` that the sign-up's Play Integrity token must carry. */
    @POST("api/v1/account/integrity/nonce/")
    fun requestIntegrityNonce(): Call<JsonObject>

    /**
     * Changes the account's email (its username) to `{"email"}` after checking `{"password"}`
     * (hex-encoded) and `otp_token` when the account uses two-factor codes: 204; 400 with `email` /
     * `password` (lists of messages), or with `otp_required` when the code is missing.
     */
    @POST("api/v1/account/change-email/")
    fun changeEmail(@Body body: JsonObject): Call<JsonObject>

    /**
     * Replaces `{"old_password"}` with `{"new_password"}` (both hex-encoded), with `otp_token` when
     * the account uses two-factor codes: 204; 400 with `detail` (and `otp_required` when the code
     * is missing), 403 when blocked, 429 with `time_remaining` (seconds) after too many tries.
     */
    @POST("api/v1/account/change-password/")
    fun changePassword(@Body body: JsonObject): Call<JsonObject>

    /**
     * Turns two-factor authentication on with codes sent to `{"phone"}` (international format):
     * `{"token"}`; 400 with `detail` for a number it rejects.
     */
    @POST("api/v1/account/2fa/")
    fun enableTwoFactor(@Body body: JsonObject): Call<JsonObject>

    /** Turns two-factor authentication off. */
    @DELETE("api/v1/account/2fa/")
    fun disableTwoFactor(): Call<Void>
}
