/*
 * Serializable customer record whose omitted fields decode to defaults: no limit, payer CUSTOMER,
 * no cards.
 */
package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

@Serializable
data class SyncCustomer(
    val id: String,
    val name: String,
    val limitCzk: Int? = null,
    val payer: String = "CUSTOMER",
    val cards: List<String> = emptyList(),
)
