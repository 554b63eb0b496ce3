package cz.evlalio.cateringpos.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cz.evlalio.cateringpos.payment.SumUp
import cz.evlalio.cateringpos.ui.scan.QrScanner

@Composable
fun SaleScreen(model: SaleViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current

    val products by model.products.collectAsStateWithLifecycle()
    val ui by model.state.collectAsStateWithLifecycle()
    val images by model.images.collectAsStateWithLifecycle()

    SaleScreenContent(
        products = products,
        state = ui,
        images = images,
        onAdd = model::add,
        onDecrement = model::decrement,
        onPayCash = model::startCash,
        onConfirmCash = model::payCash,
        onUndo = model::undo,
        onCancelCash = model::clear,
        onDismissToast = model::dismissToast,
        onScanCard = model::openScanner,
        onChargeTab = model::chargeToTab,
        onPayNow = model::goToPayment,
        onBackToOrder = model::backToOrder,
        onPayQr = model::startQr,
        onQrPaid = model::payQr,
        onPayCard = { model.startCard()?.let { amount -> openSumUp(context, model, clipboard, amount) } },
        onShowReceipt = model::showReceipt,
        onCloseTab = model::finishCovered,
        onToggleSection = model::toggleSection,
        onCardReader = { openSumUp(context, model, clipboard, ui.cardAmountMinor ?: 0) },
        onCardPaid = model::onCardPaid,
        onCardCancel = model::cancelCard,
        scannerContent = { mode ->
            QrScanner(onScanned = {
                when (mode) {
                    // The scan mode picks which handler gets the scanned text, so the same scanner
                    // serves both tab cards and vouchers.
                    ScanMode.TAB_CARD -> model.onCardScanned(it)
                    ScanMode.VOUCHER -> model.onVoucherScanned(it)
                }
            })
        },
    )
}

private fun openSumUp(context: Context, viewModel: SaleViewModel, clipboard: ClipboardManager, amountMinor: Int) {
    // Integer division drops the minor-unit remainder, so 12345 minor units become 123 whole
    // crowns; the card amount sent to SumUp is never rounded up.
    val amountCzk = amountMinor / 100
    // Copy the whole-crown amount to the clipboard in SumUp's keypad format.
    clipboard.setText(AnnotatedString(SumUp.keypadAmount(amountCzk)))
    // When the checkout intent cannot be built, the plain app launch is tried instead, and the
    // clipboard copy above lets the amount be pasted there.
    val intent = SumUp.checkoutIntent(context, amountCzk, viewModel.affiliateKey, description = "Objednávka")
        ?: SumUp.launchIntent(context)
    // If neither intent resolves, the view model is told SumUp is missing rather than starting an
    // activity.
    if (intent != null) context.startActivity(intent) else viewModel.onSumUpMissing()
}
