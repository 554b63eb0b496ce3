package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * orderNumber is only unique among sales created since the sinceMillis given to nextOrderNumber;
 * tabId and cardId may be set later through attachTab.
 */
@Entity(tableName = "sales")
data class SaleEntity(
    @PrimaryKey val id: String,
    val createdAt: Long,                 // millis
    // sequential number of the order
    val orderNumber: Int,
    val tabId: String? = null,           // tab this sale belongs to, if any
    val cardId: String? = null,          // card this sale belongs to, if any
    // device that recorded the sale
    val deviceId: String,
    val syncedAt: Long? = null,          // null = not yet pushed to backend
)
