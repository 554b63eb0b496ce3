package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Položka prodeje, jak byla zmrazena při prodeji. */
@Serializable
data class SyncItem(
    val id: String,
    val productId: String,
    val nameSnapshot: String,
    val priceCzk: Int,
    val qty: Int,
    val category: String,
)
