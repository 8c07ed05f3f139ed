package passwordcheck

import com.nulabinc.zxcvbn.Zxcvbn
import java.nio.ByteBuffer
import java.nio.CharBuffer

/**
 * Estimates how hard a password is to guess (zxcvbn): a score from 0 (guessed at once) to 4, with
 * the estimate's warning and suggestions in English.
 */
class PasswordStrengthChecker {

    /** [attempts] is the score under the change-password screen's name. */
    class Result(val score: Int, val warnings: List<String>, val suggestions: List<String>) {
        val attempts: Int get() = score

        /** Messages that rule the password out whatever its score (the change-password screen's); the estimate gives none. */
        val errors: List<String> get() = emptyList()
    }

    /**
     * [password] is hex-encoded UTF-8, as the screens keep it; [userInputs] (email, old password)
     * count as guessed words.
     */
    fun measure(password: ByteArray, userInputs: List<String>): Result {
        val utf8 = ByteArray(password.size / 2) {
            (Character.digit(password[2 * it].toInt(), 16) shl 4 or Character.digit(password[2 * it + 1].toInt(), 16)).toByte()
        }
        val chars: CharBuffer = Charsets.UTF_8.decode(ByteBuffer.wrap(utf8))
        utf8.fill(0)
        val strength = engine.measure(chars, userInputs)
        chars.array().fill('\u0000')
        val feedback = strength.feedback
        val result = Result(
            strength.score,
            listOfNotNull(feedback.warning?.takeIf { it.isNotBlank() }),
            feedback.suggestions.orEmpty()
        )
        strength.wipe()
        return result
    }

    private companion object {
        val engine by lazy { Zxcvbn() }
    }
}
