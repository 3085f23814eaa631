package uk.co.norviria

import kotlinx.serialization.Serializable

/**
 * The app's login configuration, carried in [LoginData]. It holds no properties and encodes as `{}`.
 */
@Serializable
data object AppLoginConfig
