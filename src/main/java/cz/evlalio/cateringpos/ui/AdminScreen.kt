/*
 * Renders the settings screen: a header with a "HOTOVO" link home, an optional toast, and a lazy
 * list that adminScreenLazyList builds from AdminUiState. AdminScreen collects the view model's
 * state and turns view-model methods and navigation callbacks into plain lambdas, so the list
 * builder works only from state and callbacks. Each user action goes back through those lambdas,
 * and the list is rebuilt from the next state the view model emits.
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
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.evlalio.cateringpos.printer.PaperWidth
import cz.evlalio.cateringpos.ui.scan.QrScanner

/** Nastavení: párování se serverem, stažení konfigurace, tiskárna, odeslání dat, poslední pád. */
@Composable
fun AdminScreen(
    viewModel: AdminViewModel,
    onConnectPrinter: () -> Unit,
    onHome: () -> Unit,
    onOpenTabs: () -> Unit,
    onOpenVouchers: () -> Unit,
    onOpenCloseout: () -> Unit,
) {
    // Collection follows the lifecycle, so state updates are not gathered while the screen is
    // stopped.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val clipboard = LocalClipboardManager.current
    // Each scanned pairing text is passed to this object through onPairingQrScanned.
    val pairingScan = AdminPairingQrScanReference(viewModel)
    Column(Modifier.fillMaxSize().padding(12.dp)) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("NASTAVENÍ", color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            Text("HOTOVO", color = Palette.SUCCESS_TEXT, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable { onHome() }.padding(8.dp))
        }
        // The toast shows as long as state.toast is non-null; tapping it asks the view model to
        // dismiss it.
        state.toast?.let {
            Text(it, color = Palette.SUCCESS_TEXT, fontSize = 15.sp, modifier = Modifier.clickable { viewModel.dismissToast() })
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // A printer entry without a MAC is ignored, and one without a name is labelled by its
            // MAC. The paper toggle reads state from the latest composition, so MM58 becomes MM80
            // and any other width becomes MM58.
            adminScreenLazyList(
                state = state,
                onOpenTabs = onOpenTabs,
                onOpenVouchers = onOpenVouchers,
                onOpenCloseout = onOpenCloseout,
                onPullConfig = viewModel::pullStallConfig,
                onPrinterSelected = { name, mac -> if (mac != null) viewModel.selectPrinter(PairedPrinter(name ?: mac, mac)) },
                onTogglePaper = {
                    viewModel.setPaperWidth(if (state.printer.paperWidth == PaperWidth.MM58) PaperWidth.MM80 else PaperWidth.MM58)
                },
                onClearPrinter = viewModel::clearPrinter,
                onFindPrinters = onConnectPrinter,
                onTestPrint = viewModel::testPrint,
                onSyncNow = viewModel::syncNow,
                onPairingQrScanned = { pairingScan(it) },
                clipboardManager = clipboard,
                onCrashCopied = viewModel::onCrashCopied,
                onStartPairing = viewModel::startPairingScan,
                onUnpair = viewModel::unpair,
                onCancelPairing = viewModel::cancelPairingScan,
                onClearCrash = viewModel::clearCrash,
                scope = this,
            )
        }
    }
}

/** Obsah seznamu nastavení. */
internal fun adminScreenLazyList(
    state: AdminUiState,
    onOpenTabs: () -> Unit,
    onOpenVouchers: () -> Unit,
    onOpenCloseout: () -> Unit,
    onPullConfig: () -> Unit,
    onPrinterSelected: (String?, String?) -> Unit,
    onTogglePaper: () -> Unit,
    onClearPrinter: () -> Unit,
    onFindPrinters: () -> Unit,
    onTestPrint: () -> Unit,
    onSyncNow: () -> Unit,
    onPairingQrScanned: (String) -> Unit,
    clipboardManager: ClipboardManager?,
    onCrashCopied: () -> Unit,
    onStartPairing: () -> Unit,
    onUnpair: () -> Unit,
    onCancelPairing: () -> Unit,
    onClearCrash: () -> Unit = {},
    scope: LazyListScope,
) = with(scope) {
    // Items appear top to bottom in the order they are added here. Helpers such as this one return
    // item content, which is then invoked with the item scope.
    item { AdminTenderButtonsItem(onOpenTabs, onOpenVouchers, onOpenCloseout)(this) }
    item { AdminPairingStatusItem(state)(this) }
    item {
        AdminPairingItem(
            state = state,
            onCancelPairing = onCancelPairing,
            pairingScanner = { QrScanner(onScanned = onPairingQrScanned) },
            onStartPairing = onStartPairing,
            onPullConfig = onPullConfig,
            onUnpair = onUnpair,
        )
    }
    // adminConfigItem(state) returns the item content lambda itself, so it is passed as content
    // rather than called inside a block.
    item(content = adminConfigItem(state))
    item { AdminPrinterItem(state) }
    item(content = printerButtonsItem(onFindPrinters, state, onTogglePaper))
    val printerRow = PairedPrinterItemContent(state.pairedPrinters, state) { onPrinterSelected(it.name, it.mac) }
    // Rows are keyed by MAC so that they keep their identity when the list changes. Lazy list keys
    // must be unique, so pairedPrinters must not repeat a MAC.
    items(state.pairedPrinters.size, key = { state.pairedPrinters[it].mac }) { index -> printerRow(this, index) }
    // The clear button is offered only while the printer settings use Bluetooth.
    if (state.printer.usesBluetooth) {
        item { TenderButton("ZRUŠIT VÝBĚR TISKÁRNY", Palette.NEUTRAL, Modifier.fillMaxWidth(), onClick = onClearPrinter) }
    }
    item { AdminSyncItem(state, onTestPrint, onSyncNow)(this) }
    val crash = state.crashLog
    // Crash actions need both a crash log and a clipboard. When either is null, the item is left
    // out.
    if (crash != null && clipboardManager != null) {
        item(content = crashActions(crash, clipboardManager, onCrashCopied, onClearCrash))
    }
}

/** Řádek „popisek … hodnota“. */
@Composable
internal fun ConfigLine(label: String, value: String) {
    // SpaceBetween pushes the label to the left edge and the value to the right.
    Row(Modifier.fillMaxWidth().padding(vertical = 2.dp), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = Palette.MUTED, fontSize = 15.sp)
        Text(value, color = Color.White, fontSize = 15.sp)
    }
}
