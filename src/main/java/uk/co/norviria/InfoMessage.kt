/*
 * Serializable record holding a titled markdown message, its integer id and start and end times.
 */
package uk.co.norviria

import kotlinx.serialization.Serializable

@Serializable
data class InfoMessage(
    val id: Int,
    val startTimeSecs: Long,
    val endTimeSecs: Long,
    val title: String,
    val markdown: String
)
