/*
 * Serializable record of a URL, secret and expiry time, where v and expiresAt fall back to 1 and 0
 * when omitted.
 */
package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

@Serializable
data class PairingQr(
    val v: Int = 1,
    val url: String,
    val secret: String,
    val expiresAt: Long = 0,
)
