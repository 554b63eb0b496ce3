/*
 * Renders one voucher batch from a fixed list as a rounded tile row for a lazy list. The caller
 * passes an index, and the matching entity fills a weighted left column (label plus a metadata
 * line) while its piece count sits on the right.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.background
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

import cz.evlalio.cateringpos.data.db.VoucherBatchEntity

/** Řádek voucherové dávky v `LazyColumn`: název, typ s nominální hodnotou a vydavatelem, počet kusů. */
class VoucherItemContent(
    private val items: List<VoucherBatchEntity>,
) {
    /**
     * The index i must lie within the bounds of items, because items[i] throws for any other
     * value.
     */
    @Composable
        operator fun invoke(scope: LazyItemScope, i: Int) {
            val entity = items[i]
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(Palette.TILE).padding(12.dp),
                horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top,
            ) {
                // Weight 1f gives the text column all width the count leaves, so a long label
                // wraps instead of pushing the count out of the row.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(entity.label, color = Color.White, fontSize = 17.sp)
                    // Each optional part is appended only when non-null, prefixed by a middle dot;
                    // face value 200 with no issuer yields the type label then " · 200 Kč".
                    val meta = buildString {
                        append(entity.type.label())
                        entity.faceValueCzk?.let { append(" · ${it} Kč") }
                        entity.issuer?.let { append(" · $it") }
                    }
                    Text(meta, color = Palette.MUTED, fontSize = 13.sp)
                }
                Text("${entity.count} ks", color = Color.White, fontSize = 17.sp)
            }
        }
}
