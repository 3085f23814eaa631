package uk.co.norviria

import kotlinx.serialization.Serializable

/**
 * Represents the status of the service
 * @property serverVersion a String that indicates which version the server is currently running
 * @property downtimes a List of [ServerDowntime] instances, empty by default
 * @property infoMessages a list of [InfoMessage] instances to display to the user, empty by default
 */
@Serializable
data class ServiceStatus(
    val serverVersion: String,
    val downtimes: List<ServerDowntime> = emptyList(),
    val infoMessages: List<InfoMessage> = emptyList()
)
