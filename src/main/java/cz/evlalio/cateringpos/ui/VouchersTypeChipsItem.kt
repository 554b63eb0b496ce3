/*
 * Renders one lazy-list item with a chip for each VoucherType, each showing the type's upper-cased
 * label and how many vouchers of that type remain in state.remaining. Tapping a chip writes its
 * type into the caller-owned typeState. That same state decides which single chip is drawn as
 * selected.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cz.evlalio.cateringpos.data.model.VoucherType

internal class VouchersTypeChipsItem(
    private val state: VouchersUiState,
    private val typeState: MutableState<VoucherType>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
            // Chips follow the enum's declaration order, and a type missing from the remaining map
            // shows "0 volných".
            VoucherType.entries.forEach { type ->
                val count = state.remaining[type] ?: 0
                TypeChip(
                    label = type.label().uppercase(),
                    subtitle = "$count volných",
                    selected = typeState.value == type,
                    modifier = Modifier.weight(1f),
                ) {
                    typeState.value = type
                }
            }
        }
    }
}
