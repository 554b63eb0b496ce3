package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.PrintTarget

// Frozen copies: name, price and category are snapshotted at sale time so
// later menu edits never rewrite history.
@Entity(
    tableName = "sale_items",
    foreignKeys = [
        ForeignKey(
            entity = SaleEntity::class,
            parentColumns = ["id"],
            childColumns = ["saleId"],
            onDelete = ForeignKey.CASCADE,
        ),
    ],
    indices = [Index("saleId")],
)
/**
 * unitPriceCzk is per unit, so a line is worth unitPriceCzk times qty, e.g. 45 × 3 = 135 CZK.
 * Deleting the parent sale deletes these rows through the cascade, and the saleId index serves
 * itemsOf.
 */
data class SaleItemEntity(
    @PrimaryKey val id: String,
    val saleId: String,
    val productId: String,
    val nameSnapshot: String,
    val unitPriceCzk: Int,
    val qty: Int,
    val category: Category,
    val printTarget: PrintTarget,
)
