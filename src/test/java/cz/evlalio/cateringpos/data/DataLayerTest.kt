/*
 * Exercises the repositories directly on an in-memory Room database: opening and settling sales,
 * the day's closeout, customer tabs with their cards, vouchers, and a migration from the first
 * schema version. JUnit creates a new instance for each test, so each test gets a fresh database
 * built with the fields, and close runs after it. All repositories share that one database, so
 * what SaleRepository writes is what the closeout, tab and voucher checks read back through the
 * DAOs.
 */
package cz.evlalio.cateringpos.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import cz.evlalio.cateringpos.AppHarness
import cz.evlalio.cateringpos.data.db.CateringDatabase
import cz.evlalio.cateringpos.data.db.ProductEntity
import cz.evlalio.cateringpos.data.db.VoucherBatchEntity
import cz.evlalio.cateringpos.data.db.VoucherEntity
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.PaymentMethod
import cz.evlalio.cateringpos.data.model.PrintTarget
import cz.evlalio.cateringpos.data.model.VoucherType
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Main-thread queries are allowed because the suspend calls run inside runBlocking on the test
     * thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CateringDatabase::class.java)
        .allowMainThreadQueries().build()
    private val sales = SaleRepository(db.saleDao(), "device-1")
    private val tabs = TabRepository(db.tabDao())
    private val vouchers = VoucherRepository(db.voucherDao())

    /**
     * Builds a product whose display name is its id with the first letter upper-cased, for example
     * "burger" becomes "Burger", printed in the kitchen with sort order 0.
     */
    private fun product(id: String, price: Int, category: Category = Category.FOOD) =
        ProductEntity(id, id.replaceFirstChar { it.uppercase() }, price, category, PrintTarget.KITCHEN, 0)

    @After fun close() = db.close()

    @Test fun orderIsStoredWithNumberAndSnapshotsThenSettled() = runBlocking {
        // Worked total: two burgers at 130 make 260. The knedlik added with menuPrice 140 joins
        // the gulas into one menu line at 140 instead of 120 + 30, so the order comes to 400.
        val cart = Cart().add(product("burger", 130)).add(product("burger", 130))
            .add(product("gulas", 120)).add(product("knedlik", 30), menuPrice = 140)
        // Order numbers count up per opened sale, 1 then 2, even though the first sale is not yet
        // paid when the second opens.
        val first = sales.open(cart)
        val second = sales.open(Cart().add(product("voda", 30, Category.SOFT)))
        assertEquals(1, first.orderNumber)
        assertEquals(2, second.orderNumber)
        assertEquals(Czk(400), first.total)
        val items = db.saleDao().itemsOf(first.saleId).map { Triple(it.nameSnapshot, it.unitPriceCzk, it.qty) }.toSet()
        assertEquals(setOf(Triple("Burger", 130, 2), Triple("Gulas + Knedlik", 140, 1)), items)

        // Cash of 400 against 500 handed over: the payment row keeps both amounts, and the
        // unsettled second sale gets no payment row.
        sales.settle(first.saleId, first.total, listOf(Tender(PaymentMethod.CASH, Czk(400), Czk(500))), null, null)
        val payment = db.saleDao().paymentsOf(first.saleId).single()
        assertEquals(400, payment.amountCzk)
        assertEquals(500, payment.tenderedCzk)
        assertTrue(db.saleDao().paymentsOf(second.saleId).isEmpty())
    }

    @Test fun closeoutTotalsFollowThePaymentsByMethod() = runBlocking {
        val a = sales.open(Cart().add(product("burger", 130)))
        // Sale a splits 130 into 100 cash and 30 card, and sale b is 120 cash. That gives a total
        // of 250 = 130 + 120 and cash of 220 = 100 + 120.
        sales.settle(a.saleId, a.total, listOf(Tender(PaymentMethod.CASH, Czk(100)), Tender(PaymentMethod.CARD, Czk(30))), null, null)
        val b = sales.open(Cart().add(product("gulas", 120)))
        sales.settle(b.saleId, b.total, listOf(Tender(PaymentMethod.CASH, Czk(120))), null, null)
        val (_, lunch) = vouchers.createBatch(VoucherType.FOOD, "Obědy", 3, faceValueCzk = 100)
        // Redeeming a voucher against a cart does not add a sale here, so the sale count below
        // stays at 2.
        vouchers.redeem(lunch[0].code, Cart().add(product("gulas", 120)), { Czk.ZERO })

        val closeout = CloseoutRepository(db.saleDao(), vouchers).forToday()
        assertEquals(Czk(250), closeout.total)
        assertEquals(Czk(220), closeout.cash)
        // Two sales, one of them paid two ways, are two orders.
        assertEquals(2, closeout.saleCount)
        assertEquals(2, closeout.unsyncedSales)
        val food = closeout.voucherTotals.single()
        // Batch totals: 3 vouchers at face value 100 give 300, and the one redeemed above counts
        // as redeemed.
        assertEquals(3, food.issued)
        assertEquals(300, food.valueCzk)
        assertEquals(1, food.redeemed)
        // A closeout of a later day no longer counts today's payments.
        assertEquals(Czk(0), CloseoutRepository(db.saleDao(), vouchers).forToday(System.currentTimeMillis() + 86_400_000L).total)
    }

    @Test fun tabTotalAndSpendPerCardFollowWhatWasCharged() = runBlocking {
        val (_, tab) = tabs.createCustomer("Novák", limitCzk = 200)
        val card1 = tabs.assignCard(tab.id, "2222F")
        val card2 = tabs.assignCard(tab.id, tabs.mintCardCode())
        // Three charges through the tab: card1 gets 130 + 50 = 180 and card2 gets 90. The tab
        // total is 270, above the 200 limit.
        for ((card, amount) in listOf(card1 to 130, card2 to 90, card1 to 50)) {
            val sale = sales.open(Cart().add(product("burger", amount)))
            sales.settle(sale.saleId, sale.total, listOf(Tender(PaymentMethod.TAB, Czk(amount), externalRef = tab.id)), tab.id, card.id)
        }
        assertEquals(Czk(270), tabs.total(tab.id))
        assertEquals(mapOf(card1.id to 180, card2.id to 90), tabs.spendByCard(tab.id).associate { it.cardId to it.totalCzk })
        // Input with a dash and in lower case still finds card 2222F, so codes are normalized
        // before the lookup.
        val opened = tabs.scan("2222-f") as CardScanResult.Opened
        assertEquals(Czk(270), opened.runningTotal)
        assertTrue(opened.overLimit)

        tabs.closeTab(tab.id)
        // After closing, the card still exists but belongs to no tab, so it scans as Unassigned
        // rather than Unknown.
        assertEquals(CardScanResult.Unassigned("2222F"), tabs.scan("2222F"))
        // A released card starts from nothing on its next tab.
        val (_, next) = tabs.createCustomer("Dvořák")
        tabs.assignCard(next.id, "2222F")
        assertEquals(Czk(0), tabs.total(next.id))
    }

    @Test fun cardCodesAreCheckedAndNotTakenFromAnotherOpenTab() = runBlocking {
        // A code of the right length can still be Malformed. 2222F passes the check but is not
        // stored yet, so it scans as Unknown.
        assertEquals(CardScanResult.Malformed, tabs.scan("2222E"))
        assertEquals(CardScanResult.Unknown, tabs.scan("2222F"))
        val (_, first) = tabs.createCustomer("Novák")
        val (_, second) = tabs.createCustomer("Dvořák")
        tabs.assignCard(first.id, "2222F")
        // The card is already on the first customer's open tab, and the refusal carries that
        // customer's name.
        val refused = runCatching { tabs.assignCard(second.id, "2222F") }.exceptionOrNull()
        assertTrue(refused is CardAlreadyAssigned && refused.customerName == "Novák")
        assertTrue(runCatching { tabs.assignCard(second.id, "22") }.exceptionOrNull() is IllegalArgumentException)
    }

    @Test fun voucherIsRedeemedOnceAndFlaggedOnSecondUse() = runBlocking {
        val (_, issued) = vouchers.createBatch(VoucherType.ALCOHOL, "Pivo", 2)
        assertEquals(2, issued.map { it.code }.toSet().size)
        assertEquals(2, vouchers.remaining(VoucherType.ALCOHOL))
        assertEquals(0, vouchers.remaining(VoucherType.COFFEE))
        val cart = Cart().add(product("pivo", 50, Category.ALCOHOL))

        val first = vouchers.redeem(issued[0].code, cart, { Czk.ZERO }) as VoucherScanResult.Accepted
        assertFalse(first.wasAlreadyRedeemed)
        assertEquals(Czk(50), vouchers.valueAgainst(VoucherType.ALCOHOL, cart, Czk.ZERO, null))
        // Scanning the same code again is still Accepted but flags the voucher as double-redeemed.
        // Remaining stays at 1 because no second voucher is used.
        val second = vouchers.redeem(issued[0].code, cart, { Czk.ZERO }) as VoucherScanResult.Accepted
        assertTrue(second.wasAlreadyRedeemed && second.voucher.doubleRedeemed)
        assertEquals(1, vouchers.remaining(VoucherType.ALCOHOL))

        assertEquals(VoucherScanResult.WrongCategory(VoucherType.FOOD), vouchers.acceptUnscanned(VoucherType.FOOD, cart, Czk.ZERO))
        // With the third argument returning 50, the cart's whole price, the voucher is turned away
        // as NothingLeftToCover. It stays unredeemed, as the next step takes it.
        assertEquals(VoucherScanResult.NothingLeftToCover(VoucherType.ALCOHOL), vouchers.redeem(issued[1].code, cart, { Czk(50) }))
        // An unscanned voucher uses up the oldest unredeemed one of that type, which leaves none.
        val unscanned = vouchers.acceptUnscanned(VoucherType.ALCOHOL, cart, Czk.ZERO) as VoucherScanResult.Accepted
        assertEquals(issued[1].code, unscanned.voucher.code)
        assertNull(db.voucherDao().oldestUnredeemed(VoucherType.ALCOHOL))

        // Releasing a voucher puts it back, unless it was flagged as used twice.
        vouchers.release(issued[1].code)
        vouchers.release(issued[0].code)
        assertEquals(1, vouchers.remaining(VoucherType.ALCOHOL))
        assertEquals(issued[1].code, db.voucherDao().oldestUnredeemed(VoucherType.ALCOHOL)?.code)

        // An unscanned voucher is taken from the oldest batch first.
        db.voucherDao().insertBatch(VoucherBatchEntity("1", VoucherType.FOOD, "Starší", 1, createdAt = 1))
        db.voucherDao().insertBatch(VoucherBatchEntity("2", VoucherType.FOOD, "Novější", 1, createdAt = 2))
        // The newer batch's voucher is inserted first, so the pick below follows the batches'
        // createdAt, not the order of insertion.
        db.voucherDao().insertVouchers(listOf(VoucherEntity("new", "NEW", "2", VoucherType.FOOD), VoucherEntity("old", "OLD", "1", VoucherType.FOOD)))
        val food = vouchers.acceptUnscanned(VoucherType.FOOD, Cart().add(product("gulas", 120)), Czk.ZERO) as VoucherScanResult.Accepted
        assertEquals("OLD", food.voucher.code)
    }

    @Test fun aFirstVersionDatabaseIsMigratedToTheCurrentOne() {
        // Opens the app's database once so the file exists at the current version, then rewrites
        // it by hand to look like version 1.
        AppHarness.db { productDao().all() }
        SQLiteDatabase.openDatabase(AppHarness.context.getDatabasePath(CateringDatabase.NAME).path, null, 0).use { old ->
            // The first version held the sales and a product without the later columns.
            listOf("customers", "tabs", "cards", "voucher_batches", "vouchers", "menu_pairs", "product").forEach { old.execSQL("DROP TABLE `$it`") }
            old.execSQL("CREATE TABLE `product` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `priceCzk` INTEGER NOT NULL, `category` TEXT NOT NULL, " +
                "`printTarget` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `active` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            old.execSQL("INSERT INTO `product` VALUES ('gulas', 'Guláš', 120, 'FOOD', 'KITCHEN', 0, 1)")
            // Setting the user version to 1 makes Room run its migrations from version 1 on the
            // next open.
            old.version = 1
        }
        AppHarness.db {
            // The migrated product keeps its row, and the dropped tab tables exist again, so a
            // customer can be stored.
            assertEquals(listOf("Guláš"), productDao().all().map { it.name })
            TabRepository(tabDao()).createCustomer("Novák")
            assertEquals(listOf("Novák"), tabDao().allCustomers().map { it.name })
        }
    }
}
