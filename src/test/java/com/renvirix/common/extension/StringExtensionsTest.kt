/*
 * Checks the string extension helpers on sample inputs: amounts moved between comma and dot
 * decimal separators, strict day/month/year date parsing, and small text formatters. It runs under
 * Robolectric so helpers that touch Android classes work on the JVM.
 */
package com.renvirix.common.extension

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.ParseException
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class StringExtensionsTest {

    @Test
    fun amountsSwitchBetweenDecimalSeparators() {
        assertEquals("1234.56", "1.234,56".replaceCommaByDot())
        assertEquals("1.234,56", "1,234.56".replaceDotByComma())
        assertEquals(1234.5, "1.234,5".toDoubleFix(), 0.0)
        assertEquals("12", "12,00".toUiFormat())
        assertEquals("12,5", "12.5".toUiFormat())
        assertEquals("", null.toDoubleFormatString())
        // Fixes the default locale before the last formatting call so its grouping and decimal
        // output does not depend on the machine running it; the locale is not restored afterwards.
        Locale.setDefault(Locale.US)
        assertEquals("1.234,50", "1234,5".toDoubleFormatString())
    }

    @Test
    fun datesParseStrictly() {
        val date = Calendar.getInstance().apply { time = "31/01/2024".fromDDMMYYYYwithSlashes() }
        assertEquals(2024, date.get(Calendar.YEAR))
        assertEquals(Calendar.JANUARY, date.get(Calendar.MONTH))
        assertEquals("2025-01-31T10:00Z", "2024-01-31T10:00Z".parseToDateAndAddOneYear())
        // A month of 13 must raise ParseException rather than roll over into the next year, so
        // reaching the throw below means the parser was lenient.
        try {
            "31/13/2024".fromDDMMYYYYwithSlashes()
            throw AssertionError("month 13 must not roll over")
        } catch (expected: ParseException) {
        }
    }

    @Test
    fun textHelpers() {
        assertEquals("a\nb", "a\nb".fixEncode())
        assertEquals("1234 5678 9", "123456789".addSpaceEveryNthCharacter(4))
        assertEquals("12****", "123456".maskLastNthCharacters(2))
        assertEquals("1.2", "1.2.3".toVersionName())
    }
}
