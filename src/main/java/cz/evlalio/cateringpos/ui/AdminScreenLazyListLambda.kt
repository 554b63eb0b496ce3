/*
 * Holds every callback and the clipboard manager the admin screen needs. When the LazyColumn
 * invokes it as its content lambda, it forwards them unchanged, together with the receiving
 * LazyListScope, to adminScreenLazyList, which builds the rows. Because it is a plain class rather
 * than a captured lambda, each construction yields a new instance carrying whatever values the
 * screen passed at that moment.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.platform.ClipboardManager

/**
 * LazyColumn body for [AdminScreen].
 */
private class AdminScreenLazyListLambda(
    private val state: AdminUiState,
    private val onOpenTabs: () -> Unit,
    private val onOpenVouchers: () -> Unit,
    private val onOpenCloseout: () -> Unit,
    private val onPullConfig: () -> Unit,
    private val onPrinterSelected: (String?, String?) -> Unit,
    private val onTogglePaper: () -> Unit,
    private val onClearPrinter: () -> Unit,
    private val onFindPrinters: () -> Unit,
    private val onTestPrint: () -> Unit,
    private val onSyncNow: () -> Unit,
    private val onPairingQrScanned: (String) -> Unit,
    private val clipboardManager: ClipboardManager?,
    private val onCrashCopied: () -> Unit,
    private val onStartPairing: () -> Unit,
    private val onUnpair: () -> Unit,
    private val onCancelPairing: () -> Unit,
) : Function1<LazyListScope, Unit> {

    /**
     * The LazyColumn calls this with its scope. The scope goes in last, under the name scope,
     * because adminScreenLazyList takes it as a named parameter rather than as a receiver.
     */
    override fun invoke(scope: LazyListScope) {
        // clipboardManager may be null and is passed through as is, so adminScreenLazyList decides
        // how the crash-copy action behaves without one.
        adminScreenLazyList(
            state = state,
            onOpenTabs = onOpenTabs,
            onOpenVouchers = onOpenVouchers,
            onOpenCloseout = onOpenCloseout,
            onPullConfig = onPullConfig,
            onPrinterSelected = onPrinterSelected,
            onTogglePaper = onTogglePaper,
            onClearPrinter = onClearPrinter,
            onFindPrinters = onFindPrinters,
            onTestPrint = onTestPrint,
            onSyncNow = onSyncNow,
            onPairingQrScanned = onPairingQrScanned,
            clipboardManager = clipboardManager,
            onCrashCopied = onCrashCopied,
            onStartPairing = onStartPairing,
            onUnpair = onUnpair,
            onCancelPairing = onCancelPairing,
            scope = scope,
        )
    }
}
