package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Účet zákazníka seskupující karty, které k němu obsluha navázala.
 *
 * `closedAt` je null, dokud je účet otevřený.
 */
@Entity(
    tableName = "tabs",
    indices = [Index("customerId"), Index("closedAt"), Index("syncedAt"), Index(value = ["customerId", "closedAt"])],
)
/**
 * A customer's open tab is the row with closedAt null; the composite index serves openTabOf.
 */
data class TabEntity(
    @PrimaryKey val id: String,
    val customerId: String,
    val openedAt: Long,
    val closedAt: Long? = null,
    val syncedAt: Long? = null,
) {
    /**
     * Mirrors the closedAt IS NULL condition used by the DAO queries.
     */
    val isOpen: Boolean get() = closedAt == null
}
