/*
 * Hosts the point-of-sale UI. The activity sets the Compose content, and AppRoot switches screens
 * through one remembered Screen value, handing callbacks and two shared view models to each
 * screen. SaleScreenContent draws the sale flow only from a SaleUiState and reports each tap
 * through its callbacks. The grid layout is the only thing it remembers. Its middle area shows one
 * panel, chosen in priority order: card handoff, QR, scanner, cash options, order recap, and
 * otherwise the product grid. Below that come the cart list, the change or outstanding amount, and
 * the step-dependent buttons.
 */
package cz.evlalio.cateringpos.ui

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import dagger.hilt.android.AndroidEntryPoint
import android.Manifest
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import cz.evlalio.cateringpos.data.db.ProductEntity
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.Czk
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import cz.evlalio.cateringpos.data.CardScanResult
import cz.evlalio.cateringpos.data.db.Payer
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults

/**
 * Marks the activity for Hilt injection, which the hiltViewModel calls in AppRoot depend on.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent, so the Compose tree is laid out behind the system bars from
        // the first frame.
        enableEdgeToEdge()
        setContent { IDTechTheme { AppRoot() } }
    }
}

/**
 * Fixed column count of the sale LazyVerticalGrid. It is internal, so other code in the module can
 * share it.
 */
internal const val GRID_COLUMNS = 4


/**
 * Hlavní složitelná komponenta. Drží [AdminViewModel] a [SaleViewModel].
 * Systémové zpět z podobrazovky vrátí domů.
 */
@Composable
fun AppRoot() {
    // remember keeps this only for the current composition, so after the activity is recreated the
    // app starts again at HOME.
    var screen by remember { mutableStateOf(Screen.HOME) }
    fun goHome() {
        screen = Screen.HOME
    }
    // Back is intercepted only away from HOME. On HOME, back falls through to the activity's
    // default behaviour.
    BackHandler(enabled = screen != Screen.HOME) { goHome() }

    // Both view models are obtained above the screen switch, so they belong to the activity rather
    // than to one screen and keep their state across switches. For example, a settlement started
    // from TABS is still held in saleVm when SALE composes.
    val adminVm: AdminViewModel = hiltViewModel()
    val saleVm: SaleViewModel = hiltViewModel()

    // Oprávnění BLUETOOTH_CONNECT se žádá až od API 31; na starších verzích se tiskárny načtou hned.
    val btPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // On API 31 and later, a denied permission leaves the printer list unloaded, and
            // nothing here asks again until onConnectPrinter fires.
            adminVm.loadPairedPrinters()
        }
    }

    // Only one screen is composed at a time. Leaving a screen drops its composables but not the
    // view models held above.
    when (screen) {
        Screen.HOME -> HomeScreen(
            onOpenSale = { screen = Screen.SALE },
            onOpenTabs = { screen = Screen.TABS },
            onOpenVouchers = { screen = Screen.VOUCHERS },
            onOpenCloseout = { screen = Screen.CLOSEOUT },
            onOpenAdmin = { screen = Screen.ADMIN },
        )
        // SALE gets no home callback, so it returns home only through the BackHandler above.
        Screen.SALE -> SaleScreen(saleVm)
        // onPay calls startSettlement before switching screens, so saleVm already holds the tab
        // id, name and amount when SALE composes.
        Screen.TABS -> TabsScreen(
            onDone = ::goHome,
            // Vyrovnání účtu pokračuje na obrazovce prodeje.
            onPay = { tabId, name, czk ->
                saleVm.startSettlement(tabId, name, czk)
                screen = Screen.SALE
            },
        )
        Screen.VOUCHERS -> VouchersScreen(onDone = ::goHome)
        // Confirming the closeout only returns home here.
        Screen.CLOSEOUT -> CloseoutScreen(onConfirm = ::goHome)
        Screen.ADMIN -> AdminScreen(
            viewModel = adminVm,
            onConnectPrinter = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On API 31 and later, printers are loaded only from the launcher's result
                    // callback, never directly.
                    btPermissionLauncher.launch(Manifest.permission.BLUETOOTH_CONNECT)
                } else {
                    adminVm.loadPairedPrinters()
                }
            },
            onHome = ::goHome,
            onOpenTabs = { screen = Screen.TABS },
            onOpenVouchers = { screen = Screen.VOUCHERS },
            onOpenCloseout = { screen = Screen.CLOSEOUT },
        )
    }
}

/*
 * Sale screen body: the tender panels, the product grid, the cart list,
 * the outstanding amount and the payment buttons.
 */
@Composable
fun SaleScreenContent(
    products: List<ProductEntity>,
    state: SaleUiState,
    productImages: Map<String, ImageBitmap> = emptyMap(),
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
    // Top to bottom: optional tab banner, one weighted main panel, toast, cart list capped at 260
    // dp, change or outstanding amount, receipt button, then step buttons.
    Column(modifier = Modifier.fillMaxSize().padding(8.dp)) {

        // Otevřený účet se připomíná nahoře.
        state.activeTab?.let { opened -> TabBanner(opened) }

        val options = state.cashOptions
        val scanner = state.scanMode
        val handoff = state.cardAmountMinor
        // When both are set, a customer QR payment wins over a receipt link.
        val displayPayload = state.qrPayload ?: state.receiptUrl
        // Branches are tested in order, so an earlier one hides the later ones. For example, with
        // both cardAmountMinor and scanMode set, only the card handoff shows. Each branch takes
        // weight(1f) to fill the space between the banner and the cart list.
        when {
            handoff != null -> Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                CardHandoffPanel(handoff, onOpenSumUp, onCardPaid, onCardCancel)
            }
            displayPayload != null -> {
                // The same QrPanel serves both uses. Only a customer payment passes the
                // outstanding amount as heading and the PŘIJATO button text; for a receipt both
                // are null.
                val isCustomerPayment = state.qrPayload != null
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    QrPanel(
                        payload = displayPayload,
                        caption = if (isCustomerPayment) "ZÁKAZNÍK NAČTE A ZAPLATÍ" else "DOKLAD — ZÁKAZNÍK NAČTE",
                        heading = if (isCustomerPayment) state.outstanding.toString() else null,
                        buttonText = if (isCustomerPayment) "PŘIJATO" else null,
                        onButton = onPayQr,
                    )
                }
            }
            // The scanner view comes from the caller through activePanel. The default only prints
            // a not-ready message.
            scanner != null -> Column(modifier = Modifier.weight(1f).fillMaxWidth()) {
                ScannerBanner(scanner)
                Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                    activePanel(scanner)
                }
            }
            // current is passed so CashPanel can mark a first tile that equals the outstanding
            // amount as the exact sum.
            options != null -> CashPanel(
                current = state.outstanding,
                amounts = options,
                onSelect = onPayCash,
                modifier = Modifier.weight(1f),
            )
            // In the payment step with no panel open, the product grid gives way to the order
            // number recap.
            state.step == SaleStep.PAYMENT -> OrderRecap(state, modifier = Modifier.weight(1f))
            else -> {
            // Podle přepínače se zobrazí jen drinky, nebo jen jídlo.
            val visible = products.filter { (it.category != Category.FOOD) == state.showDrinks }
            // With the filter above, showDrinks true keeps every category except FOOD, and false
            // keeps only FOOD. For example, a FOOD product gives false == showDrinks, so it shows
            // only when showDrinks is false.
            val showDrinks = state.showDrinks
            // The filtered list is rebuilt on every composition, but remember compares keys by
            // equality. So layOutGrid runs again only when the visible products or the toggle
            // actually change.
            val cells = remember(visible, showDrinks) { layOutGrid(visible) }
            LazyVerticalGrid(
                columns = GridCells.Fixed(GRID_COLUMNS),
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                    // The grid content is built in a plain function by passing the LazyGridScope
                    // explicitly.
                    saleGridItems(cells, state, onToggleSection, productImages, onAdd, this)
            }
            }
        }

        // The toast is red or green by its error flag, and tapping it calls onDismissToast.
        val toast = state.toast
        if (toast != null) {
            Text(
                text = toast.text,
                color = if (toast.error) Palette.ERROR else Palette.SUCCESS_TEXT,
                fontSize = 16.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .clickable(onClick = onDismissToast),
            )
        }

        // Řádky účtu, pod nimi uplatněné stravenky.
        LazyColumn(modifier = Modifier.heightIn(max = 260.dp)) {
            // CartLineItemContent returns a row renderer that takes the item scope and an index. A
            // tap on a row hands back that line's key to decrement it.
            val cartRow = CartLineItemContent(state.cart.lines) { onDecrement(it.key) }
            // Cart rows are keyed by line key, so Compose keeps each row's identity when lines are
            // removed. Voucher rows below have no key and are tracked by position.
            items(state.cart.lines.size, key = { state.cart.lines[it].key }) { index -> cartRow(this, index) }
            val voucherRow = VoucherTenderItem(state)
            items(state.voucherTenders.size) { index -> voucherRow(this, index) }
        }

        // Je-li co vracet, ukáže se banner s vrácením; jinak zbývající částka.
        val change = state.change
        // Change, when present, takes the place of the outstanding amount. Its banner uses the
        // same dismiss callback as the toast.
        if (change != null) {
            ChangeBanner(change, onClick = { onDismissToast() })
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
            // Offered only once a sale exists and while neither a payment QR nor a receipt link is
            // on screen, so the receipt is never offered twice at once.
            TenderButton(label = "DOKLAD PRO ZÁKAZNÍKA", color = Palette.NEUTRAL, onClick = onIssueReceipt, modifier = Modifier.fillMaxWidth())
        }

        // The ORDER step shows editing buttons and a pay button. Every other step shows the tender
        // buttons.
        if (state.step == SaleStep.ORDER) {
            // Krok zpět a smazání celé objednávky.
            Row(modifier = Modifier.padding(bottom = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                TenderButton(label = "VRÁTIT", color = Palette.NEUTRAL, modifier = Modifier.weight(1f), onClick = onUndo)
                TenderButton(label = "SMAZAT", color = Palette.NEUTRAL, modifier = Modifier.weight(1f), onClick = onClear)
            }
            // První stisk jen přejde na obrazovku placení.
            val enabled = !state.cart.isEmpty
            // Pay is disabled on an empty cart. Otherwise the label carries the outstanding
            // amount, and the first press only moves to the payment step.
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
                // Tenders show when the cart is empty or something is still owed. A non-empty cart
                // with outstanding at zero or below goes to the else branch instead.
                Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    TenderButton(label = "HOTOVĚ", color = Palette.CASH, modifier = Modifier.weight(1f), onClick = { onStartCash() })
                    TenderButton(label = "KARTA", color = Palette.CARD, modifier = Modifier.weight(1f), onClick = { onPayCard() })
                    TenderButton(label = "QR", color = Palette.QR, modifier = Modifier.weight(1f), onClick = { onStartQr() })
                }
                Row(modifier = Modifier.padding(top = 6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    // Bez otevřeného účtu se účet otevře načtením karty.
                    if (state.activeTab == null) {
                        // Without an open tab, this slot scans a TAB_CARD to open one. Once
                        // state.activeTab is set, the same slot charges the order to it.
                        TenderButton(label = "ÚČET", color = Palette.TAB, modifier = Modifier.weight(1.4f), onClick = { onOpenScanner(ScanMode.TAB_CARD) })
                    } else {
                        TenderButton(label = "NA ÚČET", color = Palette.TAB, modifier = Modifier.weight(1.4f), onClick = { onChargeToTab() })
                    }
                    TenderButton(label = "STRAVENKA", color = Palette.VOUCHER, modifier = Modifier.weight(1.2f), onClick = { onOpenScanner(ScanMode.VOUCHER) })
                    TenderButton(label = "ZPĚT", color = Palette.NEUTRAL, modifier = Modifier.weight(1f), onClick = { onBackToOrder() })
                }
            } else {
                // Reached when the cart has lines and nothing is owed, for example when vouchers
                // cover the whole bill.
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

/**
 * Obsah mřížky v prodejním režimu: přepínací blok (vždy první buňka, key "__switch__"),
 * pak buňky seznamu s klíčem podle buňky.
 */
private fun saleGridItems(
    list: List<GridCell>,
    state: SaleUiState,
    onSwitch: () -> Unit,
    images: Map<String, ImageBitmap>,
    onSelect: (ProductEntity) -> Unit,
    gridScope: LazyGridScope,
) {
    // Added before the cells, so the switch tile is always at index 0 and shifts every cell one
    // place. Its fixed key cannot clash with product ids or the __gap_ keys from GridCell.
    gridScope.item(key = "__switch__") {
        SectionTileItem(state, onSwitch)(this)
    }
    // One renderer from SaleGridItem is reused for every index, each keyed by its GridCell key.
    val cell = SaleGridItem(list, images, onSelect)
    gridScope.items(list.size, key = { list[it].key }) { index -> cell(this, index) }
}

@Composable
private fun OrderRecap(state: SaleUiState, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The order number shows only while openSale is set, and the receipt note only while
        // receiptLink is set. With neither, the centred column is empty.
        state.openSale?.let {
            Text("OBJEDNÁVKA", color = Palette.MUTED, fontSize = 14.sp)
            Text(
                "#${it.orderNumber}",
                color = Color.White,
                fontSize = 64.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        state.receiptLink?.let {
            Text(
                "Doklad připraven, odkaz je v QR platbě",
                color = Palette.MUTED,
                fontSize = 13.sp,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

/** Banner: co se zrovna skenuje. */
@Composable
private fun ScannerBanner(mode: ScanMode) {
    // The when is exhaustive over ScanMode, so adding a mode does not compile until it gets a text
    // and colour here.
    val (text, color) = when (mode) {
        ScanMode.TAB_CARD -> "SKENUJI ZÁKAZNICKÝ ÚČET" to Palette.TAB
        ScanMode.VOUCHER -> "SKENUJI STRAVENKU" to Palette.VOUCHER
    }
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(color)
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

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
        // Every amount gets an equal-weight tile, so the options split the panel height evenly.
        amounts.forEachIndexed { index, amount ->
            // Only the first tile can be the exact amount
            val selected = index == 0 && amount == current
            val tileModifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(10.dp))
                .background(if (selected) Palette.CASH else Palette.TILE)
                .clickable { onSelect(amount) }
            // For example, with amounts 200 and 500 and current 200, the first tile turns
            // cash-coloured and reads PŘESNĚ 200. A later tile equal to current stays plain.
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
    // Being over the limit swaps the background to the tab colour and bolds the total.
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
            // The promoter note appears only when the payer is PROMOTER.
            if (opened.payer == Payer.PROMOTER) {
                Text("hradí pořadatel", color = Palette.MUTED, fontSize = 12.sp)
            }
        }
        Text(
            buildString {
                append(opened.runningTotal.toString())
                // The limit is appended only when set. Without one, only the running total shows.
                val limit = opened.limitCzk
                if (limit != null) append(" / ${limit.toInt()} Kč")
            },
            color = Color.White, fontSize = 18.sp,
            fontWeight = if (overLimit) FontWeight.Bold else FontWeight.Normal
        )
    }
}

@Composable
private fun ChangeBanner(amount: Czk, onClick: () -> Unit) {
    Box(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(Palette.CASH)
            .clickable(onClick = onClick)
            .padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text("VRÁTIT $amount", fontSize = 40.sp, fontWeight = FontWeight.Bold, color = Color.White)
    }
}

// ─────────────────────────────────────────────────────────────────────────────
// Platební tlačítka — pro ještě neaktivní metody: viditelná, ale neaktivní
// ─────────────────────────────────────────────────────────────────────────────

/**
 * Tlačítko platební metody. `enabled=false` → vypadá jako neaktivní a nereaguje na
 * stisk — ale zůstává viditelné.
 */
@Composable
fun TenderButton(
    label: String,
    color: Color,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first in the chain. A height it sets therefore fixes the size
    // before the 72 dp default applies; for example, the pay button stays 80 dp.
    Button(
        onClick = onClick,
        enabled = enabled,
        modifier = modifier.height(72.dp),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = color,
            contentColor = Color.White,
        ),
        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 8.dp),
    ) {
        // With no wrapping and a single line, a label wider than the button is cut off instead of
        // making the button taller. The 2 dp side padding leaves the text as much width as
        // possible.
        Text(
            label,
            fontWeight = FontWeight.Bold,
            fontSize = 16.sp,
            // Popisek vždy na jednom řádku
            softWrap = false,
            maxLines = 1
        )
    }
}
