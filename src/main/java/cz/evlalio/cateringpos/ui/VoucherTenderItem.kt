/*
 * Draws one voucher tender row, with its reference label on the left and its deducted amount on
 * the right.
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

internal class VoucherTenderItem(
    private val state: SaleUiState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within state.voucherTenders, or the list lookup throws.
        val t = state.voucherTenders[index]
        Row(
            Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // Only the part after the first colon is shown, so "ab:123" shows 123. A reference
            // with no colon is shown whole, and a null one leaves an empty label after the word.
            Text(
                "lístek ${t.externalRef?.substringAfter(':').orEmpty()}",
                color = Palette.SUCCESS_TEXT,
                fontSize = 17.sp,
            )
            Text("−${t.amount}", color = Palette.SUCCESS_TEXT, fontSize = 17.sp)
        }
    }
}
