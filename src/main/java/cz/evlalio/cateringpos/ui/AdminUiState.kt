package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.PaymentSettings
import cz.evlalio.cateringpos.data.PrinterSettings

/** Everything the admin screen shows. */
data class AdminUiState(
    val printer: PrinterSettings = PrinterSettings(),
    val printResult: String? = null,
    val toast: String? = null,
    val serverUrl: String = "",
    val syncResult: String? = null,
    val syncing: Boolean = false,
    val payment: PaymentSettings = PaymentSettings(),
    val paymentResult: String? = null,
    val paired: Boolean = false,
    val activeProducts: Int = 0,
    val crashLog: String? = null,
    val pairedPrinters: List<PairedPrinter> = emptyList(),
    val scanning: Boolean = false,
    val pairStatus: String? = null,
)
