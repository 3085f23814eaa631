/*
 * Turns dates into display text and works out UK-style tax years, using stateless companion
 * functions. The display helpers turn epoch millis, ISO text or Instants into local-zone dates.
 * They then build the text through formatDateWithOrdinal as day-with-ordinal, abbreviated English
 * month and year. The tax-year helpers treat 6 April to the following 5 April as one year, both to
 * label a date and to rebuild a date range from a label. ISO text is parsed through
 * instantFromIsoDate, which reads date-only text as UTC midnight and blank text as the epoch.
 */
package uk.co.norviria.util

import kotlin.time.Clock
import kotlin.time.DurationUnit
import kotlin.time.Instant
import kotlin.time.toDuration
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.Month
import kotlinx.datetime.TimeZone
import kotlinx.datetime.format
import kotlinx.datetime.format.DateTimeComponents
import kotlinx.datetime.format.MonthNames
import kotlinx.datetime.format.char
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

class PeriodUtil {
    companion object {
        fun datetime(instant: Instant): String {
            // Converts in the host's default zone, so one Instant can render differently on
            // different machines.
            val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
            val dateStr = formatDateWithOrdinal(localDateTime.date)
            // Time comes before the date, for example "14:05:09, 3rd Mar 2024".
            val timeStr = String.format("%02d:%02d:%02d", localDateTime.hour, localDateTime.minute, localDateTime.second)
            return "$timeStr, $dateStr"
        }

        fun datetime(millis: Long): String {
            return datetime(Instant.fromEpochMilliseconds(millis))
        }

        fun datetime(isoDateTime: String): String {
            // Date-only text becomes UTC midnight before the local conversion, so zones west of
            // UTC show the previous day.
            return datetime(instantFromIsoDate(isoDateTime))
        }

        fun date(instant: Instant): String {
            val localDateTime = instant.toLocalDateTime(TimeZone.currentSystemDefault())
            return date(localDateTime.date)
        }

        fun date(localDate: LocalDate): String {
            return formatDateWithOrdinal(localDate)
        }

        fun isoDateTimeNow(): String {
            // There is no offset field, but formatting an Instant yields UTC components by
            // default, so the literal 'Z' matches them.
            val customFormat = DateTimeComponents.Format {
                date(LocalDate.Formats.ISO); char('T')
                hour(); char(':'); minute(); char(':'); second(); char('.'); secondFraction(3, 3); char('Z')
            }
            return Clock.System.now().format(customFormat)
        }

        fun isoDateNow(): String {
            // Gives the UTC date, unlike the date() overloads, which use the local zone.
            val customFormat = DateTimeComponents.Format { date(LocalDate.Formats.ISO) }
            return Clock.System.now().format(customFormat)
        }

        fun isoDate(localDate: LocalDate): String {
            return localDate.toString()
        }

        fun date(millis: Long): String {
            return date(Instant.fromEpochMilliseconds(millis))
        }

        fun date(isoDateVal: String): String {
            return try {
                // Blank input returns "" before any parsing is tried.
                if (isoDateVal.isBlank()) return ""
                // Text containing 'T' must carry an offset; otherwise Instant.parse throws and the
                // catch returns the input.
                if (isoDateVal.contains('T')) {
                    val instant = Instant.parse(isoDateVal)
                    datetime(instant)
                }
                else {
                    val date = LocalDate.parse(isoDateVal)
                    formatDateWithOrdinal(date)
                }
            } catch (e: Exception) {
                // Any parse failure returns the input unchanged, so the caller still gets
                // displayable text.
                isoDateVal
            }
        }

        fun period(startDate: String, endDate: String): String {
            return try {
                // An empty side reads "Not Present"; if either side fails to parse, both raw
                // strings are returned.
                val st = if (startDate.isEmpty()) "Not Present" else formatDateWithOrdinal(LocalDate.parse(startDate))
                val et = if (endDate.isEmpty()) "Not Present" else formatDateWithOrdinal(LocalDate.parse(endDate))
                "$st - $et"
            }
            catch (e: Exception) {
                "$startDate - $endDate"
            }
        }

        fun isSameQuarter(partPeriod: Pair<String, String>, fullPeriod: Pair<String, String>): Boolean {
            val partStart = instantFromIsoDate(partPeriod.first)
            val fullStart = instantFromIsoDate(fullPeriod.first)
            // The two start dates may be up to 7 days apart; for example, a part starting 3 Apr
            // against a full period starting 6 Apr differs by 3 days and goes on to the end check.
            if ((fullStart - partStart).absoluteValue < 7.toDuration(DurationUnit.DAYS)) {
                val partEnd = instantFromIsoDate(partPeriod.second)
                val fullEnd = instantFromIsoDate(fullPeriod.second)
                // The part's end must fall after the full start and no later than the full end.
                if (partEnd > fullStart && partEnd <= fullEnd) return true
            }
            return false
        }

        fun taxYear(endDate: String): String {
            // There is no try here, so non-empty text that fails to parse throws.
            if (endDate.isEmpty()) return "Not Present"
            return taxYear(LocalDate.parse(endDate))
        }

        fun taxYear(localDateTime: LocalDateTime): String {
            return taxYear(localDateTime.date)
        }

        fun taxYear(localDate: LocalDate): String {
            val shortYear = localDate.year % 100
            // Dates before 6 April belong to the year that began the previous April. For example,
            // 5 Apr 2024 gives "2023-24" and 6 Apr 2024 gives "2024-25"; the % 100 makes 2099 give
            // "2099-00".
            return if ((localDate.month < Month.APRIL) || (localDate.month == Month.APRIL && localDate.day < 6))
                "${localDate.year - 1}-${shortYear.toString().padStart(2, '0')}"
            else
                "${localDate.year}-${((shortYear + 1) % 100).toString().padStart(2, '0')}"
        }

        private fun formatDateWithOrdinal(date: LocalDate): String {
            val day = date.day
            val dayWithOrdinal = getDayWithOrdinal(day)
            val month = LocalDate.Format { monthName(MonthNames.ENGLISH_ABBREVIATED) }.format(date)
            val year = date.year
            return "$dayWithOrdinal $month $year"
        }

        private fun getDayWithOrdinal(day: Int): String {
            // The 11 to 13 check runs before the last-digit checks, so 11 gives "11th" and 21
            // gives "21st".
            return if (day in 11..13) "${day}th"
            else if (day % 10 == 1) "${day}st"
            else if (day % 10 == 2) "${day}nd"
            else if (day % 10 == 3) "${day}rd"
            else "${day}th"
        }

        fun yearToNow(): Pair<LocalDate, LocalDate> {
            val lastDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
            // Going back 364 days spans 365 days counting both ends.
            val startDate = lastDate.minus(364, DateTimeUnit.DAY)
            return Pair(startDate, lastDate)
        }

        fun datesFromTaxYear(taxYear: String, notBeyondToday: Boolean = false): Pair<LocalDate, LocalDate> {
            // Only the first four characters are parsed, and toInt throws if they are not digits.
            // Shorter input falls back to the current local year.
            val year = if (taxYear.trim().length >= 4) taxYear.take(4).toInt()
            else Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).year

            val firstDate = LocalDate(year, Month.APRIL, 6)
            val lastDate = LocalDate(year + 1, Month.APRIL, 5)

            if (notBeyondToday) {
                val nowDate = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
                var endDate = lastDate
                // Caps the end of the range at today.
                if (endDate > nowDate) endDate = nowDate
                var startDate = firstDate
                // Steps the start back a year at a time until it is before today. For example, if
                // today is 6 Apr 2025 and the label is "2025-26", the end is capped to 6 Apr and
                // moved back to 5 Apr 2025, and the start becomes 6 Apr 2024.
                while (startDate >= nowDate) {
                    if (startDate == nowDate) endDate = endDate.minus(1, DateTimeUnit.DAY)
                    startDate = startDate.minus(1, DateTimeUnit.YEAR)
                }
                return Pair(startDate, endDate)
            }
            return Pair(firstDate, lastDate)
        }

        // Extract the start year from a tax year (e.g., "2023-2024" -> 2023)
        fun yearFromTaxYear(taxYear: String?): Int? {
            // Returns null for null input or non-numeric leading characters.
            return taxYear?.take(4)?.toIntOrNull()
        }

        fun instantFromIsoDate(isoDate: String): Instant {
            // Blank input maps to epoch zero instead of throwing.
            if (isoDate.isBlank()) return Instant.fromEpochMilliseconds(0)
            // Date-only text gets "T00:00:00Z" appended so that Instant.parse accepts it as UTC
            // midnight.
            return if (isoDate.contains("T")) Instant.parse(isoDate)
            else Instant.parse(isoDate + "T00:00:00Z")
        }

        fun millisFromIsoDate(isoDate: String): Long {
            return instantFromIsoDate(isoDate).toEpochMilliseconds()
        }
    }
}
