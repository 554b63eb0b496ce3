/*
 * Declares the Room table "product", holding one row per menu product keyed by a string id, with
 * its price, category, print target and sort order.
 */
package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.PrintTarget

/**
 * Only active, icon, imageHash and colour have defaults; active starts true and the other three
 * start null.
 */
@Entity(tableName = "product")
data class ProductEntity(
    @PrimaryKey val id: String,
    val name: String,
    val priceCzk: Int,
    val category: Category,
    val printTarget: PrintTarget,
    val sortOrder: Int,
    val active: Boolean = true,
    val icon: String? = null,
    val imageHash: String? = null,
    val colour: String? = null,
)
