/*
 * Room access to customers, cards and tabs, where a card belongs to a tab through its tabId and a
 * tab stays open while closedAt is null. Tab totals are not stored but summed from the remaining
 * balances of the attached cards. closeTab stamps closedAt and detaches the tab's cards in one
 * transaction. Tabs with a null syncedAt are read in batches by unsyncedTabs and stamped
 * afterwards by markTabsSynced.
 */
package cz.evlalio.cateringpos.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/** Zákazníci, karty a účty. */
@Dao
interface TabDao {

    // ---- Zákazníci ----
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertCustomer(customer: CustomerEntity)
    /**
     * Matches by primary key, so a customer not yet stored is left out rather than inserted as
     * upsertCustomer would do.
     */
    @Update suspend fun updateCustomer(customer: CustomerEntity)
    /**
     * Null when no customer has this id.
     */
    @Query("SELECT * FROM customers WHERE id = :id") suspend fun customer(id: String): CustomerEntity?
    @Query("SELECT * FROM customers ORDER BY name") fun observeCustomers(): Flow<List<CustomerEntity>>
    /**
     * One-shot snapshot of the same name-sorted list that observeCustomers streams.
     */
    @Query("SELECT * FROM customers ORDER BY name") suspend fun allCustomers(): List<CustomerEntity>

    // ---- Karty ----
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertCard(card: CardEntity)
    @Update suspend fun updateCard(card: CardEntity)
    /**
     * A card's code is its primary key, so a scanned code is looked up directly; null when
     * unknown.
     */
    @Query("SELECT * FROM cards WHERE id = :code") suspend fun cardByCode(code: String): CardEntity?
    @Query("DELETE FROM cards WHERE id = :cardId") suspend fun deleteCard(cardId: String)
    /**
     * Room emits a new list whenever the cards table changes.
     */
    @Query("SELECT * FROM cards ORDER BY id") fun observeCards(): Flow<List<CardEntity>>

    // ---- Účty ----
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun upsertTab(tab: TabEntity)
    /** Otevřený účet zákazníka. */
    @Query("SELECT * FROM tabs WHERE customerId = :customerId AND closedAt IS NULL LIMIT 1")
    suspend fun openTabOf(customerId: String): TabEntity?
    @Query("SELECT * FROM tabs WHERE id = :tabId") suspend fun tab(tabId: String): TabEntity?
    /** Otevřené účty jako souhrnné čtení (jedním dotazem). */
    @Query("""
        SELECT t.id AS tabId, t.customerId AS customerId, c.name AS customerName,
               t.openedAt AS openedAt, c.spendingLimitCzk AS limitCzk, c.payer AS payer,
               (SELECT SUM(RemainingCzk) FROM cards WHERE tabId = t.id) AS totalCzk,
               (SELECT COUNT(*) FROM cards WHERE tabId = t.id) AS cardCount
        FROM tabs t JOIN customers c ON c.id = t.customerId
        WHERE t.closedAt IS NULL ORDER BY t.openedAt DESC
    """)
    /**
     * Each open tab is joined to its customer, and totalCzk and cardCount come from subqueries
     * over the cards attached at that moment, newest tab first; e.g. cards with 120 and 30
     * remaining give totalCzk 150 and cardCount 2.
     */
    fun observeOpenTabs(): Flow<List<TabSummary>>
    /**
     * Sets only closedAt; the cards stay attached unless closeTab is used.
     */
    @Query("UPDATE tabs SET closedAt = :at WHERE id = :tabId") suspend fun markTabClosed(tabId: String, at: Long)
    /** Uzavře účet a hned uvolní i s ním navázané karty. */
    @Transaction suspend fun closeTab(tabId: String, at: Long) { markTabClosed(tabId, at); releaseCardsOf(tabId) }
    /**
     * Cards keep their rows and can be attached to another tab; afterwards cardsOf returns an
     * empty list for this tab and tabTotal returns 0.
     */
    @Query("UPDATE cards SET tabId = NULL WHERE tabId = :tabId") suspend fun releaseCardsOf(tabId: String)
    /**
     * Every listed tab gets the same timestamp; ids with no row are ignored.
     */
    @Query("UPDATE tabs SET syncedAt = :at WHERE id IN (:tabIds)") suspend fun markTabsSynced(tabIds: List<String>, at: Long)

    /** Karty navázané na účet. */
    @Query("SELECT * FROM cards WHERE tabId = :tabId ORDER BY id") suspend fun cardsOf(tabId: String): List<CardEntity>

    /** Součet zbývajícího zůstatku karet navázaných na účet. */
    @Query("SELECT COALESCE(SUM(RemainingCzk), 0) FROM cards WHERE tabId = :tabId") suspend fun tabTotal(tabId: String): Int

    /** Utracená částka (dobití − zůstatek) po kartách na účtu. */
    @Query("SELECT id AS cardId, (RecordedCzk - RemainingCzk) AS spent FROM cards WHERE tabId = :tabId")
    suspend fun spendByCard(tabId: String): List<CardSpend>

    /** Kódy karet navázaných na účty zákazníka. */
    @Query("SELECT id FROM cards WHERE tabId IN (SELECT id FROM tabs WHERE customerId = :customerId)")
    suspend fun cardCodesOf(customerId: String): List<String>

    /**
     * Only syncedAt is tested, so open and closed tabs are both returned; calling it again after
     * markTabsSynced moves on through the backlog, at most 100 tabs at a time by default.
     */
    @Query("SELECT * FROM tabs WHERE syncedAt IS NULL LIMIT :limit") suspend fun unsyncedTabs(limit: Int = 100): List<TabEntity>
}
