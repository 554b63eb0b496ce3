/*
 * Shows the day's closeout. A stateful wrapper collects the view model's state, asks it to
 * refresh, and passes the value to a stateless composable. That composable draws a header with
 * refresh and confirm actions, then a lazy list: totals, one row per payment method, optional
 * notes for tabs and unsynced sales, and voucher rows only when voucher totals exist. While the
 * state is null, only a loading line appears.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.evlalio.cateringpos.data.Closeout
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.PaymentMethod

@Composable
fun CloseoutScreen(
    model: CloseoutViewModel = hiltViewModel(),
    onConfirm: () -> Unit = {},
) {
    val closeout by model.state.collectAsStateWithLifecycle()
    // Keyed on the model, so refresh runs once when the screen enters composition and again only
    // if a different view model instance is passed, not on every recomposition.
    LaunchedEffect(model) { model.refresh() }
    CloseoutScreenContent(
        closeout = closeout,
        onConfirm = onConfirm,
        onRefresh = model::refresh,
    )
}

/** Stateless uzávěrka. */
@Composable
fun CloseoutScreenContent(
    closeout: Closeout?,
    onConfirm: () -> Unit = {},
    onRefresh: () -> Unit = {},
) {
    Column(modifier = Modifier.fillMaxSize().padding(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text("UZÁVĚRKA", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Row {
                Text(
                    text = "OBNOVIT",
                    color = Palette.MUTED,
                    fontSize = 15.sp,
                    modifier = Modifier.clickable { onRefresh() }.padding(8.dp))
                Text(
                    text = "HOTOVO",
                    color = Palette.SUCCESS_TEXT,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.clickable { onConfirm() }.padding(8.dp))
            }
        }
        // A null closeout means nothing has loaded yet; the header stays usable, so refresh can
        // still be tapped.
        if (closeout == null) {
            Text("Načítám…", color = Palette.MUTED, fontSize = 15.sp)
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                item { CloseoutTotals(closeout) }
                item { CloseoutSection("PODLE ZPŮSOBU PLATBY") }
                // The row builder is created once from the whole list and then invoked per index
                // with the item scope as receiver.
                val methodRow = MethodTotalContent(closeout.byMethod)
                // Keys come from the method's enum name, so each method may appear at most once in
                // byMethod; LazyColumn rejects duplicate keys at runtime.
                items(closeout.byMethod.size, key = { closeout.byMethod[it].method.name }) { index ->
                    methodRow(this, index)
                }
                // Shown only for a positive amount, so zero hides the line.
                if (closeout.onTabs > Czk.ZERO) item { CloseoutOnTabs(closeout) }
                // Shown only when at least one sale is still unsent.
                if (closeout.unsyncedSales > 0) item { CloseoutUnsynced(closeout) }
                if (closeout.voucherTotals.isNotEmpty()) {
                    item { Text("LÍSTKY DNES", color = Palette.MUTED, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
                    val typeRow = VoucherTotalsItemContent(closeout.voucherTotals)
                    items(
                        closeout.voucherTotals.size,
                        key = { closeout.voucherTotals[it].type.name }) { index ->
                        typeRow(this, index)
                    }
                    item { Text("LÍSTKY DNES · POLOŽKY", color = Palette.MUTED, fontSize = 14.sp, fontWeight = FontWeight.Bold) }
                    val itemRow = BreakdownItemContent(closeout.voucherItems)
                    // The "items:" prefix keeps these keys distinct from the voucher type keys
                    // above, which use the same type names; without it, a type present in both
                    // lists would produce a duplicate key.
                    items(
                        closeout.voucherItems.size,
                        key = { "items:" + closeout.voucherItems[it].type.name }
                    ) { index -> itemRow(this, index) }
                }
            }
        }
    }
}

/** Tržba dne celkem a v hotovosti, s počtem plateb. */
@Composable
private fun CloseoutTotals(closeout: Closeout) {
    Column(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Text("TRŽBA DNES", color = Palette.MUTED, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Text(closeout.total.toString(), color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Bold)
        // The payment count is the sum of per-method counts; for example, 3 cash plus 2 card gives
        // "5 plateb".
        Text("v hotovosti ${closeout.cash} · ${closeout.byMethod.sumOf { it.count }} plateb", color = Palette.MUTED, fontSize = 15.sp)
    }
}

@Composable
private fun CloseoutSection(title: String) {
    // Top padding separates a section heading from the rows above it.
    Text(title, color = Palette.MUTED, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 8.dp))
}

@Composable
private fun CloseoutOnTabs(closeout: Closeout) {
    Text("Z toho na účty: ${closeout.onTabs}", color = Palette.TAB, fontSize = 15.sp)
}

@Composable
private fun CloseoutUnsynced(closeout: Closeout) {
    Text("Neodesláno na server: ${closeout.unsyncedSales} prodejů", color = Palette.ERROR, fontSize = 15.sp)
}

/**
 * The when has no else branch, so adding a PaymentMethod constant stops compilation until it gets
 * a label here.
 */
fun PaymentMethod.label(): String = when (this) {
    PaymentMethod.CASH -> "Hotově"
    PaymentMethod.CARD -> "Kartou"
    PaymentMethod.QR -> "QR platba"
    PaymentMethod.TAB -> "Na účet"
    PaymentMethod.VOUCHER -> "Lístky"
}
