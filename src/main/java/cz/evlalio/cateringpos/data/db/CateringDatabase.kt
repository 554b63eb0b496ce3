/*
 * Room database holding the catering tables, with Converters storing enum fields as text; callers
 * reach data through the DAO getters.
 */
package cz.evlalio.cateringpos.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Any change to an entity's columns needs this bumped, or Room rejects the existing database file
 * when it opens.
 */
const val DB_VERSION = 7

@Database(
    entities = [
        ProductEntity::class,
        SaleEntity::class,
        SaleItemEntity::class,
        PaymentEntity::class,
        VoucherBatchEntity::class,
        VoucherEntity::class,
        TabEntity::class,
        MenuPairEntity::class,
        CustomerEntity::class,
        CardEntity::class,
    ],
    version = DB_VERSION,
    exportSchema = true,
)
@TypeConverters(Converters::class)
abstract class CateringDatabase : RoomDatabase() {
    abstract fun productDao(): ProductDao
    abstract fun saleDao(): SaleDao
    abstract fun tabDao(): TabDao
    abstract fun voucherDao(): VoucherDao
    abstract fun menuDao(): MenuDao

    companion object {
        const val NAME = "catering-pos.db"
    }
}
