package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Platba prodeje. */
@Serializable
data class SyncPayment(
    val id: String,
    val method: String,
    val amountCzk: Int,
    val tenderedCzk: Int? = null,
    val externalRef: String? = null,
)
