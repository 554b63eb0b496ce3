/*
 * Draws one tappable row of the paired-printer list: the list, the admin state and a selection
 * callback are captured at construction, and each call renders the entry at the given index. The
 * row is highlighted when its mac equals the configured printer's btMac.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Items and state are fixed per instance, so the highlight reflects only the state passed in when
 * this object was built.
 */
class PairedPrinterItemContent(
    private val items: List<PairedPrinter>,
    private val state: AdminUiState,
    private val onSelectPrinter: (PairedPrinter) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Index must lie within items, otherwise this throws IndexOutOfBoundsException.
        val itemPrinter = items[index]
        // Clip comes before background so the fill gets rounded corners, and padding follows
        // clickable so the padded area also accepts taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(if (itemPrinter.mac == state.printer.btMac) Palette.CASH else Palette.TILE)
                .clickable { onSelectPrinter(itemPrinter) }
                .padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(itemPrinter.name, color = Color.White, fontSize = 16.sp)
                Text(itemPrinter.mac, color = Palette.MUTED, fontSize = 12.sp)
            }
        }
    }
}
