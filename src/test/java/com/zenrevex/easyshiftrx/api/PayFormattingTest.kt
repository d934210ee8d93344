/*
 * Checks the pay text that formatHtml builds and the order of ComparableList. The default locale
 * is set to US once for the whole class, so currency prints with a dollar sign and a period for
 * decimals whatever the machine's locale.
 */
package com.zenrevex.easyshiftrx.api

import com.zenrevex.easyshiftrx.api.models.remote.Cash
import com.zenrevex.easyshiftrx.api.models.remote.CashPattern
import com.zenrevex.easyshiftrx.api.models.remote.formatHtml
import com.zenrevex.easyshiftrx.api.network.gson.ComparableList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.util.Locale

/** How a shift's pay reads: the rules formatHtml and CurrencyFormatter apply. */
class PayFormattingTest {
    companion object {
        @BeforeClass @JvmStatic
        fun usLocale() = Locale.setDefault(Locale.US)
    }

    @Test
    fun payShowsTheBaseWithTheIncentiveThatApplies() {
        val base = Cash(10f)
        // Zero pay gives null rather than "$0".
        assertNull(formatHtml(Cash(0f)))
        assertEquals("$10", formatHtml(base))
        // An approved incentive takes the place of the expected one: 10 + 2.5 gives $12.50. Cents
        // appear only when they are not zero, as $10 and $13 show.
        assertEquals("$12.50", formatHtml(base, approvedIncentiveCash = Cash(2.5f), expectedIncentiveCash = Cash(9f)))
        // Once the shift is paid, the expected incentive is no longer added.
        assertEquals("$10", formatHtml(base, expectedIncentiveCash = Cash(3f), isPaid = true))
        assertEquals("$13", formatHtml(base, expectedIncentiveCash = Cash(3f)))
        // A pay scale gives a range from its lowest to its highest entry whatever the list order,
        // and the max incentive is not added. An empty pattern ranges from the base to base plus
        // the max incentive: 10 to 15.
        assertEquals("$8-$12", formatHtml(base, payScalePattern = CashPattern(listOf(Cash(12f), Cash(8f))), maxIncentiveCash = Cash(5f)))
        assertEquals("$10-$15", formatHtml(base, payScalePattern = CashPattern(), maxIncentiveCash = Cash(5f)))
    }

    @Test
    fun answerListsCompareByTheirElementsInOrder() {
        assertEquals(0, ComparableList(listOf(1, 2)).compareTo(ComparableList(listOf(1, 2))))
        assertTrue(ComparableList(listOf(1, 2)) < ComparableList(listOf(1, 3)))
        // A list that is a prefix of another sorts first.
        assertTrue(ComparableList(listOf(1)) < ComparableList(listOf(1, 0)))
        // Comparing with something that is not a list never reports equality.
        assertTrue(ComparableList(listOf("a")).compareTo("not a list") != 0)
    }
}
