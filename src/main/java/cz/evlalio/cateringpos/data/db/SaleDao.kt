package cz.evlalio.cateringpos.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface SaleDao {

    /**
     * Plain insert aborts on a duplicate id instead of replacing the existing row.
     */
    @Insert
    suspend fun insertSale(sale: SaleEntity)

    @Insert
    suspend fun insertItems(items: List<SaleItemEntity>)

    @Insert
    suspend fun insertPayments(payments: List<PaymentEntity>)

    /** Next order number after the highest one used by sales created since [sinceMillis]. */
    @Query("SELECT COALESCE(MAX(orderNumber), 0) + 1 FROM sales WHERE createdAt >= :sinceMillis")
    suspend fun nextOrderNumber(sinceMillis: Long): Int

    // links an existing sale to a tab and a card
    @Query("UPDATE sales SET tabId = :tabId, cardId = :cardId WHERE id = :saleId")
    suspend fun attachTab(saleId: String, tabId: String?, cardId: String?)

    /**
     * Books a charge on a tab card: it is owed (RemainingCzk, summed into the tab's total) and
     * spent, and the card's spend is read as RecordedCzk - RemainingCzk, so RecordedCzk takes both.
     */
    @Query("UPDATE cards SET RemainingCzk = RemainingCzk + :amountCzk, RecordedCzk = RecordedCzk + 2 * :amountCzk WHERE id = :cardId")
    suspend fun chargeCard(cardId: String, amountCzk: Int)

    // atomic, so a sale is never half-written
    @Transaction
    suspend fun recordSale(sale: SaleEntity, items: List<SaleItemEntity>, payments: List<PaymentEntity>) {
        // The sale row goes first because item and payment rows reference it by saleId.
        insertSale(sale)
        insertItems(items)
        insertPayments(payments)
    }

    /**
     * Unlike recordSale this only inserts payments, so it can add them to an existing sale later.
     */
    suspend fun addPayments(payments: List<PaymentEntity>) = insertPayments(payments)

    /**
     * Oldest first, so a capped batch pushes the earliest unsynced sales before newer ones.
     */
    @Query("SELECT * FROM sales WHERE syncedAt IS NULL ORDER BY createdAt LIMIT :limit")
    suspend fun unsynced(limit: Int = 100): List<SaleEntity>

    /**
     * An empty list matches no rows.
     */
    @Query("UPDATE sales SET syncedAt = :at WHERE id IN (:saleIds)")
    suspend fun markSynced(saleIds: List<String>, at: Long)

    /**
     * Clearing syncedAt puts the sale back into the unsynced queue for the next push.
     */
    @Query("UPDATE sales SET syncedAt = NULL WHERE id = :saleId")
    suspend fun markUnsynced(saleId: String)

    @Query("DELETE FROM sales WHERE id = :saleId")
    suspend fun deleteSale(saleId: String)      // items + payments cascade

    @Query("SELECT COUNT(*) FROM sales WHERE syncedAt IS NULL")
    fun observeUnsyncedCount(): Flow<Int>

    @Query("SELECT * FROM sales WHERE id = :saleId")
    suspend fun byId(saleId: String): SaleEntity?

    @Query("SELECT * FROM sales WHERE createdAt >= :sinceMillis ORDER BY createdAt DESC")
    fun observeSince(sinceMillis: Long): Flow<List<SaleEntity>>

    /**
     * Ordered by the string id, which need not match the order items were added.
     */
    @Query("SELECT * FROM sale_items WHERE saleId = :saleId ORDER BY id")
    suspend fun itemsOf(saleId: String): List<SaleItemEntity>

    @Query("SELECT * FROM payments WHERE saleId = :saleId ORDER BY id")
    suspend fun paymentsOf(saleId: String): List<PaymentEntity>

    @Query("SELECT COUNT(DISTINCT saleId) FROM payments WHERE createdAt >= :sinceMillis")
    suspend fun paidSalesSince(sinceMillis: Long): Int

    /**
     * Day report. A payment is attributed to the method it was actually made by.
     * [MethodTotal.total] is the money that really changed hands that way; [MethodTotal.count]
     * is the number of payments, not of tabs.
     */
    @Query(
        "SELECT method, SUM(amountCzk) AS total, COUNT(*) AS count " +
            "FROM payments WHERE createdAt >= :sinceMillis GROUP BY method",
    )
    /**
     * Returns no row for a method with no payments since sinceMillis, and the total is in whole
     * CZK.
     */
    suspend fun totalsByMethod(sinceMillis: Long): List<MethodTotal>
}
