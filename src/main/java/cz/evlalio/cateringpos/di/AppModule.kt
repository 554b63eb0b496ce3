/*
 * Wires app-wide dependencies for Hilt: one Room database built with every migration in
 * Migrations.ALL, DAOs taken from it, a device id kept in shared preferences, and a SaleRepository
 * built from the sale DAO and that id. Every singleton here lives once per application component.
 */
package cz.evlalio.cateringpos.di

import android.content.Context
import androidx.room.Room
import cz.evlalio.cateringpos.data.SaleRepository
import cz.evlalio.cateringpos.data.db.CateringDatabase
import cz.evlalio.cateringpos.data.db.Migrations
import cz.evlalio.cateringpos.data.db.SaleDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.util.UUID
import javax.inject.Named
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppModule {
    @Provides @Singleton
    fun database(@ApplicationContext context: Context): CateringDatabase =
        Room.databaseBuilder(context, CateringDatabase::class.java, CateringDatabase.NAME)
            .addMigrations(*Migrations.ALL)
            .build()

    /**
     * Unscoped, so each injection calls the accessor again, but always on the single database
     * instance.
     */
    @Provides fun productDao(db: CateringDatabase) = db.productDao()
    @Provides fun saleDao(db: CateringDatabase) = db.saleDao()
    @Provides fun tabDao(db: CateringDatabase) = db.tabDao()
    @Provides fun voucherDao(db: CateringDatabase) = db.voucherDao()
    @Provides fun menuDao(db: CateringDatabase) = db.menuDao()

    @Provides @Singleton @Named("deviceId")
    fun deviceId(@ApplicationContext context: Context): String {
        val prefs = context.getSharedPreferences("catering-pos", Context.MODE_PRIVATE)
        // The first launch stores a random UUID with an asynchronous apply(); later launches read
        // it back, so the id stays the same until app data is cleared.
        return prefs.getString(KEY_DEVICE_ID, null) ?: UUID.randomUUID().toString()
            .also { prefs.edit().putString(KEY_DEVICE_ID, it).apply() }
    }

    @Provides @Singleton
    fun saleRepository(saleDao: SaleDao, @Named("deviceId") deviceId: String) = SaleRepository(saleDao, deviceId)

    private const val KEY_DEVICE_ID = "device_id"
}
