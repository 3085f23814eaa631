package uk.co.norviria

import kotlinx.serialization.Serializable

/**
 * Represents a downtime period for the server.
 *
 * @property type the kind of downtime.
 * @property startTimeSecs the start time of the downtime in seconds.
 * @property endTimeSecs the end time of the downtime in seconds.
 * @property title the title of the downtime.
 * @property reason the reason for the downtime.
 */
@Serializable
data class ServerDowntime(
    val type: String,
    val startTimeSecs: Long,
    val endTimeSecs: Long,
    val title: String,
    val reason: String
)
