/*
 * Builds the row renderer for one entry in a lazy list of tab summaries. Each row shows the
 * customer name, a muted detail line and the total, and tapping it passes that summary to
 * onOpenDetail. A tab that is over its limit gets the Palette.TAB background and a bold total. The
 * click handler is remembered for each pair of onOpenDetail and summary, so it stays the same
 * across recompositions until one of them changes.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.db.Payer
import cz.evlalio.cateringpos.data.db.TabSummary

/**
 * Over-limit is strict and needs a limit. With a limit of 500, a total of 500 is not highlighted
 * and 501 is. A null limit never highlights.
 */
internal fun TabItem(
  items: List<TabSummary>,
  onOpenDetail: Function1<TabSummary, Unit>,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
  val summary = items[index]
  // A tab is highlighted once its total exceeds the set limit
  val over = summary.limitCzk != null && summary.totalCzk > summary.limitCzk
  val onClick = remember(onOpenDetail, summary) { TabOpenDetailClick(onOpenDetail, summary) }
  Row(
    modifier = Modifier
      .fillMaxWidth()
      .clip(RoundedCornerShape(8.dp))
      .background(if (over) Palette.TAB else Palette.TILE)
      .clickable(onClick = onClick)
      .padding(12.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The weight lets the name column fill the free width, which keeps the total at the right
    // edge.
    Column(Modifier.weight(1f)) {
      Text(summary.customerName, color = Color.White, fontSize = 17.sp)
      // With no limit this is empty, so the line is just the card count.
      val limitText = summary.limitCzk?.let { " · limit $it Kč" } ?: ""
      // For example, "3 karet · limit 500 Kč · pořadatel" shows three cards, a 500 Kč limit and a
      // promoter payer.
      Text(
        "${summary.cardCount} karet" + limitText +
          (if (summary.payer == Payer.PROMOTER) " · pořadatel" else ""),
        color = Palette.MUTED,
        fontSize = 13.sp,
      )
    }
    // The total uses the same over flag as the background, so the two highlights always agree.
    Text(
      "${summary.totalCzk} Kč",
      color = Color.White,
      fontSize = 18.sp,
      fontWeight = if (over) FontWeight.Bold else FontWeight.Normal,
    )
  }
}
