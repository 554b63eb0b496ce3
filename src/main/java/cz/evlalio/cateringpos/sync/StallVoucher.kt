/*
 * Serializable pair of a voucher code and its type string, both required.
 */
package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

@Serializable
data class StallVoucher(val code: String, val type: String)
