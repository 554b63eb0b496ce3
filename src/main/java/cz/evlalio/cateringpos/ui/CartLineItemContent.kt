/*
 * Shows one cart line as a full-width row in a lazy list: the list index picks the line from
 * items, and tapping the row passes that line to onDecrement.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.CartLine

/**
 * Item content for the cart list: one row per line showing quantity, label and total.
 * Tapping the row calls [onDecrement] for that line.
 */
internal class CartLineItemContent(
    private val items: List<CartLine>,
    private val onDecrement: (CartLine) -> Unit,
) {
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // The index must be valid for items, or this throws; it is not bounds-checked here.
        val line = items[index]
        // Keyed on onDecrement and line, so the click lambda is rebuilt only when one of them
        // changes.
        val click = remember(onDecrement, line) { { onDecrement(line) } }
        Row(
            Modifier.fillMaxWidth().clickable(onClick = click).padding(vertical = 6.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // For qty 2 and label Coffee this reads "2× Coffee".
            Text("${line.qty}× ${line.label}", color = Color.White, fontSize = 20.sp)
            Text("${line.total}", color = Color.White, fontSize = 20.sp)
        }
    }
}
