/*
 * Renders one rounded tile per voucher type in a lazy list. The class holds the totals list, and
 * invoking it with a row index looks up that entry. The tile shows the entry's label and value,
 * its issued, redeemed and unused counts, and an optional warning line.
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
import cz.evlalio.cateringpos.data.db.VoucherTypeTotals

/**
 * Rows showing the total values and number of each type of vouchers.
 */
internal class VoucherTotalsItemContent(val items: List<VoucherTypeTotals>) {
    /**
     * The index must lie in 0 until items.size, or the list lookup throws.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        items[index].let { voucherTypeTotals ->
            Column(modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(Palette.TILE)
                .padding(10.dp),
                verticalArrangement = Arrangement.Top) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    Text(text = voucherTypeTotals.type.label(), color = Color.White, fontSize = 16.sp)
                    // The value is printed as it is with a Kč suffix, without grouping or decimal
                    // formatting.
                    Text(text = "${voucherTypeTotals.valueCzk} Kč", color = Color.White, fontSize = 16.sp)
                }
                // The unused count is issued minus redeemed: for example, 10 issued and 7 redeemed
                // shows nevyužito 3, and it goes negative if redeemed exceeds issued.
                Text(text = "vydáno ${voucherTypeTotals.issued} · uplatněno ${voucherTypeTotals.redeemed} · nevyužito ${voucherTypeTotals.issued - voucherTypeTotals.redeemed}", color = Palette.MUTED, fontSize = 13.sp)
                // The warning line is drawn only when at least one problem count is positive;
                // otherwise the tile ends after the counts.
                if (voucherTypeTotals.unscanned > 0 || voucherTypeTotals.doubleRedeemed > 0) {
                    val warning = buildString {
                        if (voucherTypeTotals.unscanned > 0) append("${voucherTypeTotals.unscanned}× bez skenu")
                        // The separator is added only when both parts are present, so unscanned 2
                        // and doubleRedeemed 0 yields just "2× bez skenu".
                        if (voucherTypeTotals.unscanned > 0 && voucherTypeTotals.doubleRedeemed > 0) append(" · ")
                        if (voucherTypeTotals.doubleRedeemed > 0) append("${voucherTypeTotals.doubleRedeemed}× použit dvakrát")
                    }
                    Text(text = warning, color = Palette.ERROR, fontSize = 13.sp)
                }
            }
        }
    }
}
