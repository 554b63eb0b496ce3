/*
 * Serializable request carrying an optional iban and fioToken, each null unless set.
 */
package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

@Serializable
data class PaymentConfigRequest(
    val iban: String? = null,
    val fioToken: String? = null,
)
