package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.PaymentSettings
import cz.evlalio.cateringpos.data.PrinterSettings

/** Everything the admin screen shows. */
data class AdminUiState(
    val printer: PrinterSettings = PrinterSettings(),
    val probeResult: String? = null,
    val toast: String? = null,
    val serverUrl: String = "",
    val syncResult: String? = null,
    val syncing: Boolean = false,
    val payment: PaymentSettings = PaymentSettings(),
    val paymentResult: String? = null,
    val paired: Boolean = false,
    val productCount: Int = 0,
    val lastCrash: String? = null,
    val pairedPrinters: List<PairedPrinter> = emptyList(),
    val pairingScan: Boolean = false,
    val pairingResult: String? = null,
)
