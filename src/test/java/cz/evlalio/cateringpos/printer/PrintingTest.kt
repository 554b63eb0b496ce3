package cz.evlalio.cateringpos.printer

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import cz.evlalio.cateringpos.AppHarness
import cz.evlalio.cateringpos.idle
import cz.evlalio.cateringpos.data.PrinterSettings
import cz.evlalio.cateringpos.data.SettingsRepository
import cz.evlalio.cateringpos.tap
import cz.evlalio.cateringpos.waitForText
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2400dp")
class PrintingTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val jobs: File = Files.createTempDirectory("printer-jobs").toFile()
    /**
     * startStub yields a pair: first is the stub process, destroyed after each test, and second is
     * the port it listens on.
     */
    private val printer = AppHarness.startStub("printer_listener.py", "--out", jobs.path)

    @After fun stop() {
        AppHarness.closeAll()
        printer.first.destroy()
    }

    private fun received(count: Int): List<ByteArray> {
        // Polls for up to 10 s, letting the app run through idle, until at least count job files
        // exist. The files are then read in name order.
        rule.waitUntil(10_000) { idle(); (jobs.listFiles()?.size ?: 0) >= count }
        return jobs.listFiles()!!.sortedBy { it.name }.map { it.readBytes() }
    }

    private fun String.pc852(): ByteArray = EscPos(EscPos.CodePage.PC852).text(this).bytes()

    /**
     * Naive byte search over every start offset. If part is longer than the array, the range is
     * empty and the result is false.
     */
    private fun ByteArray.has(part: ByteArray) = (0..size - part.size).any { i -> part.indices.all { this[i + it] == part[it] } }

    private fun useNetworkPrinter(port: Int) =
        SettingsRepository(AppHarness.context).savePrinter(PrinterSettings(host = "127.0.0.1", port = port))

    @Test fun orderPrintsKitchenTicketCopiesOnTheNetworkPrinter() {
        useNetworkPrinter(printer.second)
        AppHarness.launch()
        rule.tap("KASA")
        rule.tap("Guláš")
        rule.tap("Guláš")
        rule.tap("PITÍ")
        rule.tap("Voda")
        rule.tap("ZAPLATIT 270 Kč")
        // Exactly two copies arrive, and the drink is left off both.
        val copies = received(2)
        assertEquals(2, copies.size)
        for (ticket in copies) {
            assertTrue(ticket.has(byteArrayOf(0x1B, 0x40)) && ticket.has(byteArrayOf(0x1D, 0x56, 0x01)))
            assertTrue(ticket.has("#1".pc852()))
            assertTrue(ticket.has("2x  Guláš".pc852()))
            assertTrue(!ticket.has("Voda".pc852()))
            // Decoding as ISO-8859-1 maps each byte to one char, so the date and time digits can
            // be matched whatever the code page.
            assertTrue(Regex("\\d{1,2}\\.\\d{1,2}\\.\\d{4} \\d{2}:\\d{2}").containsMatchIn(String(ticket, Charsets.ISO_8859_1)))
        }
        assertTrue(copies[1].has("KUCHYN".pc852()))
        // PC852: á is 0xA0 and š is 0xE7.
        assertTrue(copies[0].has(byteArrayOf(0x47, 0x75, 0x6C, 0xA0.toByte(), 0xE7.toByte())))
    }

    @Test fun testPrintReachesTheNetworkAndTheBluetoothPrinter() {
        val device = AppHarness.bondPrinter("00:11:22:33:44:55", "Tiskárna BT")
        useNetworkPrinter(printer.second)
        AppHarness.launch()
        rule.tap("NASTAVENÍ")
        rule.tap("ZKUŠEBNÍ TISK")
        rule.waitForText("Vytištěno — zkontroluj háčky a čárky")
        assertTrue(received(1).single().has("1x  Guláš s knedlíkem".pc852()))

        rule.tap("NAJÍT TISKÁRNY")
        rule.tap("Tiskárna BT")
        rule.waitForText("Tiskárna: Tiskárna BT")
        // Tapping 58 mm switches the setting to 80 mm, and the Bluetooth test print then carries a
        // 48-dash separator.
        rule.tap("58 mm")
        rule.waitForText("80 mm")
        val socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))
        rule.tap("ZKUŠEBNÍ TISK")
        // The app's Bluetooth output is read from this socket's shadow output sink, polled until
        // bytes appear.
        rule.waitUntil(10_000) { idle(); shadowOf(socket).outputStreamSink.available() > 0 }
        val sink = shadowOf(socket).outputStreamSink
        val sent = ByteArray(sink.available()).also { sink.read(it) }
        assertTrue(sent.has("ZKOUŠKA TISKU".pc852()))
        assertTrue(sent.has("-".repeat(48).pc852()))
    }

    @Test fun unreachablePrinterEndsInTheFailureToast() {
        // Binding port 0 gets a free port, and closing it at once leaves nothing listening there,
        // so the connection fails.
        val closedPort = ServerSocket(0).use { it.localPort }
        useNetworkPrinter(closedPort)
        AppHarness.launch()
        rule.tap("KASA")
        rule.tap("Burger")
        rule.tap("ZAPLATIT 130 Kč")
        rule.waitForText("Tiskárna 127.0.0.1:$closedPort neodpovídá — lístek nevytištěn")
    }
}
