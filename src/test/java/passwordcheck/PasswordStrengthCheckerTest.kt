/*
 * Checks PasswordStrengthChecker.measure: a common word and a password equal to the listed email
 * both score under 3, the common word with warnings, and a long mixed password scores 3 or more
 * with no warnings.
 */
package passwordcheck

import nc.HexUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class PasswordStrengthCheckerTest {

    private val checker = PasswordStrengthChecker()

    /**
     * Every password reaches measure through the same HexUtils char, hex and byte conversions
     * rather than as a String.
     */
    private fun hex(password: String) = HexUtils.toBytes(HexUtils.toHexChars(HexUtils.toBytes(password.toCharArray())))

    @Test
    fun weakPasswordsScoreBelowThreeWithAWarningAndAStrongOneDoesNot() {
        val common = checker.measure(hex("password"), emptyList())
        assertTrue(common.score < 3)
        assertTrue(common.warnings.isNotEmpty())
        assertTrue(checker.measure(hex("new@example.com"), listOf("new@example.com")).score < 3)

        val strong = checker.measure(hex("Tr0ub4dor&3-lamp"), listOf("new@example.com"))
        assertTrue(strong.score >= 3)
        assertEquals(emptyList<String>(), strong.warnings)
    }
}
