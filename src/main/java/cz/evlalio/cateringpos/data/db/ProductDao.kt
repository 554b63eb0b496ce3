package cz.evlalio.cateringpos.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

@Dao
interface ProductDao {
    /** Všechny produkty včetně deaktivovaných. */
    @Query("SELECT * FROM product ORDER BY sortOrder")
    suspend fun all(): List<ProductEntity>

    @Query("SELECT COUNT(*) FROM product")
    suspend fun count(): Int

    /**
     * REPLACE overwrites a row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(products: List<ProductEntity>)

    /** Jen aktivní produkty (pro mřížku u kasy). */
    @Query("SELECT * FROM product WHERE active = 1 ORDER BY sortOrder")
    fun observeActive(): Flow<List<ProductEntity>>

    // ── Správa produktů ───────────────────

    /** Úplný ceník včetně deaktivovaných produktů. */
    @Query("SELECT * FROM product ORDER BY sortOrder")
    fun observeAll(): Flow<List<ProductEntity>>

    /** Vloží nebo přepíše produkt podle id. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(product: ProductEntity)

    /** Aktualizuje existující produkt. */
    @Update
    suspend fun update(product: ProductEntity)

    /**
     * Soft-delete — produkt zmizí z mřížky u kasy, ale zůstane v databázi.
     */
    @Query("UPDATE product SET active = 0 WHERE id = :productId")
    suspend fun deactivate(productId: String)

    /** Smaže všechny produkty. */
    @Query("DELETE FROM product")
    suspend fun deleteAll()

    /** Nahrazení katalogu produktů — DELETE + INSERT v jedné transakci. */
    @androidx.room.Transaction
    suspend fun replaceAll(products: List<ProductEntity>) {
        // Delete and insert run in one transaction. If the insert throws, the rollback restores
        // the old catalogue instead of leaving it empty.
        deleteAll()
        insertAll(products)
    }
}
