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
