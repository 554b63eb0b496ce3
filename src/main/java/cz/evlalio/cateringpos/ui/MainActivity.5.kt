package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.CardScanResult
import cz.evlalio.cateringpos.data.db.Payer
import cz.evlalio.cateringpos.data.model.Czk

@Composable
private fun CashPanel(
    current: Czk,
    amounts: List<Czk>,
    onSelect: (Czk) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(
            "PŘIJATO OD ZÁKAZNÍKA",
            color = Palette.MUTED, fontSize = 14.sp,
            modifier = Modifier.padding(top = 4.dp)
        )
        // Amounts fill the column with equal shares: each tile takes weight 1f, so three amounts
        // give each tile a third of the height left after the header and the 8.dp gaps.
        amounts.forEachIndexed { index, amount ->
            // Only the first tile can be the exact amount
            val selected = index == 0 && amount == current
            // Clipping comes before background so the highlight fill follows the rounded corners.
            // Clickable comes last, so the touch area is the clipped tile.
            val tileModifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(10.dp))
                .background(if (selected) Palette.CASH else Palette.TILE)
                .clickable { onSelect(amount) }
            Box(modifier = tileModifier, contentAlignment = Alignment.Center) {
                Text(
                    if (selected) "PŘESNĚ  $amount" else amount.toString(),
                    color = Color.White, fontSize = 32.sp, fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

@Composable
private fun TabBanner(opened: CardScanResult.Opened) {
    // The overLimit flag drives both the banner colour and the bold total, so the two always
    // agree.
    val overLimit = opened.overLimit
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(if (overLimit) Palette.TAB else Palette.TILE)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(
                opened.customerName,
                color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold
            )
            if (opened.payer == Payer.PROMOTER) {
                Text("hradí pořadatel", color = Palette.MUTED, fontSize = 12.sp)
            }
        }
        Text(
            buildString {
                append(opened.runningTotal.toString())
                val limit = opened.limitCzk
                // Without a limit only the running total is shown. With one, the limit is cut to
                // whole crowns by toInt(), so 250.9 shows as 250.
                if (limit != null) append(" / ${limit.toInt()} Kč")
            },
            color = Color.White, fontSize = 18.sp,
            fontWeight = if (overLimit) FontWeight.Bold else FontWeight.Normal
        )
    }
}
