package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Odpověď serveru na /api/sync: přijaté prodeje a lístky použité vícekrát. */
@Serializable
data class SyncResponse(
    val acceptedSales: List<String> = emptyList(),
    val doubleRedeemed: List<String> = emptyList(),
)
