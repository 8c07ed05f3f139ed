/*
 * Checks that Gson reads a PurchaseInfo from store JSON and that equality takes the acknowledged
 * flag into account.
 */
package billing

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PurchaseInfoTest {

    /**
     * Every call parses the same purchase, varying only acknowledged.
     */
    private fun parse(acknowledged: Boolean) = Gson().fromJson(
        """{"orderId":"o","packageName":"p","productId":"x","purchaseToken":"t","acknowledged":$acknowledged}""",
        PurchaseInfo::class.java
    )

    @Test
    fun aStorePurchaseIsReadFromItsJsonAndAcknowledgementCounts() {
        val purchase = parse(true)
        assertEquals(listOf("p", "x", "t"), listOf(purchase.packageName, purchase.productId, purchase.purchaseToken))
        // Two separate parses compare equal, so equality is by value, not identity.
        assertEquals(parse(true), purchase)
        assertNotEquals(parse(false), purchase)
    }
}
