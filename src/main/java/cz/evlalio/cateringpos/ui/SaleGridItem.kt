/*
 * Draws one cell of the sale grid by index. A product cell becomes a tappable tile, and a gap cell
 * becomes blank space of tile height.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap

import cz.evlalio.cateringpos.data.db.ProductEntity

internal class SaleGridItem(
    private val items: List<GridCell>,
    private val images: Map<String, ImageBitmap>,
    private val onAdd: Function1<ProductEntity, Unit>
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The image is looked up by the product's imageHash and is null when the map has no entry.
        // Tapping passes the product to onAdd, and index must lie within items.
        when (val c = items[index]) {
            is GridCell.Item -> ProductTile(
                c.product,
                images[c.product.imageHash]
            ) { onAdd(c.product) }

            is GridCell.Gap -> Spacer(Modifier.height(TILE_HEIGHT))
        }
    }
}
