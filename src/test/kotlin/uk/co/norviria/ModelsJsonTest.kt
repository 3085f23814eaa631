/*
 * Checks the JSON form of ServiceStatus and LoginData under the default Json settings. Property
 * names must appear as keys and values must round-trip. The two lists may be omitted but
 * serverVersion may not. The config object must encode as an empty object at the end of LoginData.
 */
package uk.co.norviria

import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class ModelsJsonTest {
    /**
     * One downtime and one info message, so every nested property name shows up in the encoded
     * text.
     */
    private val status = ServiceStatus(
        "2.1.0",
        listOf(ServerDowntime("planned", 100, 200, "Upgrade", "New database")),
        listOf(InfoMessage(7, 300, 400, "Hello", "*hi*"))
    )

    @Test
    fun serviceStatusRoundTripsWithPropertyNamesAsKeys() {
        val json = Json.encodeToString(status)
        listOf("serverVersion", "downtimes", "infoMessages", "type", "startTimeSecs", "endTimeSecs", "title", "reason", "id", "markdown")
            .forEach { assertTrue(json.contains("\"$it\":"), it) }
        assertEquals(status, Json.decodeFromString<ServiceStatus>(json))
    }

    @Test
    fun serviceStatusListsDefaultToEmptyAndVersionIsRequired() {
        assertEquals(ServiceStatus("3.0"), Json.decodeFromString<ServiceStatus>("""{"serverVersion":"3.0"}"""))
        // Without serverVersion decoding must throw, while the lists omitted in the case above
        // must come back empty.
        assertFailsWith<SerializationException> { Json.decodeFromString<ServiceStatus>("""{"downtimes":[]}""") }
    }

    @Test
    fun loginDataRoundTrips() {
        val loginData = LoginData(status, AppLoginConfig)
        val json = Json.encodeToString(loginData)
        assertTrue(json.endsWith(""","loginConfig":{}}"""), json)
        assertEquals(loginData, Json.decodeFromString<LoginData>(json))
    }
}
