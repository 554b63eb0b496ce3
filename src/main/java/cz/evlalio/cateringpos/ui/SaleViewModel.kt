package cz.evlalio.cateringpos.ui

import android.content.Context
import androidx.compose.ui.graphics.ImageBitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evlalio.cateringpos.data.CardScanResult
import cz.evlalio.cateringpos.data.Cart
import cz.evlalio.cateringpos.data.ProductImageStore
import cz.evlalio.cateringpos.data.RecordedSale
import cz.evlalio.cateringpos.data.SaleRepository
import cz.evlalio.cateringpos.data.SettingsRepository
import cz.evlalio.cateringpos.data.TabRepository
import cz.evlalio.cateringpos.data.Tender
import cz.evlalio.cateringpos.data.VoucherRepository
import cz.evlalio.cateringpos.data.VoucherScanResult
import cz.evlalio.cateringpos.data.CardCode
import cz.evlalio.cateringpos.data.db.MenuDao
import cz.evlalio.cateringpos.data.db.MenuPairEntity
import cz.evlalio.cateringpos.data.db.ProductDao
import cz.evlalio.cateringpos.data.db.ProductEntity
import cz.evlalio.cateringpos.data.model.CashDenominations
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.PaymentMethod
import cz.evlalio.cateringpos.data.model.PrintTarget
import cz.evlalio.cateringpos.data.model.VoucherType
import cz.evlalio.cateringpos.payment.Spayd
import cz.evlalio.cateringpos.printer.KitchenTicket
import cz.evlalio.cateringpos.printer.PrinterFactory
import cz.evlalio.cateringpos.sync.SyncClient
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SaleViewModel @Inject constructor(
    private val productDao: ProductDao,
    private val menuDao: MenuDao,
    internal val saleRepository: SaleRepository,
    private val settingsRepository: SettingsRepository,
    private val tabRepository: TabRepository,
    private val voucherRepository: VoucherRepository,
    private val syncClient: SyncClient,
    @ApplicationContext private val context: Context,
    private val productImageStore: ProductImageStore,
) : ViewModel() {

    /** Product images held by the image store. */
    val images: StateFlow<Map<String, ImageBitmap>> = productImageStore.images

    val products: StateFlow<List<ProductEntity>> =
        productDao.observeActive().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val menuPairs: StateFlow<Map<String, Int>> =
        SpecialMapFlow(menuDao.observeAll())
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyMap())

    internal val _state = MutableStateFlow(SaleUiState())
    val state: StateFlow<SaleUiState> = _state.asStateFlow()

    private var undoCart: Cart? = null

    init {
        // Restore the cached images, seed the demo catalogue if it is empty, then keep pushing.
        viewModelScope.launch { productImageStore.loadCached() }
        viewModelScope.launch { seedIfEmpty() }
        viewModelScope.launch { keepPushing() }
    }

    /** SumUp affiliate key, read live from the payment settings. */
    val affiliateKey: String get() = settingsRepository.payment.value.sumUpAffiliateKey

    /** Every minute, while idle with an empty cart, pushes to the server and then
     *  pulls the stall config if the device has a token. Failures are ignored. */
    private suspend fun keepPushing() {
        while (true) {
            // The delay comes before the first push, so nothing is synced during the first minute
            // after start.
            delay(PUSH_INTERVAL_MS)
            val url = settingsRepository.serverUrl.value
            val token = settingsRepository.deviceToken.value
            if (url.isBlank()) continue
            // Sync is skipped while a sale is being saved or a cart is in progress, so the network
            // work never competes with an order at the counter.
            if (_state.value.busy || !_state.value.cart.isEmpty) continue
            // A failed push does not stop the loop, and the stall config is still pulled
            // afterwards when a token is present.
            runCatching { syncClient.push(url) }
            if (token.isNotBlank()) runCatching { syncClient.pullStallConfig(url, token) }
        }
    }

    /** Best-effort push right after a sale. */
    private fun pushSoon() {
        val url = settingsRepository.serverUrl.value
        if (url.isBlank()) return
        viewModelScope.launch { runCatching { syncClient.push(url) } }
    }

    // ── Ordering ─────────────────────────────────────────────────────────────

    fun add(product: ProductEntity) {
        // Every cart edit first snapshots the previous cart, so undo can restore exactly one step
        // back.
        undoCart = _state.value.cart
        // A product added after an open main looks up its menu pairing with that main.
        val openMain = _state.value.cart.openMain
        // The menu pairing is looked up only while the cart has an open main. With no open main,
        // or no pairing for this main and product, menuPrice is null and the product is added as
        // a plain line.
        val menuPrice = openMain?.let { menuPairs.value[MenuPairEntity.keyOf(it.product.id, product.id)] }
        _state.value = _state.value.copy(
            cart = _state.value.cart.add(product, menuPrice = menuPrice),
            change = null, cashOptions = null, toast = null,
        )
    }

    fun decrement(lineKey: String) {
        undoCart = _state.value.cart
        _state.value = _state.value.copy(cart = _state.value.cart.decrement(lineKey))
    }

    fun clear() {
        undoCart = _state.value.cart
        _state.value = SaleUiState()
    }

    fun undo() {
        val s = _state.value
        val sale = s.lastSale
        when {
            // Quitting out of the card screen beats everything.
            s.cardAmountMinor != null -> _state.value = s.copy(cardAmountMinor = null)
            s.scanMode != null -> _state.value = s.copy(scanMode = null)
            s.qrPayload != null -> _state.value = s.copy(qrPayload = null)
            s.cashOptions != null -> _state.value = s.copy(cashOptions = null)
            // On the payment page, undo goes back to the order.
            s.step == SaleStep.PAYMENT -> _state.value = s.copy(step = SaleStep.ORDER)
            // Take the last voucher back and release it.
            s.voucherTenders.isNotEmpty() -> {
                val last = s.voucherTenders.last()
                _state.value = s.copy(voucherTenders = s.voucherTenders.dropLast(1))
                // The voucher's external reference has the form "TYPE:code", so the text after the
                // first colon is the code to release. A reference without a colon is released as
                // is.
                last.externalRef?.substringAfter(':')?.let { code ->
                    viewModelScope.launch { voucherRepository.release(code) }
                }
            }
            // Past this point the sale is complete: it cannot be deleted.
            s.cart.isEmpty && undoCart == null -> {
                if (sale != null) _state.value =
                    s.copy(toast = Toast("Prodej #${sale.orderNumber} je hotový — smazat už nejde", error = true))
            }
            // Otherwise restore the cart as it was before the last edit, if there is one.
            undoCart != null -> {
                // Restoring uses a single snapshot. A second undo right after this falls into the
                // completed-sale branch or a no-op, because undoCart is now null.
                _state.value = s.copy(cart = undoCart ?: Cart(), change = null, activeTab = null)
                undoCart = null
            }
        }
    }

    /** Toggles the drinks section. */
    fun toggleSection() {
        _state.value = _state.value.copy(showDrinks = !_state.value.showDrinks)
    }

    // ── Tabs ─────────────────────────────────────────────────────────────────

    fun openScanner(mode: ScanMode) {
        // Vouchers can only be scanned against a non-empty cart.
        if (_state.value.cart.isEmpty && mode == ScanMode.VOUCHER) return
        _state.value = _state.value.clearTenders().copy(scanMode = mode, toast = null)
    }

    fun closeScanner() { _state.value = _state.value.copy(scanMode = null) }

    fun onCardScanned(raw: String) {
        viewModelScope.launch {
            when (val result = tabRepository.scan(raw)) {
                is CardScanResult.Opened -> {
                    _state.value = _state.value.copy(
                        activeTab = result,
                        scanMode = null,
                        // Still open the tab — staff need to see exactly how far over they are.
                        toast = if (result.overLimit) Toast(
                            "${result.customerName} je přes limit " +
                                "(${result.runningTotal} / ${result.limitCzk} Kč)", error = true,
                        ) else null,
                    )
                }
                is CardScanResult.Unassigned ->
                    _state.value = _state.value.copy(
                        scanMode = null,
                        toast = Toast("Karta ${result.code} není přiřazená k účtu", error = true),
                    )
                CardScanResult.Unknown ->
                    _state.value = _state.value.copy(toast = Toast("Neznámá karta", error = true))
                CardScanResult.Malformed ->
                    _state.value = _state.value.copy(toast = Toast("Nečitelný kód", error = true))
            }
        }
    }

    /** Charges the outstanding amount to the active account. */
    fun chargeToTab() {
        val tab = _state.value.activeTab ?: return
        val amount = _state.value.outstanding
        if (amount <= Czk.ZERO) return
        // The charge covers only what vouchers leave unpaid. Voucher tenders go in first, and the
        // remainder goes to the account referenced by tabId.
        complete(
            tenders = _state.value.voucherTenders + Tender(PaymentMethod.TAB, amount, externalRef = tab.tabId),
            tabId = tab.tabId, cardId = tab.cardId,
        ) { null }
    }

    // ── Vouchers ─────────────────────────────────────────────────────────────

    /** Redeems a scanned voucher against the current order. */
    fun onVoucherScanned(raw: String) {
        val s = _state.value
        val code = CardCode.normalise(raw)
        // The same voucher can't be added to the order twice.
        if (code != null && s.voucherTenders.any { it.externalRef?.endsWith(":$code") == true }) {
            _state.value = s.copy(toast = Toast("Lístek $code už v objednávce je", error = true))
            return
        }
        viewModelScope.launch {
            // The cart and covered amount are captured before the coroutine starts, so redemption
            // is valued against the order as it was at scan time.
            applyVoucherResult(voucherRepository.redeem(raw, s.cart, s::coveredIn, s.openSale?.saleId))
        }
    }

    /** The cashier accepts a voucher of this type without scanning it. */
    fun acceptUnscannedVoucher(type: VoucherType) {
        val s = _state.value
        viewModelScope.launch {
            applyVoucherResult(
                voucherRepository.acceptUnscanned(type, s.cart, s.coveredIn(type), s.openSale?.saleId),
            )
        }
    }

    private fun applyVoucherResult(result: VoucherScanResult) {
        val s = _state.value
        when (result) {
            is VoucherScanResult.Accepted -> {
                val v = result.voucher
                // A voucher never pays more than is still owed. For example, a 150 Kč face value
                // against 120 Kč outstanding records a 120 Kč tender.
                val amount = voucherRepository.valueAgainst(v.type, s.cart, s.coveredIn(v.type), v.faceValueCzk)
                    .coerceAtMost(s.outstanding)
                // Zero or less means the order is already fully covered. No tender is added, and
                // the voucher the repository has already accepted is released again.
                if (amount <= Czk.ZERO) {
                    viewModelScope.launch { voucherRepository.release(v.code) }
                    _state.value = s.copy(toast = Toast("Na tenhle lístek už není co uplatnit", error = true))
                    return
                }
                _state.value = s.copy(
                    voucherTenders = s.voucherTenders + Tender(
                        PaymentMethod.VOUCHER, amount, externalRef = "${v.type.name}:${v.code}",
                    ),
                    toast = if (result.wasAlreadyRedeemed) Toast(
                        "Lístek ${v.code} byl už použitý — přijat, dořeší se po akci", error = true,
                    ) else Toast("Lístek ${v.code} · $amount"),
                )
            }
            is VoucherScanResult.WrongCategory -> _state.value = s.copy(
                toast = Toast("Lístek na ${result.type.label()} — v objednávce nic takového není", error = true),
            )
            is VoucherScanResult.NothingLeftToCover -> _state.value = s.copy(
                toast = Toast("${result.type.label()} už je pokryté", error = true),
            )
            VoucherScanResult.Unknown -> _state.value = s.copy(toast = Toast("Neznámý lístek", error = true))
            VoucherScanResult.Malformed -> _state.value = s.copy(toast = Toast("Nečitelný kód", error = true))
        }
    }

    fun showReceipt() {
        val link = _state.value.receiptLink
        if (link == null) {
            _state.value = _state.value.copy(
                toast = Toast("Doklad není k dispozici — pokladna byla bez signálu", error = true),
            )
            return
        }
        _state.value = _state.value.copy(receiptUrl = link)
    }

    // ── Payment ──────────────────────────────────────────────────────────────

    /** Saves the order, then shows the payment page. Nothing is paid yet. */
    fun goToPayment() {
        val s = _state.value
        if (s.cart.isEmpty || s.busy) return
        // The busy flag blocks a second tap from opening a duplicate order while the save is
        // running.
        _state.value = s.copy(change = null, toast = null, busy = true)
        viewModelScope.launch {
            runCatching { saleRepository.open(s.cart) }
                .onSuccess { sale ->
                    _state.value = _state.value.copy(step = SaleStep.PAYMENT, openSale = sale, busy = false, receiptLink = null)
                    // The kitchen can start before anyone has touched a terminal.
                    printKitchenTicket(sale, s.activeTab?.customerName)
                    // Fetch the receipt link in the background.
                    issueReceipt(sale.saleId)
                }
                .onFailure {
                    _state.value = _state.value.copy(
                        toast = Toast(it.message ?: "Objednávku se nepodařilo uložit", error = true),
                        busy = false,
                    )
                }
        }
    }

    /** Asks the server for the receipt link. Best-effort: an order without one still pays. */
    private fun issueReceipt(saleId: String) {
        val url = settingsRepository.serverUrl.value
        val token = settingsRepository.deviceToken.value
        if (url.isBlank() || token.isBlank()) return
        viewModelScope.launch {
            // When no link comes back, the state is left alone, and showReceipt later reports that
            // no receipt is available.
            val link = syncClient.issueReceipt(url, token, saleId) ?: return@launch
            _state.value = _state.value.copy(receiptLink = link)
        }
    }

    /** Back from the payment page to the order. */
    fun backToOrder() {
        _state.value = _state.value.clearTenders().copy(step = SaleStep.ORDER)
    }

    // ── Settling an open account ────────────────────────────────────────────

    /** Starts paying off an open account. */
    fun startSettlement(tabId: String, customerName: String, amount: Czk) {
        if (amount <= Czk.ZERO) return
        // Opens the zero-price settlement sale first, so that paying it completes the settlement.
        viewModelScope.launch { startSettlement(this@SaleViewModel, customerName, tabId, amount) }
    }

    // ── Cash ─────────────────────────────────────────────────────────────────

    /** Opens the denomination picker for the outstanding amount. */
    fun startCash() {
        val owed = _state.value.outstanding
        if (owed <= Czk.ZERO) return
        _state.value = _state.value.clearTenders()
            .copy(cashOptions = CashDenominations.suggestFor(owed))
    }

    /**
     * This closes every payment overlay but keeps the voucher tenders, so switching payment method
     * does not lose vouchers already scanned.
     */
    internal fun SaleUiState.clearTenders() =
        copy(cashOptions = null, scanMode = null, qrPayload = null, cardAmountMinor = null)

    fun payCash(tendered: Czk? = null) {
        val s = _state.value
        val owed = s.outstanding
        val cash = Tender(
            method = PaymentMethod.CASH,
            amount = owed,
            // null means exact change.
            tendered = tendered ?: owed,
        )
        complete(tenders = s.voucherTenders + cash) {
            // Change is shown only when more than is owed was tendered. For example, 200 Kč
            // tendered against 130 Kč owed gives 70 Kč change. Exact payment gives none.
            if (tendered != null && tendered > owed) tendered - owed else null
        }
    }

    private fun complete(
        tenders: List<Tender>,
        tabId: String? = null,
        cardId: String? = null,
        /** Change to hand back, computed once the sale is saved. */
        change: () -> Czk?,
    ) {
        val s = _state.value
        // A second tap while the first settle still runs settles nothing.
        if (s.busy) return
        val sale = s.openSale ?: return
        _state.value = s.copy(cashOptions = null, scanMode = null, qrPayload = null, busy = true)
        val settling = s.settlement
        // When an account is being settled, a negative TAB tender of the same total is appended.
        // For example, 300 Kč paid in cash gives CASH 300 and TAB -300, so the tenders net to zero
        // against the account.
        val all = if (settling == null) tenders else {
            // The account is credited with whatever these tenders cover.
            val covered = tenders.fold(Czk.ZERO) { sum, tender -> sum + tender.amount }
            tenders + Tender(
                PaymentMethod.TAB, Czk(-covered.value),
                externalRef = settling.tabId,
            )
        }
        viewModelScope.launch {
            // The sale is settled against its stored total, not the current cart, because the cart
            // may have been edited after the order was opened.
            runCatching { saleRepository.settle(sale.saleId, sale.total, all, tabId, cardId) }
                .onSuccess {
                    undoCart = null
                    // The account is closed only after the settlement has been saved. If the save
                    // fails, the account stays open.
                    if (settling != null) tabRepository.closeTab(settling.tabId)
                    // On success the whole state is reset to a fresh sale. Only the last sale, the
                    // change, the receipt link and an optional toast carry over.
                    _state.value = SaleUiState(
                        lastSale = sale, change = change(),
                        // Keep the receipt link so it can still be shown.
                        receiptLink = s.receiptLink,
                        toast = if (settling != null) {
                            Toast("Účet ${settling.customerName} uzavřen · ${settling.amount}")
                        } else {
                            null
                        },
                    )
                    pushSoon()
                }
                .onFailure {
                    _state.value = _state.value.copy(
                        toast = Toast(it.message ?: "Prodej se nepodařilo uložit", error = true),
                        busy = false,
                    )
                }
        }
    }

    // ── Printing ─────────────────────────────────────────────────────────────

    /** Prints the kitchen ticket for a saved order. */
    private fun printKitchenTicket(sale: RecordedSale, customerLabel: String?) {
        val printer = settingsRepository.printer.value
        val pages = KitchenTicket.renderPair(
            sale.orderNumber, sale.items,
            customerLabel = customerLabel,
            codePage = printer.codePage, width = printer.paperWidth,
        )
        // An order with nothing for the kitchen yields no pages. Nothing is printed, and no
        // "printer not configured" warning is shown either.
        if (pages.isEmpty()) return
        if (!printer.isConfigured()) {
            _state.value = _state.value.copy(toast = Toast("Kuchyňský lístek nevytištěn — tiskárna není nastavená", error = true))
            return
        }
        val target = PrinterFactory.forSettings(context, printer) ?: return
        // Pages print one after another; the first failure shows a toast and ends the printing.
        viewModelScope.launch { printKitchenTicketCopies(pages, target, this@SaleViewModel) }
    }

    // ── QR ───────────────────────────────────────────────────────────────────

    fun startQr() {
        val s = _state.value
        val owed = s.outstanding
        if (owed <= Czk.ZERO) return
        val iban = settingsRepository.payment.value.iban
        if (iban.isBlank()) {
            _state.value = s.copy(toast = Toast("Není nastavený účet pro QR platby", error = true))
            return
        }
        val vs = qrVariableSymbol()
        // The receipt link is used as the payment message when it exists. Otherwise the message
        // falls back to the order text with the variable symbol.
        val message = s.receiptLink ?: "Objednavka $vs"
        // When Spayd.build throws, the failure is shown as a toast and no QR code is displayed.
        runCatching { Spayd.build(iban, owed, vs, message) }
            .onSuccess { _state.value = s.clearTenders().copy(qrPayload = it, qrVs = vs) }
            .onFailure { _state.value = s.copy(toast = Toast(it.message ?: "QR se nepodařilo vytvořit", error = true)) }
    }

    fun payQr() {
        val s = _state.value
        val owed = s.outstanding
        // The variable symbol shown to the customer goes in as the external reference.
        complete(tenders = s.voucherTenders + Tender(PaymentMethod.QR, owed, externalRef = s.qrVs)) { null }
    }

    /** Seconds since the epoch, last nine digits. */
    private fun qrVariableSymbol(): String =
        (System.currentTimeMillis() / 1000).toString().takeLast(9)

    // ── Tablet card ──────────────────────────────────────────────────────────

    /** Shows the card screen and hands back the charge in minor units. Null when
     *  there is no open sale or nothing left due. */
    fun startCard(): Int? {
        val s = _state.value
        if (s.openSale == null || s.outstanding <= Czk.ZERO) return null
        // Whole koruna are converted to minor units, so 130 Kč becomes 13000.
        val amount = s.outstanding.value * 100
        _state.value = s.clearTenders().copy(cardAmountMinor = amount)
        return amount
    }

    /** Records the card payment for the outstanding amount. */
    fun onCardPaid() {
        val s = _state.value
        if (s.openSale == null) return
        // The card tender is taken from the outstanding amount at confirmation time, not from the
        // amount shown when the card screen opened.
        complete(tenders = s.voucherTenders + Tender(PaymentMethod.CARD, s.outstanding)) { null }
    }

    fun cancelCard() {
        _state.value = _state.value.copy(cardAmountMinor = null)
    }

    fun onSumUpMissing() {
        _state.value = _state.value.copy(toast = Toast("SumUp aplikace není nainstalovaná", error = true))
    }

    /** Completes a sale that the vouchers cover in full. */
    fun finishCovered() {
        val s = _state.value
        // This completes only when at least one voucher is present. An empty order with nothing
        // owed never completes here.
        if (s.voucherTenders.isNotEmpty() && s.outstanding <= Czk.ZERO) {
            complete(tenders = s.voucherTenders) { null }
        }
    }

    fun dismissToast() { _state.value = _state.value.copy(change = null, toast = null) }

    // ── Master data ──────────────────────────────────────────────────────────

    /** Demo catalogue so the app runs out of the box. */
    private suspend fun seedIfEmpty() {
        // Seeding happens only when the product table is empty, so products edited by staff are
        // never overwritten on restart.
        if (productDao.count() > 0) return
        productDao.insertAll(
            listOf(
                product("burger",   "Burger",  130, Category.FOOD,    PrintTarget.KITCHEN, 0, "🍔"),
                product("klobasa",  "Klobása", 90,  Category.FOOD,    PrintTarget.KITCHEN, 1, "🌭"),
                product("hranolky", "Hranolky",60,  Category.FOOD,    PrintTarget.KITCHEN, 2, "🍟"),
                product("gulas",    "Guláš",   120, Category.FOOD,    PrintTarget.KITCHEN, 3, "🍲"),
                product("pivo",     "Pivo",    50,  Category.ALCOHOL, PrintTarget.NONE,    4, "🍺"),
                product("vino",     "Víno",    60,  Category.ALCOHOL, PrintTarget.NONE,    5, "🍷"),
                product("kofola",   "Kofola",  40,  Category.SOFT,    PrintTarget.NONE,    6, "🥤"),
                product("voda",     "Voda",    30,  Category.SOFT,    PrintTarget.NONE,    7, "💧"),
            ),
        )
    }

    private fun product(
        id: String, name: String, priceCzk: Int, category: Category, target: PrintTarget,
        order: Int, icon: String? = null,
    ) = ProductEntity(id, name, priceCzk, category, target, order, icon = icon)
}
