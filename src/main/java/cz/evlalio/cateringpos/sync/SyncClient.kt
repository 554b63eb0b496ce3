/*
 * Exchanges JSON with the server over plain HttpURLConnection. Outbound data (unsynced sales,
 * voucher redemptions, customers with their card codes) goes to the server in one request, and
 * local rows are marked synced only after the reply has been decoded. The stall configuration
 * pulled back from the server is written into the settings repository, vouchers, cards, tabs, menu
 * pairs, the product catalog and product images. Every request goes through send, which throws
 * IOException on any non-2xx status. Each public method runs on Dispatchers.IO and turns failures
 * into Result.Failed, null or false instead of rethrowing them.
 */
package cz.evlalio.cateringpos.sync

import cz.evlalio.cateringpos.data.ProductImageStore
import cz.evlalio.cateringpos.data.SettingsRepository
import cz.evlalio.cateringpos.data.db.CardEntity
import cz.evlalio.cateringpos.data.db.CustomerEntity
import cz.evlalio.cateringpos.data.db.MenuDao
import cz.evlalio.cateringpos.data.db.MenuPairEntity
import cz.evlalio.cateringpos.data.db.Payer
import cz.evlalio.cateringpos.data.db.ProductDao
import cz.evlalio.cateringpos.data.db.ProductEntity
import cz.evlalio.cateringpos.data.db.SaleDao
import cz.evlalio.cateringpos.data.db.TabDao
import cz.evlalio.cateringpos.data.db.TabEntity
import cz.evlalio.cateringpos.data.db.VoucherBatchEntity
import cz.evlalio.cateringpos.data.db.VoucherDao
import cz.evlalio.cateringpos.data.db.VoucherEntity
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.PrintTarget
import cz.evlalio.cateringpos.data.model.VoucherType
import cz.evlalio.cateringpos.printer.EscPos
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * Klient synchronizace se serverem:
 *
 *  • [push] — lokální prodeje, odbavené vouchery a zákazníci jdou na server.
 *  • [pullStallConfig] — tahá konfiguraci stánku (tiskárna, platby, vouchery,
 *    karty, menu, katalog) z endpointu `/api/stall-config`.
 *
 * `java.net.HttpURLConnection`, žádná další knihovna.
 */
@Singleton
class SyncClient @Inject constructor(
    private val saleDao: SaleDao,
    private val voucherDao: VoucherDao,
    private val productDao: ProductDao,
    private val menuDao: MenuDao,
    private val tabDao: TabDao,
    private val settingsRepository: SettingsRepository,
    private val productImageStore: ProductImageStore,
    @Named("deviceId") private val deviceId: String,
) {
    /**
     * One shared Json instance is used for every request and response in this class.
     */
    private val json = Json {
        ignoreUnknownKeys = true // server může poslat pole navíc — nepadat
        // Properties left at their default values are still written into request bodies, so the
        // server always receives every field.
        encodeDefaults = true
    }

    /** Výsledek synchronizace. */
    sealed interface Result {
        /**
         * Returned only by push, when there are no sales, redemptions or customers to send.
         */
        data object NothingToDo : Result
        /**
         * push fills in the accepted sale count and the double-redeemed codes; the other methods
         * use Ok(0, emptyList()) to mean plain success.
         */
        data class Ok(val sales: Int, val doubleRedeemed: List<String>) : Result
        /**
         * reason is shown as is and is either a fixed Czech message or the IOException message
         * built in send.
         */
        data class Failed(val reason: String) : Result
    }

    /** Push lokálních dat na server. Odesláno se označí až po úspěšné
     *  odpovědi serveru, jinak data zůstávají nesynchronizovaná. */
    suspend fun push(baseUrl: String): Result = withContext(Dispatchers.IO) {
        // Fails before any database query when no server is configured.
        if (baseUrl.isBlank()) return@withContext Result.Failed("Server není nastavený")

        // Caps one request at 200 sales and 500 redemptions; anything beyond that stays unsynced
        // and can go with a later push.
        val pendingSales = saleDao.unsynced(limit = 200)
        val pendingRedemptions = voucherDao.unsyncedRedemptions(limit = 500)
        // All customers are sent on every push, each with a separate card-code query. As soon as
        // one customer exists, push therefore always contacts the server.
        val customers = tabDao.allCustomers().map { customer ->
            SyncCustomer(
                id = customer.id,
                name = customer.name,
                limitCzk = customer.limitCzk,
                payer = customer.payer.name,
                cards = tabDao.cardCodesOf(customer.id),
            )
        }
        // NothingToDo only when all three collections are empty.
        if (pendingSales.isEmpty() && pendingRedemptions.isEmpty() && customers.isEmpty()) {
            return@withContext Result.NothingToDo
        }

        // Each sale costs two more DAO queries (items and payments), so a full batch of 200 sales
        // means 400 extra reads. A redemption without redeemedAt is stamped with the current time.
        val body = SyncRequest(
            sales = pendingSales.map { sale ->
                SyncSale(
                    id = sale.id,
                    deviceId = sale.deviceId,
                    orderNumber = sale.orderNumber,
                    createdAt = sale.createdAt,
                    tabId = sale.tabId,
                    cardId = sale.cardId,
                    items = saleDao.itemsOf(sale.id).map { item ->
                        SyncItem(
                            id = item.id,
                            productId = item.productId,
                            nameSnapshot = item.nameSnapshot,
                            priceCzk = item.unitPriceCzk,
                            qty = item.qty,
                            category = item.category.name,
                        )
                    },
                    payments = saleDao.paymentsOf(sale.id).map { p ->
                        SyncPayment(
                            id = p.id,
                            method = p.method.name,
                            amountCzk = p.amountCzk,
                            tenderedCzk = p.tenderedCzk,
                            externalRef = p.externalRef,
                        )
                    },
                )
            },
            voucherRedemptions = pendingRedemptions.map { voucher ->
                SyncRedemption(
                    code = voucher.code,
                    saleId = voucher.redeemedSaleId,
                    deviceId = deviceId,
                    redeemedAt = voucher.redeemedAt ?: System.currentTimeMillis(),
                    acceptedUnscanned = voucher.acceptedUnscanned,
                )
            },
            customers = customers,
        )

        try {
            val response = post("${baseUrl.trimEnd('/')}/api/sync", json.encodeToString(body))
            val parsed = json.decodeFromString<SyncResponse>(response)
            val now = System.currentTimeMillis()
            // Only the sale IDs the server lists are marked, so sales it rejected stay pending and
            // are resent next time.
            if (parsed.acceptedSales.isNotEmpty()) saleDao.markSynced(parsed.acceptedSales, now)
            // Unlike sales, every redemption that was sent is marked synced once the response
            // decodes, whatever the server says about them individually.
            if (pendingRedemptions.isNotEmpty()) {
                voucherDao.markSynced(pendingRedemptions.map { it.id }, now)
            }
            // Vouchery, které server odhalil jako dvakrát odbavené, se
            // lokálně označí.
            if (parsed.doubleRedeemed.isNotEmpty()) {
                // The codes come from the server response, not from the local redemption list.
                voucherDao.flagDoubleRedeemed(parsed.doubleRedeemed)
            }
            // Reports how many sales the server accepted, which can be fewer than were sent.
            Result.Ok(parsed.acceptedSales.size, parsed.doubleRedeemed)
        } catch (e: IOException) {
            // Chyba sítě nebo serveru — data zůstávají nesynchronizovaná.
            Result.Failed(e.message ?: "Server neodpovídá")
        } catch (e: SerializationException) {
            // Decoding happens before any markSynced call, so a malformed reply leaves all local
            // data unsynced.
            Result.Failed("Server poslal neplatnou odpověď")
        }
    }

    /** Push IBAN + Fio tokenu na server (PUT /api/config/payment).
     *  Vrátí Ok jen když server token skutečně přijal (fioConfigured=true) —
     *  tiché selhání by v UI vypadalo jako úspěch. */
    suspend fun pushPaymentConfig(
        baseUrl: String,
        iban: String,
        fioToken: String,
    ): Result = withContext(Dispatchers.IO) {
        // Same guard as push: without a base URL nothing is sent.
        if (baseUrl.isBlank()) return@withContext Result.Failed("Server není nastavený")
        // Nothing is sent if both values are blank; if only one is filled in, the request goes out
        // with just that one.
        if (iban.isBlank() && fioToken.isBlank()) return@withContext Result.Failed("Není co odeslat")
        // Blank values become null, so the server gets no empty string for a field that was not
        // filled in.
        val body = PaymentConfigRequest(
            iban = iban.takeIf { it.isNotBlank() },
            fioToken = fioToken.takeIf { it.isNotBlank() },
        )
        // Uses send with PUT, not post, so the request method matches the endpoint.
        try {
            val response = send(
                "${baseUrl.trimEnd('/')}/api/config/payment",
                "PUT",
                json.encodeToString(body),
            )
            // An unexpected body shape is reported as an invalid response, not as success.
            val parsed = json.decodeFromString<PaymentConfigResponse>(response)
            // fioConfigured is checked only when a token was actually sent, so an IBAN-only update
            // succeeds whatever that flag says.
            if (!parsed.fioConfigured && fioToken.isNotBlank()) {
                return@withContext Result.Failed("Server token nepřijal")
            }
            // Ok carries no counts here; it only means the server confirmed the update.
            Result.Ok(0, emptyList())
        } catch (e: IOException) {
            Result.Failed(e.message ?: "Server neodpovídá")
        } catch (e: SerializationException) {
            Result.Failed("Server poslal neplatnou odpověď")
        }
    }

    /**
     * Stáhne konfiguraci stánku: tiskárnu a platby uloží do nastavení, dále
     * vouchery, karty, menu a katalog.
     */
    suspend fun pullStallConfig(baseUrl: String, token: String): Result =
        withContext(Dispatchers.IO) {
            // Both URL and token are required because the token is passed explicitly rather than
            // taken from settings.
            if (baseUrl.isBlank() || token.isBlank()) {
                return@withContext Result.Failed("Není spárováno se serverem")
            }
            try {
                // The explicit token takes precedence over the stored device token in send.
                val response = send(
                    "${baseUrl.trimEnd('/')}/api/stall-config",
                    "GET",
                    body = null,
                    token = token,
                )
                // The steps below are not wrapped in one transaction, so if a later step throws,
                // the earlier saves stay applied.
                val parsed = json.decodeFromString<StallConfigResponse>(response)

                // Síťová tiskárna (host, port, kódová stránka) — server je zdroj
                // pravdy; Bluetooth tiskárna a šířka papíru patří téhle kase.
                val host = parsed.printer.host
                // Host and port are copied as received, with no validation.
                val port = parsed.printer.port
                // A code page name the EscPos.CodePage enum does not know falls back to PC852
                // instead of failing the whole pull.
                val codePage = runCatching {
                    EscPos.CodePage.valueOf(parsed.printer.codePage)
                }.getOrDefault(EscPos.CodePage.PC852)
                // copy keeps every other printer field from the current settings value and
                // replaces only these three.
                settingsRepository.savePrinter(
                    settingsRepository.printer.value.copy(
                        host = host,
                        port = port,
                        codePage = codePage,
                    ),
                )

                // SumUp a IBAN — server je zdroj pravdy.
                val current = settingsRepository.payment.value
                // Only the SumUp key, the SumUp flag and the IBAN are replaced; all other payment
                // settings keep their current values.
                settingsRepository.savePayment(
                    current.copy(
                        sumUpAffiliateKey = parsed.payment.sumUpAffiliateKey,
                        sumUpConfigured = parsed.payment.sumUpConfigured,
                        iban = parsed.payment.iban,
                    ),
                )

                // Vouchery a předspárované karty vydané serverem.
                storeIssued(parsed)

                // Menu dvojice — server je zdroj pravdy.
                menuDao.replaceAll(
                    parsed.menuPairs.map {
                        // Positional arguments are, in order, main product, side product and
                        // price.
                        MenuPairEntity(it.mainProductId, it.sideProductId, it.priceCzk)
                    },
                )

                // Katalog — prázdný katalog ze serveru lokální produkty
                // nepřepisuje.
                if (parsed.products.isNotEmpty()) {
                    // The whole local catalog is replaced, so products missing from a non-empty
                    // server list disappear locally.
                    productDao.replaceAll(
                        parsed.products.map { dto ->
                            ProductEntity(
                                id = dto.id,
                                name = dto.name,
                                priceCzk = dto.priceCzk,
                                category = runCatching {
                                    // Unknown category names become OTHER rather than aborting the
                                    // import.
                                    Category.valueOf(dto.category)
                                }.getOrDefault(Category.OTHER),
                                printTarget = runCatching {
                                    // Unknown print targets become NONE, so that product prints
                                    // nowhere.
                                    PrintTarget.valueOf(dto.printTarget)
                                }.getOrDefault(PrintTarget.NONE),
                                sortOrder = dto.sortOrder,
                                active = dto.active,
                                icon = dto.icon?.ifBlank { null },
                                imageHash = dto.imageHash?.ifBlank { null },
                                colour = dto.colour?.ifBlank { null },
                            )
                        },
                    )
                }
                // Obrázky produktů — jejich selhání synchronizaci neshodí.
                runCatching {
                    // Runs even when the product list is empty, and then receives an empty map.
                    // Any exception it throws is discarded by runCatching.
                    productImageStore.sync(
                        baseUrl = baseUrl,
                        token = token,
                        wanted = parsed.products.associate { it.id to it.imageHash },
                    )
                }

                // Success carries no counts; the caller only learns that the pull completed.
                Result.Ok(0, emptyList())
            } catch (e: IOException) {
                // Network failure leaves whatever steps had already completed in place.
                Result.Failed(e.message ?: "Server neodpovídá")
            } catch (e: SerializationException) {
                // Decoding fails before anything is written, so a malformed config changes nothing
                // locally.
                Result.Failed("Server poslal neplatnou odpověď")
            }
        }

    /**
     * Vyžádá odkaz na účtenku prodeje (`POST /api/sync/sales/{id}/receipt`).
     * Vrátí `baseUrl` + hodnotu vrácenou serverem, nebo null při jakékoli
     * chybě.
     */
    suspend fun issueReceipt(
        baseUrl: String,
        token: String?,
        saleId: String,
    ): String? = withContext(Dispatchers.IO) {
        // Any failure, including a non-2xx status or an undecodable body, collapses to null.
        runCatching {
            val raw = send(
                "${baseUrl.trimEnd('/')}/api/sync/sales/$saleId/receipt",
                "POST",
                body = "{}",
                token = token,
            )
            val parsed = json.decodeFromString<ReceiptResponse>(raw)
            "${baseUrl.trimEnd('/')}${parsed.token}"
        }.getOrNull()
    }

    /** Best-effort odeslání pádu na server (`POST /api/diag/crash`).
     *  Každé selhání je tiché — vrátí false. */
    suspend fun reportCrash(
        baseUrl: String,
        token: String?,
        report: CrashReport,
    ): Boolean = withContext(Dispatchers.IO) {
        // The response body is ignored; reaching the end of send is enough to return true.
        runCatching {
            send(
                "${baseUrl.trimEnd('/')}/api/diag/crash",
                "POST",
                json.encodeToString(report),
                token = token,
            )
            // Any exception from send, such as a non-2xx status, turns into false.
            true
        }.getOrDefault(false)
    }

    /** Vouchery, odbavené kódy a předspárované karty ze serveru → lokální DB (idempotentně). */
    private suspend fun storeIssued(config: StallConfigResponse) {
        // Vouchery vydané serverem + odbavení ze serveru. Co už lokálně je,
        // se nepřepisuje.
        val now = System.currentTimeMillis()
        // One lookup per incoming voucher; codes already stored locally are skipped, so repeated
        // pulls insert nothing twice.
        val newVouchers = config.vouchers.filter { voucherDao.byCode(it.code) == null }
        if (newVouchers.isNotEmpty()) {
            // The batch ID is the current time in milliseconds, so two pulls within the same
            // millisecond would produce the same ID.
            val batchId = "$now"
            // The batch type comes from the first new voucher only; each voucher still gets its
            // own parsed type, defaulting to FOOD.
            val type = runCatching { VoucherType.valueOf(newVouchers.first().type) }
                .getOrDefault(VoucherType.FOOD)
            // The batch is inserted before its vouchers so that they can refer to batchId.
            voucherDao.insertBatch(
                VoucherBatchEntity(
                    id = batchId,
                    type = type,
                    label = "Ze serveru",
                    count = newVouchers.size,
                    createdAt = now,
                ),
            )
            // Only codes that are new locally are inserted, all under the single batch created
            // above.
            voucherDao.insertVouchers(
                newVouchers.map {
                    // The voucher ID is set to its code, so the code also acts as the primary key.
                    VoucherEntity(
                        id = it.code,
                        code = it.code,
                        batchId = batchId,
                        type = runCatching { VoucherType.valueOf(it.type) }
                            .getOrDefault(VoucherType.FOOD),
                    )
                },
            )
        }
        // Only vouchers that exist locally and are not yet redeemed are updated. They get
        // redeemedAt, syncedAt and remainingFaceminor set together, so repeated pulls leave
        // already-redeemed rows alone.
        config.redeemedCodes.forEach { code ->
            voucherDao.byCode(code)?.takeIf { it.redeemedAt == null }?.let { existing ->
                voucherDao.update(existing.copy(syncedAt = now, redeemedAt = now, remainingFaceminor = 0))
            }
        }

        // Cards are processed one at a time.
        config.cards.forEach { card ->
            val customerId = card.customerId
            // Both customer fields must be present for the card to be tied to a customer.
            val customerName = card.customerName
            // A card that already exists locally is skipped entirely, so later server changes to
            // its label or customer are not applied.
            if (tabDao.cardByCode(card.code) != null) return@forEach
            // With both fields set, the customer is upserted, and the card is attached to an open
            // tab, or to a new one if there is none.
            if (customerId != null && customerName != null) {
                tabDao.upsertCustomer(
                    CustomerEntity(
                        id = customerId,
                        name = customerName,
                        limitCzk = card.limitCzk,
                        payer = runCatching {
                            // Unknown payer names fall back to CUSTOMER.
                            Payer.valueOf(card.payer)
                        }.getOrDefault(Payer.CUSTOMER),
                        createdAt = now,
                    ),
                )
                // Reuses the customer's open tab; otherwise it creates one with a derived ID, for
                // example customer "c7" gets "tab-c7", and stores it.
                val tab = tabDao.openTabOf(customerId)
                    ?: TabEntity(id = "tab-$customerId", customerId = customerId, openedAt = now)
                        .also { tabDao.upsertTab(it) }
                // The card points at the tab, not directly at the customer.
                tabDao.insertCard(
                    CardEntity(
                        id = card.code,
                        code = card.code,
                        tabId = tab.id,
                        label = card.label,
                        assignedAt = now,
                    ),
                )
            } else {
                // Without customer data the card is stored with no tab and no assignment time.
                tabDao.insertCard(
                    CardEntity(
                        id = card.code,
                        code = card.code,
                        label = card.label,
                    ),
                )
            }
        }
    }

    /**
     * No token is passed, so send falls back to the stored device token.
     */
    private fun post(url: String, body: String): String =
        send(url, "POST", body)

    /**
     * Shared by all requests: it returns the response body as text and throws IOException for any
     * non-2xx status.
     */
    private fun send(
        url: String,
        method: String,
        body: String?,
        token: String? = null,
    ): String {
        // openConnection does not yet connect; the request goes out when the body is written or
        // the response code is read.
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        // Output is enabled only when a body will be written, so GET requests send none.
        connection.doOutput = body != null
        // 10 s to connect and 20 s between reads; a timeout surfaces as an IOException.
        connection.connectTimeout = 10_000
        connection.readTimeout = 20_000
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
        // An explicit token wins; a null one falls back to the stored device token.
        val effectiveToken = token ?: settingsRepository.deviceToken.value
        // A blank token adds no Authorization header at all.
        if (!effectiveToken.isNullOrBlank()) {
            connection.setRequestProperty("Authorization", "Bearer $effectiveToken")
        }
        try {
            if (body != null) {
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            // Reading responseCode sends the request and waits for the status line.
            val code = connection.responseCode
            if (code !in 200..299) {
                // At most 200 characters of the error body go into the message, which callers show
                // as Result.Failed reason.
                val err = connection.errorStream?.bufferedReader()?.readText().orEmpty()
                throw IOException("Server odpověděl $code: ${err.take(200)}")
            }
            // The whole body is read into memory before the connection is closed.
            return connection.inputStream.bufferedReader().readText()
        } finally {
            // Runs on success and on every exception path, including the IOException thrown above.
            connection.disconnect()
        }
    }
}
