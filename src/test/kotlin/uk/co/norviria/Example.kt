/*
 * Builds a ServiceStatus with one downtime and one info message and wraps it with AppLoginConfig
 * in LoginData. It round-trips that through JSON, printing the encoded text and whether the
 * decoded copy matches. It then prints a tax-year label, a period and a date-time from PeriodUtil.
 */
package uk.co.norviria

import kotlinx.serialization.json.Json
import uk.co.norviria.util.PeriodUtil

/**
 * The library's short example: builds login data, round-trips it through JSON and prints a few dates.
 */
fun main() {
    val status = ServiceStatus(
        serverVersion = "1.4.2",
        downtimes = listOf(ServerDowntime("maintenance", 1711100000, 1711103600, "Upgrade", "Database upgrade")),
        infoMessages = listOf(InfoMessage(1, 1711000000, 1711200000, "Welcome", "**New** tax year tools"))
    )
    val json = Json.encodeToString(LoginData(status, AppLoginConfig))
    println(json)
    val decoded = Json.decodeFromString<LoginData>(json)
    // The comparison is against a newly built LoginData, so true means the two are equal in value,
    // not the same instance.
    println("Decoded equal: ${decoded == LoginData(status, AppLoginConfig)}")
    println("Tax year of 2024-04-05: ${PeriodUtil.taxYear("2024-04-05")}")
    println("Period: ${PeriodUtil.period("2024-01-01", "2024-03-31")}")
    println("Date-time: ${PeriodUtil.datetime("2024-03-22T10:11:12Z")}")
}
