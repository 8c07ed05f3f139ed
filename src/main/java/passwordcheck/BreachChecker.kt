package passwordcheck

import breachapi.BreachCheckApi
import config.ConfigManager
import java.io.IOException
import java.security.MessageDigest

/**
 * Checks whether a password is known from data breaches, without sending it: only the first 5
 * hex chars of its SHA-1 leave the device, and the returned hash suffixes are matched here.
 */
class BreachChecker(private val api: BreachCheckApi, private val configManager: ConfigManager) {

    /**
     * Safe: not found. Failed: the check could not be made. Breached: found in breaches.
     * Compromised: found [COMPROMISED_COUNT] times or more, so common that it is tried first.
     */
    enum class Result { Safe, Failed, Breached, Compromised }

    /** [password] is hex-encoded, as the screens keep it. */
    suspend fun check(password: ByteArray): Result {
        val bytes = ByteArray(password.size / 2) {
            (Character.digit(password[2 * it].toInt(), 16) shl 4 or Character.digit(password[2 * it + 1].toInt(), 16)).toByte()
        }
        val hash = MessageDigest.getInstance("SHA-1").digest(bytes).joinToString("") { "%02X".format(it) }
        bytes.fill(0)
        val result = try {
            val count = api.getRange(hash.substring(0, 5)).lineSequence()
                .map { it.trim().split(':') }
                .firstOrNull { it[0].equals(hash.substring(5), ignoreCase = true) }
                ?.getOrNull(1)?.toIntOrNull() ?: 0
            when {
                count <= 0 -> Result.Safe
                count < COMPROMISED_COUNT -> Result.Breached
                else -> Result.Compromised
            }
        } catch (e: IOException) {
            Result.Failed
        }
        configManager.onPasswordBreachChecked(result.name)
        return result
    }

    private companion object {
        const val COMPROMISED_COUNT = 100
    }
}
