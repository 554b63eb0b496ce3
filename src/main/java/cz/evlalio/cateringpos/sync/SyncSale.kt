package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Prodej odesílaný na server. */
@Serializable
data class SyncSale(
    val id: String,
    val deviceId: String,
    val orderNumber: Int,
    val createdAt: Long,
    val tabId: String? = null,
    val cardId: String? = null,
    val items: List<SyncItem> = emptyList(),
    val payments: List<SyncPayment> = emptyList(),
)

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

/** Platba prodeje. */
@Serializable
data class SyncPayment(
    val id: String,
    val method: String,
    val amountCzk: Int,
    val tenderedCzk: Int? = null,
    val externalRef: String? = null,
)

/** Odpověď serveru na /api/sync: přijaté prodeje a lístky použité vícekrát. */
@Serializable
data class SyncResponse(
    val acceptedSales: List<String> = emptyList(),
    val doubleRedeemed: List<String> = emptyList(),
)

/** Hlášení pádu aplikace (/api/diag/crash). */
@Serializable
data class CrashReport(
    val appId: String,
    val device: String,
    val version: String,
    val createdAt: Long,
    val content: String,
)
