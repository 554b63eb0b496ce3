package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.CardEntity
import cz.evlalio.cateringpos.data.db.CustomerEntity
import cz.evlalio.cateringpos.data.db.Payer
import cz.evlalio.cateringpos.data.db.TabDao
import cz.evlalio.cateringpos.data.db.TabEntity
import cz.evlalio.cateringpos.data.db.TabSummary
import cz.evlalio.cateringpos.data.model.Czk
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlinx.coroutines.flow.Flow

/**
 * Repository over the tab ledger. The scan → open/charge resolution lives here, in domain terms.
 *
 * Pure Kotlin over [TabDao] — no Android dependencies.
 */
@Singleton
class TabRepository @Inject constructor(
    private val tabDao: TabDao,
) {
    // ── Observation ──────────────────────────────────────────────────────────
    fun observeOpenTabs(): Flow<List<TabSummary>> = tabDao.observeOpenTabs()

    fun observeCustomers(): Flow<List<CustomerEntity>> = tabDao.observeCustomers()

    fun observeCards(): Flow<List<CardEntity>> = tabDao.observeCards()

    // ── Scan resolution ──────────────────────────────────────────────────────

    /**
     * Resolve a raw card code into what the POS should do.
     *
     * Normalises the raw input first via [CardCode.normalise]; a malformed scan never reaches the DB.
     */
    suspend fun scan(raw: String): CardScanResult {
        val code = CardCode.normalise(raw) ?: return CardScanResult.Malformed
        val card = tabDao.cardByCode(code) ?: return CardScanResult.Unknown
        val tabId = card.tabId
        if (tabId == null) return CardScanResult.Unassigned(code)

        // A card pointing at a tab row that no longer exists is reported as Unknown, not as free.
        val tab = tabDao.tab(tabId) ?: return CardScanResult.Unknown
        // A card still pointing at a closed tab is reported as free, which matches assignCard
        // taking over codes whose holder tab is closed.
        if (!tab.isOpen) return CardScanResult.Unassigned(code) // closed tab ⇒ card is free again

        val customer = tabDao.customer(tab.customerId) ?: return CardScanResult.Unknown
        val total = tabDao.tabTotal(tab.id)
        return CardScanResult.Opened(
            tabId = tab.id,
            cardId = card.id,
            customerName = customer.name,
            runningTotal = Czk(total),
            limitCzk = customer.limitCzk,
            payer = customer.payer,
        )
    }

    // ── Customers & tabs ─────────────────────────────────────────────────────

    /** Create a customer together with their open tab. */
    suspend fun createCustomer(
        name: String,
        limitCzk: Int? = null,
        payer: Payer = Payer.CUSTOMER,
        note: String? = null,
    ): Pair<CustomerEntity, TabEntity> {
        // The same timestamp is used for the customer's createdAt and the tab's openedAt, so both
        // show one creation moment.
        val now = System.currentTimeMillis()
        val customer = CustomerEntity(
            id = UUID.randomUUID().toString(), name = name.trim(), note = note, limitCzk = limitCzk, payer = payer, createdAt = now,
        )
        // The customer is written before the tab because the tab refers to customer.id.
        tabDao.upsertCustomer(customer)
        val tab = TabEntity(id = UUID.randomUUID().toString(), customerId = customer.id, openedAt = now)
        tabDao.upsertTab(tab)
        return customer to tab
    }

    /** Update a customer's fields (limit, payer, note…). */
    suspend fun updateCustomer(customer: CustomerEntity) = tabDao.updateCustomer(customer)

    /** Get the customer's open tab, creating one if they have none (defensive — createCustomer already does). */
    suspend fun openTabFor(customerId: String): TabEntity =
        tabDao.openTabOf(customerId) ?: TabEntity(
            id = UUID.randomUUID().toString(), customerId = customerId, openedAt = System.currentTimeMillis(),
        ).also { tabDao.upsertTab(it) }

    // ── Card assignment ──────────────────────────────────────────────────────

    /**
     * Assign the card code to [tabId]. Reuses an existing row for that code or registers a fresh one.
     *
     * Throws [CardAlreadyAssigned] if the code is on another *open* tab — walk-up is never silent.
     * [rawCode] is normalised first and must be a valid code shape.
     */
    suspend fun assignCard(
        tabId: String,
        rawCode: String,
        label: String? = null,
    ): CardEntity {
        // Malformed input fails here before any DB lookup.
        val code = CardCode.normalise(rawCode) ?: throw IllegalArgumentException("Neplatný kód karty")
        val existing = tabDao.cardByCode(code)

        val holder = existing?.tabId
        // Re-assigning a code to the tab it already belongs to skips the check and only refreshes
        // the label and assignedAt.
        if (holder != null && holder != tabId) {
            // A code on another OPEN tab is never silently reassigned.
            val holderTab = tabDao.tab(holder)
            // A missing holder tab leaves stillOpen false, so the code is taken over just as with
            // a closed tab.
            val stillOpen = holderTab?.isOpen == true
            if (stillOpen) {
                val holderName = holderTab?.let { tabDao.customer(it.customerId)?.name } ?: "jiný účet"
                throw CardAlreadyAssigned(code, holderName)
            }
            // Holder tab is missing or closed ⇒ code is free to take (it gets re-pointed below).
        }

        val now = System.currentTimeMillis()
        // An existing row keeps its id and code, so earlier spend tracked by card id stays linked
        // to the same card.
        val card = (existing ?: CardEntity(id = code, code = code))
            .copy(tabId = tabId, label = label, assignedAt = now)
            // A card taken over from another tab starts with nothing charged on this one.
            .let { if (holder == tabId) it else it.copy(remainingCzk = 0, recordedCzk = 0) }
        // Insert only for a new code; updating a row that does not exist yet would not store the
        // card.
        if (existing == null) tabDao.insertCard(card) else tabDao.updateCard(card)
        return card
    }

    /**
     * Mint a fresh, free card code for hand-out — never collides with an existing card.
     * Retries up to 50 random picks before giving up.
     */
    suspend fun mintCardCode(random: Random = Random.Default): String {
        // Each pick is checked against the DB, so after 50 collisions this throws instead of
        // looping forever. The check and later insert are separate calls, so a code is only free
        // at the moment it is checked.
        repeat(50) {
            val code = CardCode.generate { bound -> random.nextInt(bound) }
            if (tabDao.cardByCode(code) == null) return code
        }
        error("Nepodařilo se vygenerovat volný kód karty")
    }

    /** Release the card with [code] from its tab (clears its tab and assignment time). */
    suspend fun releaseCard(cardId: String, code: String) {
        // Only the code is used to find the card; cardId is not read. An unknown code does
        // nothing, and releasing an already free card just clears it again.
        tabDao.cardByCode(code)?.let { tabDao.updateCard(it.copy(tabId = null, assignedAt = null)) }
    }

    // ── Totals & close ───────────────────────────────────────────────────────

    suspend fun total(tabId: String): Czk = Czk(tabDao.tabTotal(tabId))

    suspend fun spendByCard(tabId: String) = tabDao.spendByCard(tabId)

    suspend fun cardsOf(tabId: String) = tabDao.cardsOf(tabId)

    /** Close the tab, stamped with the current time. */
    suspend fun closeTab(tabId: String) = tabDao.closeTab(tabId, System.currentTimeMillis())
}
