package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/**
 * A stall card. Only [code] is required; the optional customer fields and [limitCzk] stay null
 * when absent, and [payer] defaults to CUSTOMER.
 */
@Serializable
data class StallCard(
    val code: String,
    val label: String? = null,
    val customerId: String? = null,
    val customerName: String? = null,
    val limitCzk: Int? = null,
    val payer: String = "CUSTOMER",
)
