/*
 * Serializable record of one code redemption by a device, optionally linked to a sale.
 */
package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

@Serializable
data class SyncRedemption(
    val code: String,
    val saleId: String? = null,
    val deviceId: String,
    val redeemedAt: Long,
    val acceptedUnscanned: Boolean = false,
)
