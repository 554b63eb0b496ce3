/*
 * A product-grid cell is either a product or an alignment gap. Its key gives the product id, or a
 * gap key built from the gap's index.
 */
package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.db.ProductEntity

sealed interface GridCell {
    data class Item(val product: ProductEntity) : GridCell

    /** Placeholder cell to keep grid alignment. */
    data class Gap(val index: Int) : GridCell

    val key: String
        get() = when (this) {
            is Item -> product.id
            is Gap -> "__gap_$index"
        }
}
