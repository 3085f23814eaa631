/*
 * Pins down PeriodUtil's output: ordinal dates and times from dates, instants, epoch millis and
 * ISO strings, fallbacks for blank or unparsable text, ISO strings, tax-year labels and ranges,
 * and quarter matching. Tests that depend on the date derive their expectations from the system
 * clock, so they hold on any day.
 */
package uk.co.norviria.util

import kotlin.time.Clock
import kotlin.time.Instant
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

/** Surefire runs these tests in UTC, so local fields match the instants given. */
class PeriodUtilTest {
    private val instant = Instant.parse("2024-03-22T10:11:12Z")
    private fun today() = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date

    @Test
    fun datesAndDateTimesDisplay() {
        assertEquals("22nd Mar 2024", PeriodUtil.date(LocalDate(2024, 3, 22)))
        assertEquals("22nd Mar 2024", PeriodUtil.date(instant))
        assertEquals("22nd Mar 2024", PeriodUtil.date(instant.toEpochMilliseconds()))
        assertEquals("22nd Mar 2024", PeriodUtil.date("2024-03-22"))
        assertEquals("10:11:12, 22nd Mar 2024", PeriodUtil.datetime(instant))
        assertEquals("10:11:12, 22nd Mar 2024", PeriodUtil.datetime(instant.toEpochMilliseconds()))
        assertEquals("10:11:12, 22nd Mar 2024", PeriodUtil.datetime("2024-03-22T10:11:12Z"))
    }

    @Test
    fun daysTakeTheirOrdinals() {
        // 11, 12 and 13 take th even though they end in 1, 2 and 3, and 21 goes back to st.
        mapOf(1 to "1st", 2 to "2nd", 3 to "3rd", 4 to "4th", 11 to "11th", 12 to "12th", 13 to "13th", 21 to "21st")
            .forEach { (day, text) -> assertEquals("$text Dec 2024", PeriodUtil.date(LocalDate(2024, 12, day))) }
    }

    @Test
    fun dateStringBlankTimedOrUnparsable() {
        // Empty text stays empty, text with a time shows as a date-time, and an impossible month
        // or an unparsable time comes back unchanged.
        assertEquals("", PeriodUtil.date(""))
        assertEquals("10:11:12, 22nd Mar 2024", PeriodUtil.date("2024-03-22T10:11:12Z"))
        assertEquals("2024-13-01", PeriodUtil.date("2024-13-01"))
        assertEquals("2024-03-22Tnoon", PeriodUtil.date("2024-03-22Tnoon"))
    }

    @Test
    fun periodDisplay() {
        assertEquals("1st Jan 2024 - 31st Mar 2024", PeriodUtil.period("2024-01-01", "2024-03-31"))
        // An empty side becomes Not Present, and an unparsable one is kept as written.
        assertEquals("Not Present - 31st Mar 2024", PeriodUtil.period("", "2024-03-31"))
        assertEquals("1st Jan 2024 - Not Present", PeriodUtil.period("2024-01-01", ""))
        assertEquals("2024-01-01 - soon", PeriodUtil.period("2024-01-01", "soon"))
    }

    @Test
    fun isoStrings() {
        // The current date-time must carry milliseconds and a Z suffix.
        assertTrue(Regex("""\d{4}-\d{2}-\d{2}T\d{2}:\d{2}:\d{2}\.\d{3}Z""").matches(PeriodUtil.isoDateTimeNow()))
        assertTrue(Regex("""\d{4}-\d{2}-\d{2}""").matches(PeriodUtil.isoDateNow()))
        assertEquals("2024-03-05", PeriodUtil.isoDate(LocalDate(2024, 3, 5)))
        assertEquals(Instant.parse("2024-03-22T00:00:00Z"), PeriodUtil.instantFromIsoDate("2024-03-22"))
        assertEquals(instant, PeriodUtil.instantFromIsoDate("2024-03-22T10:11:12Z"))
        // Blank text falls back to the epoch instead of throwing.
        assertEquals(Instant.fromEpochMilliseconds(0), PeriodUtil.instantFromIsoDate(" "))
        // Midnight UTC on 22 March 2024 is 19804 days after the epoch.
        assertEquals(1711065600000, PeriodUtil.millisFromIsoDate("2024-03-22"))
    }

    @Test
    fun taxYearLabels() {
        // The tax year turns on 6 April, so 5 April 2024 still belongs to 2023-24. The 2004-05
        // case checks that the second year is zero-padded.
        assertEquals("2023-24", PeriodUtil.taxYear("2024-04-05"))
        assertEquals("2024-25", PeriodUtil.taxYear(LocalDate(2024, 4, 6)))
        assertEquals("2023-24", PeriodUtil.taxYear(LocalDateTime(2024, 1, 31, 23, 59)))
        assertEquals("Not Present", PeriodUtil.taxYear(""))
        assertEquals("2004-05", PeriodUtil.taxYear("2005-04-05"))
        assertEquals("2008-09", PeriodUtil.taxYear("2008-05-01"))
    }

    @Test
    fun taxYearDateRange() {
        // A bare year spans 6 April to the next 5 April. A range string uses its first year, blank
        // text uses the current year, and non-numeric text throws.
        assertEquals(Pair(LocalDate(2024, 4, 6), LocalDate(2025, 4, 5)), PeriodUtil.datesFromTaxYear("2024"))
        assertEquals(Pair(LocalDate(2020, 4, 6), LocalDate(2021, 4, 5)), PeriodUtil.datesFromTaxYear("2020-21", true))
        assertEquals(LocalDate(today().year, 4, 6), PeriodUtil.datesFromTaxYear(" ").first)
        assertFailsWith<NumberFormatException> { PeriodUtil.datesFromTaxYear("abcd-ef") }
        // Null, or text with no digits, gives null.
        assertEquals(2023, PeriodUtil.yearFromTaxYear("2023-2024"))
        assertNull(PeriodUtil.yearFromTaxYear(null))
        assertNull(PeriodUtil.yearFromTaxYear("abcd"))
    }

    @Test
    fun taxYearRangeNotBeyondTodayStepsBack() {
        // With the flag set and a later year, start is this year's 6 April, stepped back a year
        // unless it is before today. End is today, or yesterday when today is 6 April. On 10 Feb
        // 2025 that gives 6 Apr 2024 to 10 Feb 2025.
        val today = today()
        var start = LocalDate(today.year, 4, 6)
        if (start >= today) start = start.minus(1, DateTimeUnit.YEAR)
        val end = if (LocalDate(today.year, 4, 6) == today) today.minus(1, DateTimeUnit.DAY) else today
        assertEquals(Pair(start, end), PeriodUtil.datesFromTaxYear("${today.year + 2}", true))
    }

    @Test
    fun yearToNowSpans365Days() {
        val today = today()
        // Going 364 days back gives an inclusive span of 365 days.
        assertEquals(Pair(today.minus(364, DateTimeUnit.DAY), today), PeriodUtil.yearToNow())
    }

    @Test
    fun sameQuarter() {
        // A start two days late still matches and seven days late does not. An end one day late
        // fails, and so does a range that crosses into the quarter.
        assertTrue(PeriodUtil.isSameQuarter(Pair("2024-04-03", "2024-06-30"), Pair("2024-04-01", "2024-06-30")))
        assertFalse(PeriodUtil.isSameQuarter(Pair("2024-04-08", "2024-06-30"), Pair("2024-04-01", "2024-06-30")))
        assertFalse(PeriodUtil.isSameQuarter(Pair("2024-04-01", "2024-07-01"), Pair("2024-04-01", "2024-06-30")))
        assertFalse(PeriodUtil.isSameQuarter(Pair("2024-03-30", "2024-04-01"), Pair("2024-04-01", "2024-06-30")))
    }
}
