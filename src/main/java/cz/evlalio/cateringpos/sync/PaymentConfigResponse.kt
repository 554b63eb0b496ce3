/*
 * Serializable response giving an optional iban and a fioConfigured flag that defaults to false.
 */
package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

@Serializable
data class PaymentConfigResponse(
    val iban: String? = null,
    val fioConfigured: Boolean = false,
) {
}
