/*
 * Draws one full-width lazy-list row per method total: invoke takes an index into the list fixed
 * at construction, shows the method label with its count in muted text on the left and the amount
 * in white on the right.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.db.MethodTotal

class MethodTotalContent(private val items: List<MethodTotal>) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // The index must be within items, since List.get throws otherwise.
    val total = items[index]
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 0.dp, vertical = 4.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.Top
    ) {
      Text(
        "${total.method.label()} (${total.count}×)",
        color = Palette.MUTED,
        fontSize = 16.sp
      )
      // A totalCzk of 250 renders as "250 Kč".
      Text(
        "${total.totalCzk} Kč",
        color = Color.White,
        fontSize = 16.sp
      )
    }
  }
}
