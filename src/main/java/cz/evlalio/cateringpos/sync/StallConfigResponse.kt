/*
 * Describes a stall's configuration as a kotlinx.serialization payload, grouping device settings
 * with the catalogue and voucher data the stall uses.
 */
package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to empty lists or default-constructed
 * printer and payment settings.
 */
@Serializable
data class StallConfigResponse(
    val printer: StallPrinter = StallPrinter(),
    val payment: StallPayment = StallPayment(),
    val products: List<StallProduct> = emptyList(),
    val menuPairs: List<StallMenuPair> = emptyList(),
    val vouchers: List<StallVoucher> = emptyList(),
    val cards: List<StallCard> = emptyList(),
    val redeemedCodes: List<String> = emptyList()
)
