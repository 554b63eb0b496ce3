package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A physical card, optionally assigned to a tab. */
@Entity(
    tableName = "cards",
    indices = [Index("code", unique = true), Index("tab_id")],
)
/**
 * The unique index on code allows at most one card row per physical code. Assigning a tab leaves
 * tab_id and assigned_at non-null.
 */
data class CardEntity(
    @PrimaryKey val id: String,
    val code: String,
    @androidx.room.ColumnInfo(name = "tab_id") val tabId: String? = null,
    val label: String? = null,
    @androidx.room.ColumnInfo(name = "assigned_at") val assignedAt: Long? = null,
)
