/*
 * Draws one full-width lazy-list row for a voucher breakdown entry: invoke looks up the entry at
 * the given index in the list fixed at construction and places two muted texts at opposite ends of
 * the row.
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.db.VoucherItemBreakdown

class BreakdownItemContent(private val items: List<VoucherItemBreakdown>) {
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    // The index must be within items, since List.get throws otherwise.
    val breakdown = items[index]
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 0.dp, vertical = 3.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.Top
    ) {
      // For remainingFaceminor 4 the left text ends in "zbývá 4×", while redeemedFaceminor is
      // shown on the right.
      Text(
        "${breakdown.type.label()} · zbývá ${breakdown.remainingFaceminor}×",
        color = Palette.MUTED,
        fontSize = 15.sp
      )
      Text(
        "uplatněno ${breakdown.redeemedFaceminor}×",
        color = Palette.MUTED,
        fontSize = 15.sp
      )
    }
  }
}
