package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** One product in a stall's catalogue. */
@Serializable
data class StallProduct(
    val id: String,
    val name: String,
    val priceCzk: Int,
    val category: String,
    /** Printer this product prints on. */
    val printTarget: String,
    val sortOrder: Int = 0,
    val active: Boolean = true,
    val icon: String = "",
    val colour: String = "",
    val imageHash: String = "",
)
