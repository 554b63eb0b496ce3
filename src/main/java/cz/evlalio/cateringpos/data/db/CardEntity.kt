package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A physical card, optionally assigned to a tab. */
@Entity(
    tableName = "cards",
    indices = [Index("code", unique = true), Index("tabId")],
)
/**
 * The unique index on code allows at most one card row per physical code. Assigning a tab leaves
 * tab_id and assigned_at non-null.
 */
data class CardEntity(
    @PrimaryKey val id: String,
    val code: String,
    val tabId: String? = null,
    val label: String? = null,
    @androidx.room.ColumnInfo(name = "assigned_at") val assignedAt: Long? = null,
    /** Co je na kartě na účtu dosud k úhradě; součet přes karty je útrata účtu. */
    @androidx.room.ColumnInfo(name = "RemainingCzk") val remainingCzk: Int = 0,
    /** Zaúčtováno na kartě: k úhradě plus utraceno, takže rozdíl s [remainingCzk] je útrata karty. */
    @androidx.room.ColumnInfo(name = "RecordedCzk") val recordedCzk: Int = 0,
)
