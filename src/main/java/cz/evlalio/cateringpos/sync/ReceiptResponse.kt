package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

/** Server reply carrying the receipt token. */
@Serializable
data class ReceiptResponse(val token: String)
