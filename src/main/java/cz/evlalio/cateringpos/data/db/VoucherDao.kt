/*
 * Room access to voucher batches and their individual codes, with values kept per voucher as
 * totalFaceminor and remainingFaceminor. The queries treat the difference between those two as the
 * redeemed value. Issued totals are counted from the batch rows, while redeemed and remaining
 * value are summed over the voucher rows. Vouchers with a redeemed value and a null syncedAt form
 * the upload queue, which markSynced clears.
 */
package cz.evlalio.cateringpos.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cz.evlalio.cateringpos.data.model.VoucherType
import kotlinx.coroutines.flow.Flow

/** Kupony: šarže, kódy a kontrola dvojího uplatnění. */
@Dao
interface VoucherDao {

    /**
     * Reinserting an existing batch id overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertBatch(batch: VoucherBatchEntity)
    /**
     * A voucher whose key already exists is replaced by the list's version, including its
     * remaining value and flags.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE) suspend fun insertVouchers(vouchers: List<VoucherEntity>)
    /**
     * Matches by primary key; an unknown key changes nothing.
     */
    @Update suspend fun update(voucher: VoucherEntity)
    /**
     * Null when the code is unknown.
     */
    @Query("SELECT * FROM vouchers WHERE code = :code") suspend fun byCode(code: String): VoucherEntity?

    @Query("SELECT * FROM voucher_batches ORDER BY createdAt DESC") fun observeBatches(): Flow<List<VoucherBatchEntity>>
    /** Celkové počty a hodnoty vydaných kuponů po typech. */
    @Query("SELECT type, SUM(count) AS totalCount, SUM(count * COALESCE(faceValueCzk, 0)) AS totalValueCzk " +
           "FROM voucher_batches GROUP BY type ORDER BY type")
    /**
     * Counts come from each batch's count field, and a null face value counts as 0; e.g. batches
     * of 10 at 50 and 5 without a face value give 15 and 500.
     */
    suspend fun totalsByType(): List<VoucherTypeTotals>

    /** Neuplatněný kupon daného typu. */
    @Query(
        """
        SELECT * FROM vouchers
        WHERE type = :type AND remainingFaceminor > 0
        ORDER BY (SELECT b.createdAt FROM voucher_batches b WHERE b.id = vouchers.batchId) ASC, redeemed ASC
        LIMIT 1
        """,
    )
    /**
     * Only vouchers with value left qualify, taken from the oldest batch first; null when none
     * remain.
     */
    suspend fun oldestUnredeemed(type: VoucherType): VoucherEntity?

    /** Uplatněná a zbývající hodnota kuponů po typech. */
    @Query(
        """
        SELECT b.type AS type,
               SUM(v.totalFaceminor - v.remainingFaceminor) AS redeemedFaceminor,
               SUM(v.remainingFaceminor) AS remainingFaceminor
        FROM vouchers v
        JOIN voucher_batches b ON b.id = v.batchId
        GROUP BY b.type
        ORDER BY b.type
        """,
    ) suspend fun itemBreakdown(): List<VoucherItemBreakdown>

    /**
     * Returns SQL NULL, not 0, when no voucher of the type exists.
     */
    @Query("SELECT SUM(remainingFaceminor) FROM vouchers WHERE type = :type") suspend fun remainingOf(type: VoucherType): Int?

    @Query("SELECT COUNT(*) FROM vouchers WHERE type = :type AND acceptedUnscanned") suspend fun unscannedOf(type: VoucherType): Int

    /**
     * Counts the vouchers marked by flagDoubleRedeemed.
     */
    @Query("SELECT COUNT(*) FROM vouchers WHERE type = :type AND doubleRedeemFlagged") suspend fun doubleRedeemedOf(type: VoucherType): Int

    /**
     * Sorted by code.
     */
    @Query("SELECT * FROM vouchers WHERE batchId = :batchId ORDER BY code") suspend fun vouchersOf(batchId: String): List<VoucherEntity>

    /** Označí zadané kódy jako dvakrát uplatněné. */
    @Query("UPDATE vouchers SET doubleRedeemFlagged = 1 WHERE code IN (:codes)")
    suspend fun flagDoubleRedeemed(codes: List<String>)

    /**
     * Matches on the id column, not on code; all listed rows get the same timestamp.
     */
    @Query("UPDATE vouchers SET syncedAt = :at WHERE id IN (:ids)") suspend fun markSynced(ids: List<String>, at: Long)
    /** Dosud neodeslaná uplatnění kuponů. */
    @Query("SELECT * FROM vouchers WHERE syncedAt IS NULL AND totalFaceminor != remainingFaceminor LIMIT :limit")
    suspend fun unsyncedRedemptions(limit: Int = 200): List<VoucherEntity>
}
