package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import cz.evlalio.cateringpos.data.db.ProductEntity
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.Czk

/*
 * Sale screen body: the tender panels, the product grid, the cart list,
 * the outstanding amount and the payment buttons.
 */
@Composable
fun SaleScreenContent(
    products: List<ProductEntity>,
    state: SaleUiState,
    amountImages: Map<String, ImageBitmap> = emptyMap(),
    onAdd: (ProductEntity) -> Unit,
    onDecrement: (String) -> Unit,
    onStartCash: () -> Unit,
    onPayCash: (Czk) -> Unit,
    onUndo: () -> Unit,
    onClear: () -> Unit,
    onDismissToast: () -> Unit,
    onOpenScanner: (ScanMode) -> Unit,
    onChargeToTab: () -> Unit,
    onGoToPayment: () -> Unit,
    onBackToOrder: () -> Unit,
    onStartQr: () -> Unit,
    onPayQr: () -> Unit,
    onPayCard: () -> Unit,
    onIssueReceipt: () -> Unit,
    onFinishCovered: () -> Unit,
    onToggleSection: () -> Unit,
    onOpenSumUp: () -> Unit,
    onCardPaid: () -> Unit,
    onCardCancel: () -> Unit,
    activePanel: @Composable (ScanMode) -> Unit = { Text("Skener není připraven.", color = Color.Yellow) },
) {
    Column(modifier = Modifier.fillMaxSize().padding(8.dp)) {

        // Otevřený účet se připomíná nahoře.
        state.activeTab?.let { opened -> TabBanner(opened) }

        val options = state.cashOptions
        val scanner = state.scanMode
        val handoff = state.cardAmountMinor
        // A payment QR takes precedence over the receipt link, so when both are set the receipt
        // waits until qrPayload is cleared.
        val displayPayload = state.qrPayload ?: state.receiptUrl
        // Only one panel fills the middle space, picked in this order: card handoff, then QR or
        // receipt, then scanner, then cash options, then the payment recap, and the product grid
        // last. A pending card amount therefore hides a QR code, and an open scanner hides the
        // cash options.
        when {
            handoff != null -> Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                CardHandoffPanel(handoff, onOpenSumUp, onCardPaid, onCardCancel)
            }
            displayPayload != null -> {
                // Only a payment QR shows the outstanding amount and the "PŘIJATO" label; a
                // receipt QR has neither.
                val isCustomerPayment = state.qrPayload != null
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    QrPanel(
                        payload = displayPayload,
                        title = if (isCustomerPayment) "ZÁKAZNÍK NAČTE A ZAPLATÍ" else "DOKLAD — ZÁKAZNÍK NAČTE",
                        amountLabel = if (isCustomerPayment) state.outstanding.toString() else null,
                        statusText = if (isCustomerPayment) "PŘIJATO" else null,
                        onLabelClick = onPayQr,
                    )
                }
            }
            scanner != null -> Column(modifier = Modifier.weight(1f).fillMaxWidth()) {
                ScannerBanner(scanner)
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    activePanel(scanner)
                }
            }
            options != null -> CashPanel(
                amount = state.cart.total,
                options = options,
                onPay = onPayCash,
                modifier = Modifier.weight(1f),
            )
            state.step == SaleStep.PAYMENT -> OrderRecap(state, modifier = Modifier.weight(1f))
            else -> {
            // Podle přepínače se zobrazí jen drinky, nebo jen jídlo.
            val visible = products.filter { (it.category != Category.FOOD) == state.showDrinks }
            val showDrinks = state.showDrinks
            // The layout is recomputed only when the filtered list or the toggle changes, not on
            // every recomposition.
            val cells = remember(visible, showDrinks) { layOutGrid(visible) }
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                    // This must equal the 4 in GridCells.Fixed so that a section header spans the
                    // full row. With a smaller value the header would share its row with tiles.
                    val layoutColumns = 4
                    items(cells) { cell ->
                        when (cell) {
                            is GridCell.Section -> Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .gridCellSpan(layoutColumns)
                                    .clickable(onClick = onToggleSection)
                                    .padding(horizontal = 4.dp, vertical = 8.dp),
                            ) {
                                Text(
                                    text = if (cell.category == Category.FOOD) "▼ JÍDLO" else "▲ DRINKY",
                                    color = Palette.DIM,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold,
                                )
                            }
                            is GridCell.Tile -> ProductTile(
                                product = cell.product,
                                amountImages = amountImages,
                                onClick = { onAdd(cell.product) },
                            )
                            is GridCell.StripToggle -> StripToggle(
                                showDrinks = cell.showDrinks,
                                onClick = onToggleSection,
                            )
                        }
                    }
            }
            }
        }

        // The property is copied to a local so the null check can smart-cast it.
        val toast = state.toast
        if (toast != null) {
            Text(
                text = toast.text,
                color = if (toast.isError) Palette.ERROR else Palette.SUCCESS_TEXT,
                fontSize = 16.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clickable(onClick = onDismissToast),
            )
        }

        // Řádky účtu, pod nimi uplatněné stravenky.
        LazyColumn(modifier = Modifier.heightIn(max = 260.dp)) {
            // Keying on line.key keeps each row's identity when quantities change or lines are
            // removed.
            items(state.cart.lines, key = { it.key }) { line -> CartRow(line, onDecrement) }
            // Voucher rows have no key, so they are matched by position.
            items(state.voucherTenders.size) { index ->
                val tender = state.voucherTenders[index]
                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 2.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = "STRAVNÁ VOUCHERY změna +${tender.value.toString().trim()}",
                        color = Palette.VOUCHER,
                        fontSize = 18.sp,
                        modifier = Modifier.weight(1f),
                    )
                    Text(
                        tender.value.toString(),
                        color = Palette.VOUCHER,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }

        // Je-li co vracet, ukáže se banner s vrácením; jinak zbývající částka.
        val change = state.changeDue
        // While change is due, the banner takes the place of the large outstanding amount; the two
        // are never shown together.
        if (change != null) {
            // Closing the change banner goes through the same callback as dismissing a toast.
            ChangeBanner(change, onDismiss = { onDismissToast() })
        } else {
            // Zbývající částka velkým písmem.
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(state.outstanding.toString(), color = Color.White, fontSize = 48.sp, fontWeight = FontWeight.Bold)
            }
        }

        // Doklad k poslednímu prodeji, pokud se zrovna neukazuje QR.
        if (state.lastSale != null && state.qrPayload == null && state.receiptUrl == null) {
            TenderButton(label = "DOKLAD PRO ZÁKAZNÍKA", color = Palette.NEUTRAL, onClick = onIssueReceipt, modifier = Modifier.fillMaxWidth())
        }

        if (state.step == SaleStep.ORDER) {
            // První stisk jen přejde na obrazovku placení.
            val enabled = !state.cart.isEmpty
            TenderButton(
                label = if (state.cart.isEmpty) "ZAPLATIT" else "ZAPLATIT ${state.outstanding}",
                color = Palette.CASH,
                modifier = Modifier.fillMaxWidth().height(80.dp),
                enabled = enabled,
                onClick = onGoToPayment,
            )
        } else {
            // Je-li účet neprázdný a nic nezbývá, nabídne se jen dokončení.
            if (state.cart.isEmpty || state.outstanding > Czk.ZERO) {
                Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    TenderButton(label = "HOTOVĚ", color = Palette.CASH, modifier = Modifier.weight(1f), onClick = { onStartCash() })
                    TenderButton(label = "KARTA", color = Palette.CARD, modifier = Modifier.weight(1f), onClick = { onPayCard() })
                    TenderButton(label = "QR", color = Palette.QR, modifier = Modifier.weight(1f), onClick = { onStartQr() })
                }
                Row(modifier = Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Bez otevřeného účtu se účet otevře načtením karty.
                    if (state.activeTab == null) {
                        TenderButton(label = "ÚČET", color = Palette.TAB, modifier = Modifier.weight(1.4f), onClick = { onOpenScanner(ScanMode.TAB_CARD) })
                    } else {
                        TenderButton(label = "NA ÚČET", color = Palette.TAB, modifier = Modifier.weight(1.4f), onClick = { onChargeToTab() })
                    }
                    TenderButton(label = "STRAVENKA", color = Palette.VOUCHER, modifier = Modifier.weight(1.2f), onClick = { onOpenScanner(ScanMode.VOUCHER) })
                    TenderButton(label = "ZPĚT", color = Palette.NEUTRAL, modifier = Modifier.weight(1f), onClick = { onBackToOrder() })
                }
            } else {
                TenderButton(
                    label = "DOKONČIT — ZAPLACENO LÍSTKY",
                    color = Palette.CASH,
                    modifier = Modifier.fillMaxWidth().height(64.dp),
                    onClick = { onFinishCovered() },
                )
            }
        }
    }
}
