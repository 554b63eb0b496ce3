package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.PaymentMethod

/**
 * One payment of a sale: the [method], the [amount] it covers and, when given,
 * what was [tendered] and an external reference.
 */
data class Tender(
    val method: PaymentMethod,
    val amount: Czk,
    val tendered: Czk? = null,
    val externalRef: String? = null,
)
