/*
 * Drives the back-office screens through the UI against the real database. It covers enrolling
 * cards onto customer tabs and closing tabs, generating a voucher batch with its PDF sheet, and
 * the closeout after a mix of cash and voucher payments. Setup data goes straight through the
 * repositories inside AppHarness.db before launch, and results are checked both on screen and in
 * the DAOs.
 */
package cz.evlalio.cateringpos.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cz.evlalio.cateringpos.AppHarness
import cz.evlalio.cateringpos.AppHarness.db
import cz.evlalio.cateringpos.activityBack
import cz.evlalio.cateringpos.data.TabRepository
import cz.evlalio.cateringpos.data.VoucherRepository
import cz.evlalio.cateringpos.data.model.VoucherType
import cz.evlalio.cateringpos.idle
import cz.evlalio.cateringpos.scan
import cz.evlalio.cateringpos.sellForCash
import cz.evlalio.cateringpos.tap
import cz.evlalio.cateringpos.voucher.VoucherSheetPdf
import cz.evlalio.cateringpos.waitForText
import java.io.File
import kotlinx.coroutines.flow.first
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1000dp-h2400dp")
class BackOfficeScreensTest {
    @get:Rule val rule = createEmptyComposeRule()

    @After fun close() = AppHarness.closeAll()

    private fun home() = rule.tap("HOTOVO")

    @Test fun tabsEnrolCardsShowTotalsAndArePaidOffOrClosed() {
        // Another customer's tab holds card 2222F before launch, so the enrol screen must refuse
        // it.
        val otherCard = db {
            val tabs = TabRepository(tabDao())
            val (_, other) = tabs.createCustomer("Dvořák")
            tabs.assignCard(other.id, "2222F").code
        }
        AppHarness.launch()
        rule.tap("ÚČTY")
        rule.onNodeWithText("Jméno").performTextInput("Novák")
        rule.onNodeWithText("Limit Kč (nepovinné, proti zapomenuté kartě)").performTextInput("500")
        rule.tap("Platí pořadatel")
        rule.tap("Založit účet")
        rule.waitForText("Novák — teď načti karty")
        rule.scan("XYZ")
        rule.waitForText("Neplatný kód karty")
        rule.scan(otherCard)
        rule.waitForText("Karta 2222F patří účtu Dvořák")
        rule.scan("3333T")
        rule.waitForText("Karta 3333T přidána (1)")
        // Two cards scanned in quick succession both stay on the tab.
        val quick = db { TabRepository(tabDao()).run { listOf(mintCardCode(), mintCardCode()) } }
        val tabsVm = AppHarness.viewModel<TabsViewModel>(AppHarness.scenario)
        quick.forEach { tabsVm.attachScannedCard(it) }
        rule.waitUntil(5_000) { idle(); tabsVm.state.value.enrolling?.cards?.size == 3 }
        // Finishing enrolment uses the second of the nodes labelled HOTOVO.
        rule.onAllNodesWithText("HOTOVO")[1].performClick()
        rule.waitForText("karty: 3")
        home()

        // Something is charged to the tab at the till.
        rule.tap("KASA")
        rule.tap("Burger")
        rule.tap("ZAPLATIT 130 Kč")
        rule.tap("ÚČET")
        rule.scan("3333T")
        // Card 3333T charges the 130 Kč burger to the new tab, the amount its detail later offers
        // to close.
        rule.tap("NA ÚČET")
        rule.waitForText("ZAPLATIT")
        rule.activityBack()

        rule.tap("ÚČTY")
        rule.tap("Novák")
        rule.waitForText("Podle karet")
        rule.waitForText("3333T")
        // The summary counts 3 cards, the 500 Kč limit and the organiser-pays choice made when the
        // tab was created.
        rule.waitForText("3 karet · limit 500 Kč · hradí pořadatel")
        rule.tap("UZAVŘÍT — 130 Kč")
        rule.tap("HOTOVĚ")
        // The 130 Kč tab is settled as exact cash.
        rule.tap("PŘESNĚ  130 Kč")
        rule.waitForText("Účet Novák uzavřen · 130 Kč")
        db {
            assertNull(tabDao().cardByCode("3333T")!!.tabId)
            // Closing releases this tab's card, while the other customer's tab stays open with
            // 2222F.
            assertEquals(true, tabDao().tab(tabDao().cardByCode("2222F")!!.tabId!!)?.isOpen)
        }

        // A tab with nothing owed is closed from its detail, and its cards are released.
        rule.activityBack()
        rule.tap("ÚČTY")
        rule.tap("Dvořák")
        rule.tap("UZAVŘÍT — 0 Kč")
        rule.waitForText("Účet uzavřen · 0 Kč · karty uvolněny")
        db { assertNull(tabDao().cardByCode("2222F")!!.tabId) }
    }

    @Test fun voucherBatchStoresUniqueCodesAndWritesItsSheet() {
        AppHarness.launch()
        rule.tap("LÍSTKY")
        rule.waitForText("0 volných", substring = true)
        // A count of 0 is refused, and the message gives the allowed range 1 to 5000.
        rule.onNodeWithText("Počet").performTextReplacement("0")
        rule.tap("VYGENEROVAT A VYTISKNOUT")
        rule.waitForText("Počet musí být 1–5000")
        rule.tap("KAFE")
        rule.onNodeWithText("Počet").performTextReplacement("13")
        rule.onNodeWithText("Hodnota").performTextInput("40")
        rule.onNodeWithText("Štítek (interní)").performTextInput("Ranní káva")
        rule.tap("VYGENEROVAT A VYTISKNOUT")
        // 13 coffee vouchers at 40 Kč fill two pages, since pageCount(12) is 1 and the 13th spills
        // over.
        rule.waitForText("Vygenerováno 13 lístků · 2 stran")
        rule.waitForText("13 volných")
        rule.waitForText("Ranní káva")
        // The only batch's codes are read back to check that all 13 are distinct.
        val codes = db { voucherDao().vouchersOf(voucherDao().observeBatches().first().single().id).map { it.code } }
        assertEquals(13, codes.toSet().size)
        // The sheet is the single file under filesDir/vouchers, and its page count must match
        // VoucherSheetPdf.pageCount.
        val pdf = File(AppHarness.context.filesDir, "vouchers").listFiles()!!.single()
        Loader.loadPDF(pdf).use { assertEquals(VoucherSheetPdf.pageCount(13), it.numberOfPages) }
        assertEquals(1, VoucherSheetPdf.pageCount(12))
    }

    @Test fun closeoutAndHomeShowTheDaySalesByMethodAndTheVouchers() {
        val food = db {
            val repo = VoucherRepository(voucherDao())
            repo.createBatch(VoucherType.ALCOHOL, "Pivo", 2)
            // Both batches hold 2 vouchers. Only the first food code is used, twice, while an
            // alcohol voucher is later taken unscanned.
            repo.createBatch(VoucherType.FOOD, "Obědy", 2).second[0].code
        }
        AppHarness.launch()
        rule.tap("KASA")
        rule.sellForCash("130 Kč", "Burger")
        rule.tap("Klobása")
        rule.tap("ZAPLATIT 90 Kč")
        rule.tap("STRAVENKA")
        rule.scan(food)
        // Sale 1 is a burger for 130 in cash. Sale 2 is a klobása for 90, paid in full by the food
        // voucher.
        rule.tap("DOKONČIT — ZAPLACENO LÍSTKY")
        // The food voucher used a second time, and cash for the rest: one order paid two ways.
        rule.tap("Burger")
        rule.tap("PITÍ")
        rule.tap("Pivo")
        rule.tap("ZAPLATIT 180 Kč")
        rule.tap("STRAVENKA")
        rule.scan(food)
        rule.waitForText("byl už použitý", substring = true)
        rule.tap("HOTOVĚ")
        // Sale 3 is 180: the reused food voucher leaves 50 to pay in cash, so one order has two
        // payments.
        rule.tap("PŘESNĚ  50 Kč")
        rule.tap("PITÍ")
        rule.tap("Pivo")
        rule.tap("ZAPLATIT 50 Kč")
        rule.tap("STRAVENKA")
        rule.tap("ALKOHOL")
        // Sale 4 is a beer for 50 on an alcohol voucher picked by type without a scan.
        rule.tap("DOKONČIT — ZAPLACENO LÍSTKY")
        rule.waitForText("ZAPLATIT")
        rule.activityBack()
        // Day total 450 = 130 + 90 + 180 + 50 over 4 orders.
        rule.waitForText("450 Kč")
        rule.onNodeWithText("Objednávek").assertExists()
        rule.waitForText("4")
        rule.tap("UZÁVĚRKA")
        rule.waitForText("Hotově (2×)")
        // Cash came twice, 130 + 50 = 180, among 5 payments: one per sale plus the split of sale
        // 3.
        rule.waitForText("v hotovosti 180 Kč · 5 plateb")
        rule.waitForText("Neodesláno na server: 4 prodejů")
        // Each batch shows 2 issued, 1 redeemed and 1 unused, and the food voucher used twice
        // counts only once.
        rule.onAllNodesWithText("vydáno 2 · uplatněno 1 · nevyužito 1").assertCountEquals(2)
        rule.waitForText("1× bez skenu")
        rule.waitForText("1× použit dvakrát")
        rule.waitForText("jídlo · zbývá 1×")
        rule.waitForText("alkohol · zbývá 1×")
    }
}
