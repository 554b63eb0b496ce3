/*
 * Room access to menu pairs, streamed by creation time and replaced as a whole set.
 */
package cz.evlalio.cateringpos.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface MenuDao {
    @Query("SELECT * FROM menu_pairs ORDER BY created_at")
    fun observeAll(): Flow<List<MenuPairEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(pairs: List<MenuPairEntity>)

    @Query("DELETE FROM menu_pairs")
    suspend fun deleteAll()

    /**
     * One transaction, so observers never see the emptied table; with REPLACE, duplicate ids in
     * pairs keep the last.
     */
    @Transaction
    suspend fun replaceAll(pairs: List<MenuPairEntity>) {
        deleteAll()
        upsertAll(pairs)
    }
}
