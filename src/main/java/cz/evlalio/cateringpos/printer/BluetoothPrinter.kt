/*
 * Sends a ready print payload to a bonded Bluetooth printer, found by MAC address, over an RFCOMM
 * socket on the IO dispatcher. Each call looks the device up again, opens a new socket, writes and
 * flushes the whole payload, then closes the socket. A missing adapter, an unbonded device, an I/O
 * error or a missing permission comes back as Printer.Result.Failed with a Czech message instead
 * of an exception.
 */
package cz.evlalio.cateringpos.printer

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Tisk na spárovanou Bluetooth tiskárnu přes sériový port (RFCOMM, profil SPP).
 */
class BluetoothPrinter(
    private val mac: String,
    private val adapter: BluetoothAdapter?,
) : Printer {

    @SuppressLint("MissingPermission")
    override suspend fun print(payload: ByteArray): Printer.Result = withContext(Dispatchers.IO) {
        if (adapter == null) return@withContext Printer.Result.Failed("Telefon nemá Bluetooth")
        // The MAC is compared ignoring case. Reading bondedDevices without permission throws, and
        // that is reported as a permission failure. When no bonded device matches, the result is
        // the "not paired" failure.
        val device = runCatching { adapter.bondedDevices.firstOrNull { it.address.equals(mac, ignoreCase = true) } }
            .getOrElse { return@withContext Printer.Result.Failed("Chybí oprávnění k Bluetooth", it) }
            ?: return@withContext Printer.Result.Failed("Tiskárna $mac není spárovaná")
        try {
            // use closes the socket after the flush or on an exception, so no connection stays
            // open between prints.
            device.createRfcommSocketToServiceRecord(SPP_UUID).use { socket ->
                socket.connect()
                socket.outputStream.write(payload)
                socket.outputStream.flush()
            }
            Printer.Result.Ok
        } catch (e: IOException) {
            // device.name can be null, in which case the message shows the MAC.
            Printer.Result.Failed("Tiskárna ${device.name ?: mac} neodpovídá", e)
        } catch (e: SecurityException) {
            Printer.Result.Failed("Chybí oprávnění k Bluetooth", e)
        }
    }

    private companion object {
        /** Serial Port Profile. */
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
