/*
 * Runs the till against a Python stall server stub started per test, with its own temporary data
 * directory and a copy of the stall config. This lets a test rewrite the config and read back what
 * the server stored in server-state.json. Tests pair by scanning the server's pairing QR payload.
 * They then check what a pull brings onto the till, what a sync sends, how a redemption made on
 * another device is flagged, how a crash report travels and what survives a restart.
 */
package cz.evlalio.cateringpos.sync

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import cz.evlalio.cateringpos.AppHarness
import cz.evlalio.cateringpos.AppHarness.db
import cz.evlalio.cateringpos.activityBack
import cz.evlalio.cateringpos.CrashLog
import cz.evlalio.cateringpos.data.SettingsRepository
import cz.evlalio.cateringpos.ui.SaleViewModel
import cz.evlalio.cateringpos.idle
import cz.evlalio.cateringpos.pair
import cz.evlalio.cateringpos.printer.PaperWidth
import cz.evlalio.cateringpos.scan
import cz.evlalio.cateringpos.sellForCash
import cz.evlalio.cateringpos.tap
import cz.evlalio.cateringpos.waitForText
import java.io.File
import java.net.URL
import java.nio.file.Files
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2400dp")
class StallServerTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val data: File = Files.createTempDirectory("stall").toFile()
    /**
     * The copy lives in the temp directory, so edits made by tests never touch
     * stubs/stall-config.json.
     */
    private val config = File("stubs/stall-config.json").copyTo(File(data, "stall-config.json"))
    private val server = AppHarness.startStub("stall_server.py", "--data", data.path, "--config", config.path)
    private val url = "http://127.0.0.1:${server.second}"

    @After fun stop() {
        AppHarness.closeAll()
        server.first.destroy()
    }

    /**
     * Read fresh on each call, so it reflects whatever the server has written by then.
     */
    private fun serverState() = JSONObject(File(data, "server-state.json").readText())

    @Test fun pairingRefusesOtherCodesAndPullsTheStallConfig() {
        AppHarness.launch()
        rule.tap("NASTAVENÍ")
        rule.tap("NASKENOVAT QR")
        rule.scan("https://example.invalid/not-a-pairing-code")
        rule.waitForText("Tohle není párovací QR kód")
        // The real pairing payload with expiresAt moved one second into the past must be refused
        // as expired.
        val expired = JSONObject(URL("$url/pair-qr").readText()).put("expiresAt", System.currentTimeMillis() - 1_000)
        rule.scan(expired.toString())
        rule.waitForText("Párovací QR kód vypršel — vygeneruj nový")
        rule.tap("NASKENOVAT QR")
        rule.scan(URL("$url/pair-qr").readText())
        rule.waitForText("Nastavení staženo ze serveru ✓")
        // After the pull, the settings show the server address, the payment account and the
        // network printer taken from the config.
        rule.waitForText("Spárováno s $url", substring = true)
        rule.waitForText("CZ6508000000192000145399")
        rule.waitForText("127.0.0.1:9100")
        assertEquals(1, serverState().getJSONObject("devices").length())

        db {
            // Products arrive in the config's order, and a voucher code and a card assigned to a
            // customer's tab come along with them.
            assertEquals(listOf("gulas", "knedlik", "klobasa", "pivo", "limonada"), productDao().all().map { it.id })
            assertEquals("6666J", voucherDao().byCode("6666J")?.code)
            assertEquals("Obsluha", tabDao().customer(tabDao().cardByCode("3333T")!!.let { tabDao().tab(it.tabId!!)!!.customerId })?.name)
        }
        // Product images are downloaded into the app's files directory.
        assertTrue(File(AppHarness.context.filesDir, "product-images/gulas-1.png").exists())
        rule.tap("HOTOVO")
        rule.tap("KASA")
        rule.tap("Guláš s knedlíkem")
        rule.tap("Knedlík navíc")
        // The two products combine into one line, and the till asks 160 Kč for it.
        rule.waitForText("1× Guláš s knedlíkem + Knedlík navíc")
        rule.onNodeWithText("ZAPLATIT 160 Kč").assertExists()
    }

    @Test fun aConfigPullKeepsTheBluetoothPrinterAndPaperWidthChosenOnTheTill() {
        AppHarness.bondPrinter("AA:BB:CC:33:44:55", "Kuchyň Epson")
        AppHarness.launch()
        rule.pair(url)
        rule.tap("NAJÍT TISKÁRNY")
        rule.tap("Kuchyň Epson")
        rule.tap("58 mm")
        rule.waitForText("80 mm")
        // Only the network port changes in the server config, from 9100 to 9101.
        config.writeText(config.readText().replace("\"port\": 9100", "\"port\": 9101"))
        rule.tap("STÁHNOUT")
        // Waits up to 10 s until the pulled port is saved. The Bluetooth address, the name and the
        // 80 mm width chosen on the till must survive the pull, while the host comes from the
        // config.
        rule.waitUntil(10_000) { idle(); SettingsRepository(AppHarness.context).printer.value.port == 9101 }
        val printer = SettingsRepository(AppHarness.context).printer.value
        assertEquals(listOf("127.0.0.1", "AA:BB:CC:33:44:55", "Kuchyň Epson"), listOf(printer.host, printer.btMac, printer.btName))
        assertEquals(PaperWidth.MM80, printer.paperWidth)
        rule.onNodeWithText("127.0.0.1:9101").assertDoesNotExist()
    }

    @Test fun syncNowSendsTheDaySalesAndTheReceiptLinkIsShown() {
        val scenario = AppHarness.launch()
        rule.tap("KASA")
        rule.sellForCash("90 Kč", "Klobása")
        // The sale is made before pairing, so the sync below must still send it.
        rule.activityBack()
        rule.pair(url)
        rule.tap("ODESLAT TEĎ")
        rule.waitForText("Odesláno 1 prodejů")
        // Takes the first stored sale, keyed by id in the server's sales object.
        val sale = serverState().getJSONObject("sales").let { it.getJSONObject(it.keys().next()) }
        assertEquals("Klobása", sale.getJSONArray("items").getJSONObject(0).getString("nameSnapshot"))
        assertEquals("CASH", sale.getJSONArray("payments").getJSONObject(0).getString("method"))
        // A successful send leaves no unsynced sale on the till.
        assertEquals(0, db { saleDao().unsynced().size })

        // Paired, a sale gets its receipt link from the server, shown as a QR.
        rule.tap("HOTOVO")
        rule.tap("KASA")
        rule.tap("PITÍ")
        rule.sellForCash("55 Kč", "Pivo 0,5")
        rule.tap("DOKLAD PRO ZÁKAZNÍKA")
        rule.waitForText("DOKLAD — ZÁKAZNÍK NAČTE")
        // The receipt URL is read from SaleViewModel's state and must point under the server's /r/
        // path.
        val link = AppHarness.viewModel<SaleViewModel>(scenario).state.value.receiptUrl!!
        assertTrue(link, link.startsWith("$url/r/"))
        // The receipt page is fetched repeatedly for up to 5 s until it lists the item.
        rule.waitUntil(5_000) { URL(link).readText().contains("1x Pivo 0,5 55 Kc") }
    }

    @Test fun voucherRedeemedOnAnotherDeviceTooIsFlaggedAfterSync() {
        // Another till pairs and reports the server's voucher as used in its own sale.
        val secret = JSONObject(URL("$url/pair-qr").readText()).getString("secret")
        // The pairing secret from the QR payload is exchanged for a token under a second device
        // id.
        val token = post("/api/pair", JSONObject().put("secret", secret).put("deviceId", "till-2").put("deviceName", "Till 2"), null)
            .getString("token")
        val redemption = JSONObject().put("code", "6666J").put("saleId", "till-2-sale").put("deviceId", "till-2").put("redeemedAt", 1L)
        // The sync request carries only this one redemption, authorised by the second device's
        // token.
        post("/api/sync", JSONObject().put("voucherRedemptions", org.json.JSONArray().put(redemption)), token)

        AppHarness.launch()
        rule.pair(url)
        rule.tap("HOTOVO")
        rule.tap("KASA")
        rule.tap("PITÍ")
        rule.tap("Pivo 0,5")
        rule.tap("ZAPLATIT 55 Kč")
        rule.tap("STRAVENKA")
        rule.scan("6666J")
        rule.tap("DOKONČIT — ZAPLACENO LÍSTKY")
        // Waits up to 10 s for the local voucher to become double-redeemed after this till's sale
        // used the same code.
        rule.waitUntil(10_000) { idle(); db { voucherDao().byCode("6666J")!!.doubleRedeemed } }
    }

    /**
     * Sends body as a POST, with a Bearer header only when token is non-null, and parses the reply
     * as JSON. An error status makes HttpURLConnection throw when the input stream is read.
     */
    private fun post(path: String, body: JSONObject, token: String?): JSONObject {
        val connection = URL(url + path).openConnection() as java.net.HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        return JSONObject(connection.inputStream.bufferedReader().readText())
    }

    @Test fun crashIsShownCopiedUploadedAndCleared() {
        val first = AppHarness.launch()
        rule.pair(url)
        // The activity is closed before the handler is called, so the crash lands between two
        // launches.
        first.close()
        // Calling the installed handler directly must write the exception's message into CrashLog.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("pokladna spadla"))
        assertTrue(CrashLog.lastCrash(AppHarness.context)!!.contains("pokladna spadla"))

        AppHarness.launch()
        rule.tap("NASTAVENÍ")
        rule.waitForText("Hlášení pádu odesláno na server")
        rule.waitForText("Poslední pád aplikace")
        val report = serverState().getJSONArray("crashes").getJSONObject(0)
        // The server keys the report by the id that CrashLog derives from the stored crash text.
        assertEquals(CrashLog.idOf(CrashLog.lastCrash(AppHarness.context)!!), report.getString("appId"))
        rule.tap("ZKOPÍROVAT")
        rule.waitForText("Hlášení zkopírováno do schránky")
        val clip = (AppHarness.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertTrue(clip.getItemAt(0).text.contains("pokladna spadla"))
        rule.tap("SMAZAT")
        rule.waitUntil(5_000) { CrashLog.lastCrash(AppHarness.context) == null }
        rule.onNodeWithText("Poslední pád aplikace").assertDoesNotExist()
    }

    @Test fun settingsOutliveARestartAndUnpairingDropsTheToken() {
        val first = AppHarness.launch()
        rule.pair(url)
        first.close()
        // A new SettingsRepository over the same context must read back everything pairing stored.
        val restarted = SettingsRepository(AppHarness.context)
        assertEquals(url, restarted.serverUrl.value)
        assertTrue(restarted.isPaired())
        assertEquals("CZ6508000000192000145399", restarted.payment.value.iban)
        assertEquals("127.0.0.1", restarted.printer.value.host)

        AppHarness.launch()
        rule.tap("NASTAVENÍ")
        // A config of another shape fails the pull instead of stopping the app.
        config.writeText("""{"payment": {}, "products": "none"}""")
        rule.tap("STÁHNOUT")
        rule.waitForText("Server: Server poslal neplatnou odpověď")
        rule.tap("ODPOJIT")
        rule.waitForText("Odpojeno od serveru")
        // Unpairing leaves an empty token and brings back the scan button for pairing again.
        assertEquals("", SettingsRepository(AppHarness.context).deviceToken.value)
        rule.waitForText("NASKENOVAT QR")
    }
}
