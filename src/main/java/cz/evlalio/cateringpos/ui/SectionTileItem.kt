/*
 * Renders the section-switch tile, and its click calls onToggleSection.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class SectionTileItem(
    private val state: SaleUiState,
    private val onToggleSection: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // isFood is true exactly while state.showDrinks is true.
        SectionTile(isFood = state.showDrinks, onClick = { onToggleSection() })
    }
}
