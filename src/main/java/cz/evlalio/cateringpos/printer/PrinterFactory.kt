/*
 * Picks the printer implementation from saved settings: Bluetooth comes first, then a non-blank
 * host selects the network printer, otherwise there is no printer.
 */
package cz.evlalio.cateringpos.printer

import android.bluetooth.BluetoothManager
import android.content.Context
import cz.evlalio.cateringpos.data.PrinterSettings

object PrinterFactory {
    /** Vrátí konkrétní [Printer] dle [settings], nebo `null`, když tiskárna není nakonfigurovaná. */
    fun forSettings(context: Context, settings: PrinterSettings): Printer? = when {
        settings.usesBluetooth -> BluetoothPrinter(
            mac = settings.btMac,
            adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter,
        )
        settings.host.isNotBlank() -> NetworkPrinter(host = settings.host, port = settings.port)
        else -> null
    }
}
