/*
 * Serializable pairing of a ServiceStatus with an AppLoginConfig, carried together as one value.
 */
package uk.co.norviria

import kotlinx.serialization.Serializable

@Serializable
data class LoginData(
    val serviceStatus: ServiceStatus,
    val loginConfig: AppLoginConfig
)
