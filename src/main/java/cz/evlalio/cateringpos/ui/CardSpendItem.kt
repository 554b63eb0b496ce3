/*
 * Builds the row renderer for one entry in a lazy list of card spends. The returned lambda looks
 * up the spend at the given index and shows a name on the left and the CZK total on the right,
 * pushed to opposite edges.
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
import cz.evlalio.cateringpos.data.db.CardSpend

/**
 * The list is captured once and read by index, so every index passed in must be within its bounds.
 * If a spend has neither label nor code, the row shows "bez karty".
 */
internal fun CardSpendItem(items: List<CardSpend>): @Composable LazyItemScope.(Int) -> Unit = { index ->
  val spend = items[index]
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .padding(vertical = 6.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.Top,
  ) {
    // Falls back to the card code when the card has no label
    Text(spend.cardLabel ?: spend.cardCode ?: "bez karty", color = Color.White, fontSize = 17.sp)
    Text("${spend.totalCzk} Kč", color = Color.White, fontSize = 17.sp)
  }
}
