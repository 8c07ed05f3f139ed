package servers

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.mockwebserver.MockResponse
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the app's cloud API server (RetrofitHelper's `https://api.remote-sync.example/`),
 * which can't be reached here. State is kept in memory. Routes added with [authRoute] answer 401
 * unless the request carries `Authorization: DeviceToken <key>` with a key this server issued or
 * was given ([addKey]); their handler gets the key's username.
 *
 * Sync: each account has rows of each kind (`hosts`, `groups`, `history`, ...), JSON objects as the
 * app sent them, with the server's `id` and the time of their last change, `updated_at`. A deleted
 * row stays as `{"id", "updated_at", "deleted": true}` so that "changed since" answers name it.
 *
 * Teams: an account's team is the one [teams] gives it; the team keeps its invites, its settings
 * and the token of its invitation link. A member's sync also gets the rows its teammates shared
 * (`is_shared`).
 */
class CloudApiServer : StandInServer(PROPERTY) {

    /** Device key -> username. */
    val keys = ConcurrentHashMap<String, String>()

    /** Username -> kind -> server id -> row. */
    private val data = HashMap<String, HashMap<String, LinkedHashMap<Long, JsonObject>>>()

    /** Username -> the account's team (`id`, `name`, `owner`, `members_count`), for the bulk account data. */
    val teams = ConcurrentHashMap<String, Map<String, Any>>()

    /**
     * Username -> the account's plan: `type` (`free`, `pro`, `trial`, `team_owner`, `team_member`,
     * `team_trial`, `team_trial_with_pro`, `team_trial_awaiting_downgrade`, `student`, `teacher`),
     * `until` (ISO-8601), `expired`.
     * Free when none is set.
     */
    val plans = ConcurrentHashMap<String, Map<String, Any>>()

    /** Tokens of the store purchases the store confirms (the store stand-in issued them; a test adds the ones it bought). */
    val storePurchases: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Store purchase token -> the account it was granted to (a purchase is one account's). */
    private val grantedPurchases = ConcurrentHashMap<String, String>()

    /** Usernames that have had their free Pro trial (it is given once). */
    val trialsUsed: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** GitHub logins that hold the GitHub Student Developer Pack. */
    val gitHubStudents: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Username -> the GitHub login linked to the account. */
    val gitHubLinks = ConcurrentHashMap<String, String>()

    /** Usernames a verification email was sent to, in order. */
    val verificationEmails: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    /** Usernames whose email is verified. */
    val verifiedEmails: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Username -> the phone its two-factor authentication is registered with (on while present: sign-in asks for its [otpCodes] code). */
    val twoFactorPhones = ConcurrentHashMap<String, String>()

    /** Team id -> its invites (`id`, `email`, `role`), oldest first. */
    val teamInvites = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** Username -> the public key the account shares with its team (base64). */
    val sharingKeys = ConcurrentHashMap<String, String>()

    /** Usernames of the accounts online now (a team's members list tells who is). */
    val online: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Team id -> its settings (`forced_2fa`). */
    private val teamSettings = ConcurrentHashMap<String, JsonObject>()

    /** Team id -> the token of its invitation link. */
    private val teamLinkTokens = ConcurrentHashMap<String, String>()

    /** Team id -> times of its invitation link requests in the last minute; more than 5 are throttled. */
    private val teamLinkRequests = HashMap<String, MutableList<Long>>()

    /** Username -> the in-app messages waiting for the account (`id`, `title`, `subtitle`, `deep_link`), oldest first. */
    val inAppMessages = ConcurrentHashMap<String, MutableList<JsonObject>>()

    /** Username -> the account's password. */
    val passwords = ConcurrentHashMap<String, String>()

    /** Username (the account's email) -> its two-factor code, asked while a phone is registered ([twoFactorPhones]); a random one is made when first asked unless set. */
    val otpCodes = ConcurrentHashMap<String, String>()

    /** Username -> the account's user id and plan (`user_id`, `plan_type`, `has_sso`), given at its first sign-in. */
    val accounts = ConcurrentHashMap<String, Map<String, Any>>()

    /** Emails a password reset link was sent to, oldest first. */
    val passwordResets: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()

    /** Email -> times of its failed sign-ins in the last hour; after 5 sign-in is blocked. */
    private val loginFailures = HashMap<String, MutableList<Long>>()

    /** Usernames of the accounts offered the move to the new encryption (told in their bulk data). */
    val newCryptoOffered: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Username -> the time its data moved to the new encryption. */
    val newCryptoMigrations = ConcurrentHashMap<String, Instant>()

    /** Username -> the password-reset code last emailed to the account, with the time it was sent. */
    val resetCodes = ConcurrentHashMap<String, Pair<String, Long>>()

    /** The code the next password-reset emails carry; a random one each when null. */
    @Volatile
    var resetCode: String? = null

    /** Username -> times of its failed password checks in the last minute; more than 5 are throttled. */
    private val passwordFailures = HashMap<String, MutableList<Long>>()

    /** When set, signed-in requests (but signing out) are refused (426) as coming from an app older than this version. */
    @Volatile
    var minimalVersion: String? = null

    private var lastId = 0L
    private var lastChange = 0L

    /** Email domain -> the sign-in page of its enterprise's identity provider (single sign-on). */
    val ssoDomains = ConcurrentHashMap<String, String>()

    /** One-time token an identity provider gave at sign-in -> email; spent by its exchange. */
    val ssoOneTokens = ConcurrentHashMap<String, String>()

    /** Token the Google or Apple sign-in stand-in issued -> the email it signed in. */
    val firebaseTokens = ConcurrentHashMap<String, String>()

    /** Domain token issued for a one-time token -> email. */
    val ssoDomainTokens = ConcurrentHashMap<String, String>()

    /** Nonces handed out for Play Integrity tokens; each is good for one sign-up. */
    val integrityNonces: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Tokens of reCAPTCHA challenges a person answered (the reCAPTCHA stand-in hands them back); each is good once. */
    val recaptchaTokens: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Email -> times of its sign-in page requests in the last minute; more than 5 are throttled. */
    private val ssoRequests = HashMap<String, MutableList<Long>>()

    init {
        route("POST", "/api/v1/account/login/") { call ->
            val body = call.json()
            val email = body["email"]?.asString ?: body["sso_token"]?.asString?.let(ssoDomainTokens::get)
                ?: body["firebase_token"]?.asString?.let(firebaseTokens::get)
            val password = body["password"]?.asString.orEmpty().chunked(2).mapNotNull { it.toIntOrNull(16)?.toByte() }.toByteArray().toString(Charsets.UTF_8)
            val now = System.currentTimeMillis()
            val failures = synchronized(loginFailures) {
                loginFailures.getOrPut(email.orEmpty(), ::mutableListOf).apply { removeAll { it <= now - 3_600_000 } }.toList()
            }
            val otp = email?.let(::otpCode)
            val minimal = minimalVersion
            when {
                minimal != null && body["app_version"]?.asString.orEmpty() < minimal ->
                    json(426, mapOf("detail" to "This version of the app is no longer supported.", "minimal_version" to minimal))
                failures.size >= 5 -> json(429, mapOf("detail" to "Too many attempts.", "time_remaining" to (failures[0] + 3_600_000 - now + 999) / 1000))
                email == null || passwords[email] == null || passwords[email] != password -> {
                    synchronized(loginFailures) { loginFailures.getOrPut(email.orEmpty(), ::mutableListOf) += now }
                    json(401, mapOf("detail" to "Invalid username or password."))
                }
                otp != null && body["otp_token"] == null -> json(400, mapOf("detail" to "Enter the two-factor code.", "otp_required" to true))
                otp != null && body["otp_token"].asString != otp -> json(400, mapOf("detail" to "Invalid two-factor code."))
                else -> json(200, mapOf("username" to email, "key" to addKey(email), "team" to teams[email], "account" to account(email)))
            }
        }
        route("POST", "/api/v1/account/integrity/nonce/") { _ ->
            json(200, mapOf("nonce" to UUID.randomUUID().toString().also { integrityNonces += it }))
        }
        route("POST", "/api/v1/account/signup/") { call ->
            val body = call.json()
            val email = body["email"]?.asString ?: body["sso_token"]?.asString?.let(ssoDomainTokens::get)
                ?: body["firebase_token"]?.asString?.let(firebaseTokens::get)
            val recaptcha = body["recaptcha_token"]?.asString
            when {
                email == null -> json(400, mapOf("detail" to "Invalid sign-up token."))
                passwords.containsKey(email) -> json(409, mapOf("detail" to "A user with this email already exists."))
                // An email sign-up shows it comes from a real device (Play Integrity) or a person (reCAPTCHA).
                body.has("email") && recaptcha != null && !recaptchaTokens.remove(recaptcha) ->
                    json(403, mapOf("error" to "invalid_recaptcha", "detail" to "The reCAPTCHA answer is not valid."))
                body.has("email") && recaptcha == null && !passesIntegrity(body["integrity_token"]?.asString) ->
                    json(403, mapOf("error" to "integrity_check_failed", "detail" to "This device failed the integrity check."))
                else -> {
                    passwords[email] = body["password"]?.asString.orEmpty().chunked(2).mapNotNull { it.toIntOrNull(16)?.toByte() }.toByteArray().toString(Charsets.UTF_8)
                    json(201, mapOf("username" to email))
                }
            }
        }
        route("POST", "/api/v1/account/firebase/detect-action/") { call ->
            when (val email = firebaseTokens[call.json()["firebase_token"]?.asString.orEmpty()]) {
                null -> json(400, mapOf("detail" to "Invalid sign-in token."))
                else -> json(200, mapOf("action" to if (passwords.containsKey(email)) "login" else "signup"))
            }
        }
        route("POST", "/api/v1/account/password-reset/") { call ->
            val email = call.json()["email"]?.asString.orEmpty()
            if (!email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
                json(400, mapOf("detail" to "Enter a valid email address."))
            } else {
                // Sent whether or not the account exists, so the answer tells nobody which emails have one.
                passwordResets += email
                json(200, mapOf("detail" to "Password reset email sent."))
            }
        }
        authRoute("GET", "/api/v1/account/profile/") { _, username ->
            json(200, mapOf("username" to username, "plan" to (plans[username] ?: mapOf("type" to "free")),
                "email_verified" to (username in verifiedEmails), "two_factor" to twoFactorPhones.containsKey(username)))
        }
        authRoute("POST", "/api/v1/account/verify-email/") { _, username ->
            verificationEmails += username
            noContent()
        }
        authRoute("POST", "/api/v1/billing/restore/") { call, username ->
            val token = call.json()["token"]?.asString.orEmpty()
            if (token !in storePurchases || grantedPurchases.putIfAbsent(token, username).let { it != null && it != username }) {
                json(400, mapOf("detail" to "Unknown purchase."))
            } else {
                plans[username] = mapOf("type" to "pro", "until" to Instant.now().plusSeconds(365L * 86_400).toString())
                noContent()
            }
        }
        authRoute("POST", "/api/v1/account/trial/") { _, username ->
            if (!trialsUsed.add(username)) {
                json(409, mapOf("detail" to "The free trial has been used."))
            } else {
                plans[username] = mapOf("type" to "trial", "until" to Instant.now().plusSeconds(14L * 86_400).toString())
                noContent()
            }
        }
        authRoute("GET", "/api/v1/account/github/") { _, username ->
            json(200, mapOf("linked" to gitHubLinks.containsKey(username), "login" to gitHubLinks[username]))
        }
        // GitHub's sign-in page calls this once the user signed in there: a student pack links the
        // account and grants the student plan.
        route("POST", "/api/v1/github/link/") { call ->
            val body = call.json()
            val email = body["email"]?.asString.orEmpty()
            val login = body["login"]?.asString.orEmpty()
            if (login !in gitHubStudents) {
                json(403, mapOf("detail" to "Access denied."))
            } else {
                gitHubLinks[email] = login
                plans[email] = mapOf("type" to "student", "until" to Instant.now().plusSeconds(365L * 86_400).toString())
                json(200, mapOf("linked" to true))
            }
        }
        authRoute("POST", "/api/v1/account/logout/") { call, _ ->
            keys.remove(call.request.getHeader("Authorization")!!.removePrefix("DeviceToken "))
            noContent()
        }
        authRoute("POST", "/api/v1/account/change-email/") { call, username ->
            val body = call.json()
            val email = body["email"]?.asString.orEmpty()
            when {
                passwords[username] != text(body["password"]?.asString) -> json(400, mapOf("password" to listOf("Wrong password.")))
                !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) -> json(400, mapOf("email" to listOf("Enter a valid email address.")))
                passwords.containsKey(email) -> json(400, mapOf("email" to listOf("This email is already taken.")))
                else -> otpError(username, body) ?: run { renameAccount(username, email); noContent() }
            }
        }
        authRoute("POST", "/api/v1/account/change-password/") { call, username ->
            val body = call.json()
            when {
                passwords[username] != text(body["old_password"]?.asString) -> json(400, mapOf("detail" to "The current password is wrong."))
                else -> otpError(username, body) ?: run { passwords[username] = text(body["new_password"]?.asString); noContent() }
            }
        }
        authRoute("POST", "/api/v1/account/2fa/") { call, username ->
            val phone = call.json()["phone"]?.asString.orEmpty()
            if (!phone.matches(Regex("\\+[1-9][0-9]{7,14}"))) {
                json(400, mapOf("detail" to "Enter the phone number with its country code, e.g. +15555550100."))
            } else {
                twoFactorPhones[username] = phone
                otpCode(username)
                json(200, mapOf("token" to UUID.randomUUID().toString()))
            }
        }
        authRoute("DELETE", "/api/v1/account/2fa/") { _, username ->
            twoFactorPhones.remove(username)
            otpCodes.remove(username)
            noContent()
        }
        authRoute("GET", "/api/v1/account/bulk/") { _, username ->
            json(200, mapOf("team" to teams[username], "new_crypto_migration_available" to (username in newCryptoOffered)))
        }
        authRoute("POST", "/api/v1/account/new-crypto/migrate/") { call, username ->
            val body = call.json()
            val now = System.currentTimeMillis()
            val failures = synchronized(passwordFailures) {
                passwordFailures.getOrPut(username, ::mutableListOf).apply { removeAll { it <= now - 60_000 } }.toList()
            }
            val code = body["code"]?.asString
            val codeStatus = code?.let { codeStatus(username, it) }
            when {
                failures.size >= 5 -> json(429, mapOf("detail" to "Request was throttled.", "time_remaining" to (failures[0] + 60_000 - now + 999) / 1000))
                code != null && codeStatus != "valid" -> json(400, mapOf("status" to codeStatus))
                code == null && body["password"]?.asString != passwords[username] -> {
                    synchronized(passwordFailures) { passwordFailures.getOrPut(username, ::mutableListOf) += now }
                    json(400, mapOf("detail" to "Invalid password."))
                }
                code != null && body["new_password"]?.asString.isNullOrEmpty() -> json(400, mapOf("detail" to "Enter a new password."))
                else -> {
                    if (code != null) {
                        passwords[username] = body["new_password"].asString
                        resetCodes.remove(username)
                    }
                    newCryptoMigrations[username] = Instant.now()
                    json(200, mapOf("username" to username))
                }
            }
        }
        authRoute("POST", "/api/v1/account/new-crypto/reset-code/") { _, username ->
            val now = System.currentTimeMillis()
            val sent = resetCodes[username]?.second ?: 0L
            if (now - sent < RESEND_AFTER_MS) {
                json(429, mapOf("detail" to "Request was throttled.", "time_remaining" to (sent + RESEND_AFTER_MS - now + 999) / 1000))
            } else {
                resetCodes[username] = (resetCode ?: "%06d".format(java.security.SecureRandom().nextInt(1_000_000))) to now
                json(200, mapOf("resend_in" to RESEND_AFTER_MS / 1000))
            }
        }
        authRoute("POST", "/api/v1/account/new-crypto/reset-code/check/") { call, username ->
            val status = codeStatus(username, call.json()["code"]?.asString.orEmpty())
            json(if (status == "valid") 200 else 400, mapOf("status" to status))
        }
        authRoute("GET", "/api/v1/sync/") { call, username ->
            val since = call.request.requestUrl?.queryParameter("since")?.let(Instant::parse) ?: Instant.EPOCH
            synchronized(this) {
                val answer = mutableMapOf<String, Any>("now" to Instant.ofEpochMilli(lastChange).toString())
                val team = teams[username]?.get("id")
                val mates = if (team == null) emptyList() else teams.filter { (user, t) -> user != username && t["id"] == team }.keys
                for (kind in (listOf(username) + mates).flatMap { data[it].orEmpty().keys }.toSet()) {
                    // A teammate's row counts while it is shared; one no longer shared is deleted here.
                    val rows = table(username, kind).values + mates.flatMap { table(it, kind).values }
                        .map { if (it.has("deleted") || isShared(it)) it else JsonObject().apply { add("id", it["id"]); add("updated_at", it["updated_at"]); addProperty("deleted", true) } }
                    val (deleted, changed) = rows.filter { Instant.parse(it["updated_at"].asString) > since }.partition { it.has("deleted") }
                    answer[kind] = mapOf("objects" to changed, "deleted" to deleted.map { it["id"] })
                }
                json(200, answer)
            }
        }
        authRoute("POST", "/api/v1/sync/{kind}/") { call, username -> json(201, put(username, call.params[0], call.json())) }
        authRoute("PUT", "/api/v1/sync/{kind}/{id}/") { call, username ->
            replace(username, call.params[0], call.params[1].toLong(), call.json())?.let { json(200, it) } ?: notFound()
        }
        authRoute("DELETE", "/api/v1/sync/{kind}/{id}/") { call, username ->
            replace(username, call.params[0], call.params[1].toLong(), null)?.let { noContent() } ?: notFound()
        }
        authRoute("GET", "/api/v1/history/") { call, username ->
            val offset = call.request.requestUrl!!.queryParameter("offset")!!.toInt()
            val limit = call.request.requestUrl!!.queryParameter("limit")!!.toInt()
            val history = rows(username, "history").filterNot { it.has("deleted") }.reversed()
            json(200, mapOf("objects" to history.drop(offset).take(limit), "has_next" to (history.size > offset + limit)))
        }
        authRoute("DELETE", "/api/v1/history/") { _, username ->
            rows(username, "history").forEach { replace(username, "history", it["id"].asLong, null) }
            noContent()
        }
        route("POST", "/api/v1/sso/auth-url/") { call ->
            val email = call.json()["email"]?.asString.orEmpty()
            val now = System.currentTimeMillis()
            val recent = synchronized(ssoRequests) {
                ssoRequests.getOrPut(email, ::mutableListOf).apply { removeAll { it <= now - 60_000 }; add(now) }.toList()
            }
            val idp = ssoDomains[email.substringAfter('@')]
            when {
                !email.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) -> json(400, mapOf("detail" to "Enter a valid email address."))
                recent.size > 5 -> json(429, mapOf("detail" to "Request was throttled.", "time_remaining" to (recent[0] + 60_000 - now + 999) / 1000))
                idp == null -> json(403, mapOf("detail" to "Single sign-on is not set up for this domain."))
                // the provider's one-time token for this email, as its sign-in page hands it back
                else -> json(200, mapOf("auth_url" to idp.toHttpUrl().newBuilder().addQueryParameter("email", email)
                    .addQueryParameter("one_token", UUID.randomUUID().toString().also { ssoOneTokens[it] = email }).build().toString()))
            }
        }
        route("POST", "/api/v1/sso/domain-token/") { call ->
            val email = ssoOneTokens.remove(call.json()["one_token"]?.asString.orEmpty())
            when (email) {
                null -> json(400, mapOf("detail" to "Invalid or expired token."))
                !in passwords.keys -> json(200, mapOf("status" to "not_exists"))
                else -> json(200, mapOf("status" to "ok", "token" to UUID.randomUUID().toString().also { ssoDomainTokens[it] = email }))
            }
        }
        teamRoute("POST", "/api/v1/team/invites/") { call, team ->
            val invite = call.json()
            when {
                invite["email"]?.asString?.matches(Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) != true -> json(400, mapOf("detail" to "Enter a valid email address."))
                invite["role"]?.asString !in listOf("member", "admin") -> json(400, mapOf("detail" to "Unknown role."))
                else -> synchronized(this) {
                    invite.addProperty("id", ++lastId)
                    teamInvites.getOrPut(team, ::mutableListOf) += invite
                    json(201, invite)
                }
            }
        }
        teamRoute("GET", "/api/v1/team/invites/") { _, team -> json(200, teamInvites[team].orEmpty().toList()) }
        teamRoute("GET", "/api/v1/team/members/") { _, team ->
            json(200, teams.filterValues { it["id"].toString() == team }.keys.sorted().map {
                // The owner is the one the team names, else the one whose plan is the team's (owner or trial).
                val owner = teams[it]?.get("owner") == it || plans[it]?.get("type").let { type -> type == "team_owner" || type.toString().startsWith("team_trial") }
                mapOf("email" to it, "role" to if (owner) "owner" else "member", "id" to account(it)["user_id"], "is_online" to (it in online))
            })
        }
        teamRoute("GET", "/api/v1/team/invitation-link/") { call, team ->
            val now = System.currentTimeMillis()
            val recent = synchronized(teamLinkRequests) {
                teamLinkRequests.getOrPut(team, ::mutableListOf).apply { removeAll { it <= now - 60_000 }; add(now) }.toList()
            }
            if (recent.size > 5) {
                json(429, mapOf("detail" to "Request was throttled.", "time_remaining" to (recent[0] + 60_000 - now + 999) / 1000))
            } else {
                val token = teamLinkTokens.getOrPut(team) { UUID.randomUUID().toString() }
                json(200, mapOf("link" to call.request.requestUrl!!.resolve("/team/join/$token").toString()))
            }
        }
        authRoute("POST", "/api/v1/team/trial/") { call, username ->
            val name = call.json()["name"]?.asString.orEmpty().trim()
            when {
                teams.containsKey(username) -> json(400, mapOf("detail" to "The account is in a team already."))
                name.isEmpty() -> json(400, mapOf("detail" to "Enter the team's name."))
                else -> synchronized(this) {
                    val team = mapOf("id" to (++lastId).toInt(), "name" to name)
                    teams[username] = team
                    plans[username] = mapOf("type" to "team_trial", "until" to Instant.now().plusSeconds(14L * 86_400).toString())
                    json(201, mapOf("team" to team, "user_id" to account(username)["user_id"]))
                }
            }
        }
        authRoute("POST", "/api/v1/account/keys/") { call, username ->
            sharingKeys[username] = call.json()["public_key"].asString
            json(201, mapOf("username" to username))
        }
        authRoute("POST", "/api/v1/team/downgrade/") { _, username ->
            val team = teams[username]?.get("id")
            when {
                team == null -> notFound()
                plans[username]?.get("type") !in setOf("team_trial", "team_trial_with_pro", "team_trial_awaiting_downgrade") -> json(400, mapOf("detail" to "The account has no team trial."))
                else -> {
                    // The team closes for everyone in it; its owner is left on Starter, or on the Pro plan paid beside the trial.
                    // What its members shared stays theirs, unshared and changed now, so their next sync brings it back.
                    synchronized(this) {
                        for (member in teams.filterValues { it["id"] == team }.keys) for ((kind, rows) in data[member].orEmpty()) {
                            rows.values.filter(::isShared).forEach { row ->
                                // the configs inside it (rows of their own) too
                                (row.entrySet().map { it.value }.filter { it.isJsonObject }.map { it.asJsonObject } + row).forEach { it.addProperty("is_shared", 0) }
                                put(member, kind, row, row["id"].asLong)
                            }
                        }
                    }
                    teams.entries.removeIf { it.value["id"] == team }
                    plans[username] = if (plans[username]?.get("type") == "team_trial_with_pro") {
                        mapOf("type" to "pro", "until" to Instant.now().plusSeconds(365L * 86_400).toString())
                    } else mapOf("type" to "free")
                    noContent()
                }
            }
        }
        teamRoute("GET", "/api/v1/team/settings/") { _, team -> json(200, settings(team)) }
        teamRoute("PATCH", "/api/v1/team/settings/") { call, team ->
            val forced = call.json()["forced_2fa"]
            if (forced != null && !(forced.isJsonPrimitive && forced.asJsonPrimitive.isBoolean)) {
                json(400, mapOf("detail" to "forced_2fa must be true or false."))
            } else {
                json(200, settings(team).apply { forced?.let { add("forced_2fa", it) } })
            }
        }
        authRoute("GET", "/api/v1/in-app-messages/") { _, username ->
            json(200, inAppMessages[username].orEmpty().toList())
        }
        authRoute("POST", "/api/v1/in-app-messages/{id}/forced/") { call, username ->
            if (inAppMessages[username]?.removeIf { it["id"].asLong == call.params[0].toLong() } == true) noContent() else notFound()
        }
    }

    /** The [kind] rows of [username], deleted ones included, oldest first. */
    @Synchronized
    fun rows(username: String, kind: String): List<JsonObject> = table(username, kind).values.toList()

    /** Stores [row] as the [kind] row [id] of [username] (a new id by default), changed now; returns it. */
    @Synchronized
    fun put(username: String, kind: String, row: JsonObject, id: Long? = null): JsonObject {
        val rowId = id ?: ++lastId
        lastChange = maxOf(System.currentTimeMillis(), lastChange + 1)
        row.addProperty("id", rowId)
        // An object inside the row (a host's `ssh_config`) is a row of its own: it keeps its id or gets one.
        row.entrySet().map { it.value }.filter { it.isJsonObject && it.asJsonObject["id"]?.isJsonNull != false }.forEach { it.asJsonObject.addProperty("id", ++lastId) }
        row.addProperty("updated_at", Instant.ofEpochMilli(lastChange).toString())
        table(username, kind)[rowId] = row
        return row
    }

    /** Replaces a row that is there and not deleted with [row], or deletes it when null; null when there is none. */
    @Synchronized
    private fun replace(username: String, kind: String, id: Long, row: JsonObject?): JsonObject? {
        if (table(username, kind)[id]?.has("deleted") != false) return null
        return put(username, kind, row ?: JsonObject().apply { addProperty("deleted", true) }, id)
    }

    private fun table(username: String, kind: String) = data.getOrPut(username, ::HashMap).getOrPut(kind, ::LinkedHashMap)

    private fun isShared(row: JsonObject) = row["is_shared"]?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let { if (it.isBoolean) it.asBoolean else it.asInt != 0 } == true

    private fun notFound() = json(404, mapOf("detail" to "Not found."))

    private fun noContent() = MockResponse().setResponseCode(204)

    private fun Call.json(): JsonObject = JsonParser.parseString(body).asJsonObject

    /** The text of a hex-encoded UTF-8 password, as the app sends it. */
    private fun text(hex: String?) = hex.orEmpty().chunked(2).mapNotNull { it.toIntOrNull(16)?.toByte() }.toByteArray().toString(Charsets.UTF_8)

    /** [username]'s two-factor code while a phone is registered ([twoFactorPhones]), made at random when first asked; else null. */
    private fun otpCode(username: String): String? = username.takeIf(twoFactorPhones::containsKey)
        ?.let { otpCodes.computeIfAbsent(it) { "%06d".format(java.security.SecureRandom().nextInt(1_000_000)) } }

    /** 400 when the account uses two-factor codes and [body]'s `otp_token` is missing or wrong; else null. */
    private fun otpError(username: String, body: JsonObject): MockResponse? {
        val otp = otpCode(username) ?: return null
        return when (body["otp_token"]?.takeUnless { it.isJsonNull }?.asString) {
            null -> json(400, mapOf("detail" to "Enter the two-factor code.", "otp_required" to true))
            otp -> null
            else -> json(400, mapOf("detail" to "Invalid two-factor code.", "otp_required" to true))
        }
    }

    /** Moves the account [old] (its keys, password, plan, team and rows) to the username [new]; the new email is not verified. */
    @Synchronized
    private fun renameAccount(old: String, new: String) {
        fun <V> MutableMap<String, V>.move() { remove(old)?.let { put(new, it) } }
        keys.replaceAll { _, user -> if (user == old) new else user }
        listOf(passwords, otpCodes, twoFactorPhones).forEach { it.move() }
        plans.move(); teams.move(); accounts.move(); inAppMessages.move(); data.move()
        verifiedEmails.remove(old)
    }

    /** The account data of [email] (its user id and plan, and the email). */
    fun account(email: String): Map<String, Any> =
        mapOf("email" to email) + accounts.getOrPut(email) { mapOf("user_id" to accounts.size + 1, "plan_type" to "Free", "has_sso" to false) }

    /** Accepts [key] for [username] from now on and returns it; a new random key by default. */
    fun addKey(username: String, key: String = UUID.randomUUID().toString()): String {
        keys[key] = username
        return key
    }

    /** `valid`, `expired` (sent more than 10 minutes ago) or `invalid`. */
    /** Whether a Play Integrity [token] carries a nonce this server handed out (spending it) and a device that passed. */
    private fun passesIntegrity(token: String?): Boolean {
        val verdict = try {
            JsonParser.parseString(String(java.util.Base64.getDecoder().decode(token ?: return false))).asJsonObject
        } catch (e: RuntimeException) {
            return false
        }
        return integrityNonces.remove(verdict["nonce"]?.asString.orEmpty()) && verdict["packageName"]?.asString == "com.server.auditor.ssh.client" &&
            verdict["deviceRecognitionVerdict"]?.asJsonArray?.any { it.asString == "MEETS_DEVICE_INTEGRITY" } == true
    }

    private fun codeStatus(username: String, code: String): String {
        val (sent, time) = resetCodes[username] ?: return "invalid"
        return when {
            sent != code -> "invalid"
            System.currentTimeMillis() - time > 600_000 -> "expired"
            else -> "valid"
        }
    }

    private fun settings(team: String) = teamSettings.getOrPut(team) { JsonObject().apply { addProperty("forced_2fa", false) } }

    /** An [authRoute] of the account's team; its handler gets the team's id. 404 when the account has none. */
    private fun teamRoute(method: String, path: String, handler: (Call, String) -> MockResponse) =
        authRoute(method, path) { call, username -> teams[username]?.get("id")?.let { handler(call, it.toString()) } ?: notFound() }

    fun authRoute(method: String, path: String, handler: (Call, String) -> MockResponse) =
        route(method, path) { call ->
            val username = call.request.getHeader("Authorization")?.removePrefix("DeviceToken ")?.let(keys::get)
            val minimal = minimalVersion
            when {
                username == null -> json(401, mapOf("detail" to "Invalid token."))
                minimal != null && !call.request.path!!.endsWith("/account/logout/") -> json(426, mapOf("detail" to "This version of the app is no longer supported.", "minimal_version" to minimal))
                else -> handler(call, username)
            }
        }

    companion object {
        /** The system property RetrofitHelper reads the cloud API's base URL from. */
        const val PROPERTY = "sync.api.base.url"

        /** How long after a reset code another may be sent. */
        const val RESEND_AFTER_MS = 30_000L
    }
}
