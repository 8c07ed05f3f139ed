/*
 * Checks that EmailValidator accepts a full address with dots, a plus tag and a subdomain, and
 * rejects empty, partial or space-containing input, giving a message each time.
 */
package se

import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EmailValidatorTest {

    @Test
    fun acceptsOnlyWholeAddresses() {
        val validator = EmailValidator()
        assertTrue(validator.validate("first.last+tag@mail.example.com").isValid)
        for (email in listOf("", "abc", "a@b", "@example.com", "a b@example.com")) {
            val result = validator.validate(email)
            // The email is the assertion message, so a failure names its case.
            assertFalse(email, result.isValid)
            assertNotNull(email, result.message)
        }
    }
}
