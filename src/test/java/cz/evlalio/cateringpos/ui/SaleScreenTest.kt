/*
 * Drives the till screen end to end under Robolectric: each test seeds data, launches the app
 * through AppHarness, taps Compose nodes by their visible Czech labels, and then checks both the
 * screen and the rows saved in the database. The helpers tap, waitForText, scan, pair and
 * sellForCash all work through the one shared compose rule. Payment checks go through the payments
 * helper, which reads sales back from saleDao. Steps inside a test depend on order: an amount
 * label such as "ZAPLATIT 190 Kč" only exists once the matching items have been tapped.
 */
package cz.evlalio.cateringpos.ui

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cz.evlalio.cateringpos.AppHarness
import cz.evlalio.cateringpos.AppHarness.db
import cz.evlalio.cateringpos.data.PaymentSettings
import cz.evlalio.cateringpos.data.SettingsRepository
import cz.evlalio.cateringpos.data.TabRepository
import cz.evlalio.cateringpos.data.VoucherRepository
import cz.evlalio.cateringpos.data.db.MenuPairEntity
import cz.evlalio.cateringpos.data.model.PaymentMethod
import cz.evlalio.cateringpos.data.model.VoucherType
import cz.evlalio.cateringpos.pair
import cz.evlalio.cateringpos.scan
import cz.evlalio.cateringpos.sellForCash
import cz.evlalio.cateringpos.tap
import cz.evlalio.cateringpos.waitForText
import java.io.File
import java.nio.file.Files
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2400dp")
class SaleScreenTest {
    /**
     * An empty compose rule launches no activity of its own, so it only finds nodes once
     * AppHarness.launch has started one.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Runs after every test, including failed ones.
     */
    @After fun close() = AppHarness.closeAll()

    /**
     * Waiting for "Burger" makes sure the menu is on screen before the first item tap.
     */
    private fun openTill() {
        AppHarness.launch()
        rule.tap("KASA")
        rule.waitForText("Burger")
    }

    /**
     * Collects the payments of every sale that saleDao reports as unsynced; callers use single()
     * to require exactly one.
     */
    private fun payments() = db { saleDao().unsynced().flatMap { saleDao().paymentsOf(it.id) } }

    @Test fun orderAddsPairsDecrementsUndoesAndClears() {
        // Seeding this pair at 150 before launch lets the two items tapped next merge into one
        // pair line instead of two separate lines.
        db { menuDao().upsertAll(listOf(MenuPairEntity("gulas", "hranolky", 150))) }
        openTill()
        rule.tap("Guláš")
        rule.tap("Hranolky")
        rule.waitForText("1× Guláš + Hranolky")
        rule.tap("Burger")
        rule.tap("Burger")
        rule.waitForText("2× Burger")
        // The total is the pair at 150 plus two Burgers at 130 each (the price checked in the cash
        // test): 150 + 260 = 410.
        rule.onNodeWithText("ZAPLATIT 410 Kč").assertExists()
        // Tapping an order line takes one unit off it, so 2× becomes 1×.
        rule.tap("2× Burger")
        rule.waitForText("1× Burger")
        // Undo restores the order as it was before the decrement.
        rule.tap("VRÁTIT")
        rule.waitForText("2× Burger")
        // A second undo has no snapshot left and keeps the order.
        rule.tap("VRÁTIT")
        rule.onNodeWithText("2× Burger").assertExists()
        // Clearing the order leaves the pay button without an amount.
        rule.tap("SMAZAT")
        rule.waitForText("ZAPLATIT")
        rule.onNodeWithText("2× Burger").assertDoesNotExist()
        // Switching to the drinks category replaces the food items, so Burger is no longer shown.
        rule.tap("PITÍ")
        rule.waitForText("Pivo")
        rule.onNodeWithText("Burger").assertDoesNotExist()
    }

    /**
     * The order totals 130 + 60 = 190. Leaving the payment with ZPĚT keeps the order, and opening
     * it again shows the next number, #2.
     */
    @Test fun paymentSavesTheOrderAndCashGivesChange() {
        openTill()
        rule.tap("Burger")
        rule.tap("Hranolky")
        rule.tap("ZAPLATIT 190 Kč")
        rule.waitForText("#1")
        rule.tap("ZPĚT")
        rule.waitForText("ZAPLATIT 190 Kč")
        rule.tap("ZAPLATIT 190 Kč")
        rule.waitForText("#2")
        rule.tap("HOTOVĚ")
        // Paying 200 for 190 gives 10 back, and the saved payment keeps both the amount and the
        // sum tendered.
        rule.tap("200 Kč")
        rule.waitForText("VRÁTIT 10 Kč")
        // single() shows that the payment abandoned with ZPĚT saved nothing.
        val cash = payments().single()
        assertEquals(PaymentMethod.CASH, cash.method)
        assertEquals(190, cash.amountCzk)
        assertEquals(200, cash.tenderedCzk)
        // Each item stores its name and unit price as they were at the time of sale.
        val items = db { saleDao().itemsOf(cash.saleId) }.map { it.nameSnapshot to it.unitPriceCzk }.toSet()
        assertEquals(setOf("Burger" to 130, "Hranolky" to 60), items)
    }

    @Test fun qrPaymentCarriesTheIbanFromSettings() {
        // The IBAN is saved with spaces before launch; the payload must contain it with the spaces
        // removed and the amount with two decimals, 90.00. Whatever follows X-VS: is not checked.
        SettingsRepository(AppHarness.context).savePayment(PaymentSettings(iban = "CZ65 0800 0000 1920 0014 5399"))
        val scenario = AppHarness.launch()
        rule.tap("KASA")
        rule.tap("Klobása")
        rule.tap("ZAPLATIT 90 Kč")
        rule.tap("QR")
        rule.waitForText("ZÁKAZNÍK NAČTE A ZAPLATÍ")
        // The payload is read from the view model state, because the QR image on screen cannot be
        // matched as text.
        val payload = AppHarness.viewModel<SaleViewModel>(scenario).state.value.qrPayload!!
        assertTrue(payload, payload.startsWith("SPD*1.0*ACC:CZ6508000000192000145399*AM:90.00*CC:CZK*X-VS:"))
        rule.tap("PŘIJATO")
        rule.waitForText("ZAPLATIT")
        assertEquals(PaymentMethod.QR, payments().single().method)
    }

    @Test fun cardHandsOffToSumUpAndToastsWhenItIsMissing() {
        // Card payment is configured with an affiliate key, but at first no app answers its
        // intent, so the first KARTA tap only shows the not-installed message. NEPROŠLO then backs
        // out of it.
        SettingsRepository(AppHarness.context).savePayment(PaymentSettings(sumUpConfigured = true, sumUpAffiliateKey = "key-1"))
        openTill()
        rule.tap("Klobása")
        rule.tap("ZAPLATIT 90 Kč")
        rule.tap("KARTA")
        rule.waitForText("SumUp aplikace není nainstalovaná")
        rule.tap("NEPROŠLO")

        val sumUp = ComponentName("com.sumup.merchant", "com.sumup.merchant.Checkout")
        val pm = shadowOf(AppHarness.context.packageManager)
        // Registers an activity that accepts VIEW intents with the sumupmerchant scheme, so the
        // next KARTA tap resolves to it.
        pm.addActivityIfNotPresent(sumUp)
        pm.addIntentFilterForActivity(sumUp, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("sumupmerchant") })
        rule.tap("KARTA")
        rule.waitForText("ZADEJ V SUMUPU")
        // The started intent's URI carries the total, 90, and the affiliate key from settings.
        val started = shadowOf(AppHarness.context as android.app.Application).nextStartedActivity
        val data: Uri = started.data!!
        assertEquals("sumupmerchant", data.scheme)
        assertEquals("90", data.getQueryParameter("total"))
        assertEquals("key-1", data.getQueryParameter("affiliate-key"))
        // A second tap while the first is still being saved pays nothing more.
        val sale = AppHarness.viewModel<SaleViewModel>(AppHarness.scenario)
        // The click and the direct onCardPaid call both arrive before the save finishes; single()
        // below confirms that only one card payment was stored.
        rule.onNodeWithText("ZAPLACENO").performClick()
        sale.onCardPaid()
        rule.waitForText("ZAPLATIT")
        assertEquals(PaymentMethod.CARD, payments().single().method)
    }

    @Test fun vouchersScannedAcceptedUnscannedAndCoveringTheOrder() {
        // createBatch returns a pair whose second part is the created vouchers: two food vouchers
        // and one alcohol voucher.
        val (codes, secondCodes) = db {
            val repo = VoucherRepository(voucherDao())
            repo.createBatch(VoucherType.FOOD, "Obědy", 2).second.map { it.code } to
                repo.createBatch(VoucherType.ALCOHOL, "Pivo", 1).second.map { it.code }
        }
        openTill()
        rule.tap("Klobása")
        rule.tap("ZAPLATIT 90 Kč")
        rule.tap("STRAVENKA")
        // The alcohol voucher is refused because the order holds only food.
        rule.scan(secondCodes[0])
        rule.waitForText("Lístek na alkohol — v objednávce nic takového není")
        rule.scan(codes[0])
        // The food voucher covers the whole 90 of the Klobása.
        rule.waitForText("−90 Kč")
        rule.tap("DOKONČIT — ZAPLACENO LÍSTKY")
        rule.waitForText("ZAPLATIT")

        // The same voucher again is accepted but flagged; one more is taken unscanned by type.
        rule.tap("Burger")
        rule.tap("Klobása")
        // The new order is Burger 130 + Klobása 90 = 220.
        rule.tap("ZAPLATIT 220 Kč")
        rule.tap("STRAVENKA")
        rule.scan(codes[0])
        rule.waitForText("byl už použitý", substring = true)
        // JÍDLO takes a food voucher without a scan; the assertions below show it was recorded on
        // the second food code and marked as accepted unscanned.
        rule.tap("JÍDLO")
        rule.waitForText("−90 Kč")
        val vouchers = db { voucherDao().byCode(codes[0])!! to voucherDao().byCode(codes[1])!! }
        assertTrue(vouchers.first.doubleRedeemed)
        assertTrue(vouchers.second.isRedeemed && vouchers.second.acceptedUnscanned)
    }

    @Test fun scannedVouchersOfTwoTypesEachCoverTheirPartOfAMixedOrder() {
        val (food, beer) = db {
            val repo = VoucherRepository(voucherDao())
            repo.createBatch(VoucherType.FOOD, "Obědy", 1).second[0].code to repo.createBatch(VoucherType.ALCOHOL, "Pivo", 1).second[0].code
        }
        openTill()
        rule.tap("Burger")
        rule.tap("PITÍ")
        rule.tap("Pivo")
        // Burger 130 + Pivo 50 = 180. Each voucher covers only the items of its own type, which
        // gives two payments of 130 and 50.
        rule.tap("ZAPLATIT 180 Kč")
        rule.tap("STRAVENKA")
        rule.scan(food)
        rule.waitForText("−130 Kč")
        rule.scan(beer)
        rule.waitForText("−50 Kč")
        rule.tap("DOKONČIT — ZAPLACENO LÍSTKY")
        rule.waitForText("ZAPLATIT")
        assertEquals(listOf(130, 50), payments().map { it.amountCzk }.sortedDescending())
    }

    @Test fun pairedTillSendsVouchersWithTheirSaleAndShowsOnlyEachSaleOwnReceipt() {
        val data = Files.createTempDirectory("stall").toFile()
        // The stub server keeps its state in the temp directory; the test later reads
        // server-state.json from there.
        val (server, port) = AppHarness.startStub("stall_server.py", "--data", data.path)
        try {
            val scenario = AppHarness.launch()
            rule.pair("http://127.0.0.1:$port")
            rule.tap("HOTOVO")
            rule.tap("KASA")
            rule.tap("PITÍ")
            rule.tap("Pivo 0,5")
            rule.tap("ZAPLATIT 55 Kč")
            rule.waitForText("Doklad připraven", substring = true)
            rule.tap("STRAVENKA")
            // The code is not created locally in this test; after the sale its local row must
            // carry that sale's id.
            rule.scan("6666J")
            rule.tap("DOKONČIT — ZAPLACENO LÍSTKY")
            rule.waitForText("ZAPLATIT")
            val saleId = AppHarness.viewModel<SaleViewModel>(scenario).state.value.lastSale!!.saleId
            assertEquals(saleId, db { voucherDao().byCode("6666J")!!.redeemedSaleId })
            // Waits up to 10 seconds until the server's state file records the redemption under
            // the same sale id.
            rule.waitUntil(10_000) {
                JSONObject(File(data, "server-state.json").readText()).getJSONObject("redemptions")
                    .optJSONObject("6666J")?.optString("saleId") == saleId
            }

            // The server stops answering: the next sale has no receipt of its own.
            server.destroy()
            server.waitFor()
            // With the server stopped, this sale cannot get a receipt, and the screen must not
            // fall back to the previous sale's receipt.
            rule.sellForCash("95 Kč", "Klobása")
            rule.tap("DOKLAD PRO ZÁKAZNÍKA")
            rule.waitForText("Doklad není k dispozici", substring = true)
        } finally {
            // Runs again on failure so the stub process never outlives the test; destroying a
            // process that has already exited has no further effect.
            server.destroy()
        }
    }

    @Test fun tabCardScannedWarnsOverLimitAndTakesTheOrder() {
        val card = db {
            val tabs = TabRepository(tabDao())
            // The limit of 100 is below the Burger's 130; the first charge is still taken, and the
            // resulting balance of 130 triggers the warning on the second scan.
            val (_, tab) = tabs.createCustomer("Novák", limitCzk = 100)
            tabs.assignCard(tab.id, tabs.mintCardCode()).code
        }
        openTill()
        rule.tap("Burger")
        rule.tap("ZAPLATIT 130 Kč")
        rule.tap("ÚČET")
        // A code that is not a card is rejected with a message before the real card is scanned.
        rule.scan("nonsense")
        rule.waitForText("Nečitelný kód")
        rule.scan(card)
        rule.waitForText("Novák")
        rule.tap("NA ÚČET")
        rule.waitForText("ZAPLATIT")
        assertEquals(130, db { tabDao().tabTotal(tabDao().cardByCode(card)!!.tabId!!) })

        rule.tap("Klobása")
        rule.tap("ZAPLATIT 90 Kč")
        rule.tap("ÚČET")
        rule.scan(card)
        // The warning shows the current balance against the limit. NA ÚČET is not tapped again, so
        // only the first TAB payment of 130 exists.
        rule.waitForText("Novák je přes limit (130 Kč / 100 Kč)")
        val tab = payments().filter { it.method == PaymentMethod.TAB }
        assertEquals(listOf(130), tab.map { it.amountCzk })
    }
}
