package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.printer.EscPos
import cz.evlalio.cateringpos.printer.PaperWidth

/**
 * Where the POS connects to print receipts. A network printer is set when [host] is present;
 * a Bluetooth printer is set when [btMac] is present and takes precedence.
 */
data class PrinterSettings(
    val host: String = "",
    val port: Int = 9100,
    val codePage: EscPos.CodePage = EscPos.CodePage.PC852,
    val btMac: String = "",
    val btName: String = "",
    val paperWidth: PaperWidth = PaperWidth.MM58,
) {
    /**
     * A blank MAC means no Bluetooth, so an unset MAC falls through to the network host.
     */
    val usesBluetooth: Boolean get() = btMac.isNotBlank()

    /** True when there is something to print to — a saved host or a Bluetooth device. */
    fun isConfigured(): Boolean = usesBluetooth || host.isNotBlank()

    val describe: String
        get() = when {
            // Bluetooth wins even when a host is saved; the MAC is shown when the device name is
            // blank.
            usesBluetooth -> btName.ifBlank { btMac }
            // Port is always shown with the host, even when it is the default 9100.
            host.isNotBlank() -> "$host:$port"
            else -> "nenastavená"
        }
}
