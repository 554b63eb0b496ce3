/*
 * Upgrades the Room database schema one version at a time, from 1 to 7, using hand-written SQL.
 * The first step creates the customer, tab, card, voucher batch and voucher tables with their
 * indexes. Later steps add nullable or defaulted columns to `product`. Step 4→5 creates
 * `menu_pairs` and rebuilds `product` without `role` and `menuPriceCzk`. Room chooses the chain of
 * migrations by each object's start and end versions, so an upgrade from any shown version to 7
 * needs every step in between to be present in ALL.
 */
package cz.evlalio.cateringpos.data.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Ruční Room migrace.
 */
object Migrations {

    /**
     * Each table here must match the version-2 entity definitions exactly (column names, types,
     * nullability, primary key, indexes), or Room's post-migration schema check rejects the
     * database. `IF NOT EXISTS` makes a table that already exists a no-op instead of an error.
     */
    val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Zákazníci.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `customers` (" +
                    "`id` TEXT NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`note` TEXT, " +
                    "`spendingLimitCzk` INTEGER, " +
                    "`payer` TEXT NOT NULL, " +
                    "`created_at` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))",
            )
            // Lets lookups and sorting by customer name use the index rather than a full table
            // scan.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_customers_name` ON `customers` (`name`)")

            // Účty zákazníků.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `tabs` (" +
                    "`id` TEXT NOT NULL, " +
                    "`customerId` TEXT NOT NULL, " +
                    "`openedAt` INTEGER NOT NULL, " +
                    "`closedAt` INTEGER, " +
                    "`syncedAt` INTEGER, " +
                    "PRIMARY KEY(`id`))",
            )
            // Indexes the customer column, so looking up a customer's tabs does not scan the whole
            // tab table.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_tabs_customerId` ON `tabs` (`customerId`)")
            // A null `closedAt` marks an open tab, so this index serves queries that filter on
            // open or closed state.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_tabs_closedAt` ON `tabs` (`closedAt`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_tabs_syncedAt` ON `tabs` (`syncedAt`)")
            // The composite index can answer "this customer's open or closed tabs" from one index
            // range; its `customerId` prefix also covers customer-only lookups.
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_tabs_customerId_closedAt` ON `tabs` (`customerId`, `closedAt`)")

            // Karty přiřazované k účtům.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `cards` (" +
                    "`id` TEXT NOT NULL, " +
                    "`code` TEXT NOT NULL, " +
                    "`tabId` TEXT, " +
                    "`label` TEXT, " +
                    "`assigned_at` INTEGER, " +
                    "`RemainingCzk` INTEGER NOT NULL, " +
                    "`RecordedCzk` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))",
            )
            // Unique: inserting a second card with an existing `code` fails with a constraint
            // error, so each scanned code resolves to at most one card.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cards_code` ON `cards` (`code`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_cards_tabId` ON `cards` (`tabId`)")

            // Dávky voucherů.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `voucher_batches` (" +
                    "`id` TEXT NOT NULL, " +
                    "`type` TEXT NOT NULL, " +
                    "`label` TEXT NOT NULL, " +
                    "`count` INTEGER NOT NULL, " +
                    "`faceValueCzk` INTEGER, " +
                    "`issuer` TEXT, " +
                    "`createdAt` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))",
            )

            // Vouchery.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `vouchers` (" +
                    "`id` TEXT NOT NULL, " +
                    "`code` TEXT NOT NULL, " +
                    "`batchId` TEXT NOT NULL, " +
                    "`type` TEXT NOT NULL, " +
                    "`faceValueCzk` INTEGER, " +
                    "`redeemed` INTEGER, " +
                    "`redeemedSaleId` TEXT, " +
                    "`acceptedUnscanned` INTEGER NOT NULL, " +
                    "`doubleRedeemFlagged` INTEGER NOT NULL, " +
                    "`syncedAt` INTEGER, " +
                    "`totalFaceminor` INTEGER NOT NULL, " +
                    "`remainingFaceminor` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))",
            )
            // Unique like the card code, so a scanned voucher code identifies exactly one voucher
            // row.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_vouchers_code` ON `vouchers` (`code`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_vouchers_batchId` ON `vouchers` (`batchId`)")
            db.execSQL("CREATE INDEX IF NOT EXISTS `index_vouchers_redeemed` ON `vouchers` (`redeemed`)")
        }
    }

    /**
     * Barva produktu. `null` = žádná.
     */
    val MIGRATION_5_6 = object : Migration(5, 6) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Existing rows get NULL, which the entity reads as "no colour".
            db.execSQL("ALTER TABLE `product` ADD COLUMN `colour` TEXT DEFAULT NULL")
        }
    }

    /**
     * Hash obrázku produktu. `null` = produkt obrázek nemá.
     */
    val MIGRATION_6_7 = object : Migration(6, 7) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Existing products get NULL, meaning they have no image until one is set.
            db.execSQL("ALTER TABLE `product` ADD COLUMN `imageHash` TEXT DEFAULT NULL")
        }
    }

    /**
     * Role produktu (výchozí `NORMAL`) a cena produktu v menu.
     */
    val MIGRATION_3_4 = object : Migration(3, 4) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite only accepts an added NOT NULL column if it has a non-null default, so every
            // existing product becomes 'NORMAL'.
            db.execSQL("ALTER TABLE `product` ADD COLUMN `role` TEXT NOT NULL DEFAULT 'NORMAL'")
            db.execSQL("ALTER TABLE `product` ADD COLUMN `menuPriceCzk` INTEGER DEFAULT NULL")
        }
    }

    /**
     * Volitelná ikona produktu. `null` = produkt žádnou ikonu nemá.
     */
    val MIGRATION_2_3 = object : Migration(2, 3) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Existing products start with no icon.
            db.execSQL("ALTER TABLE `product` ADD COLUMN `icon` TEXT DEFAULT NULL")
        }
    }

    /**
     * Nová tabulka `menu_pairs` s kompozitním klíčem (hlavní + vedlejší jídlo).
     * Tabulka `product` se přestaví bez sloupců `role` a `menuPriceCzk`.
     */
    val MIGRATION_4_5 = object : Migration(4, 5) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The composite primary key allows one price per main+side pair. The `created_at`
            // column name matches the `ColumnInfo` name on MenuPairEntity.
            db.execSQL(
                "CREATE TABLE IF NOT EXISTS `menu_pairs` (" +
                    "`mainProductId` TEXT NOT NULL, " +
                    "`sideProductId` TEXT NOT NULL, " +
                    "`priceCzk` INTEGER NOT NULL, " +
                    "`created_at` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`mainProductId`, `sideProductId`))"
            )
            // Sloupce nelze jednoduše odebrat, proto nová tabulka,
            // kopie dat a přejmenování.
            db.execSQL(
                "CREATE TABLE `product_new` (" +
                    "`id` TEXT NOT NULL, " +
                    "`name` TEXT NOT NULL, " +
                    "`priceCzk` INTEGER NOT NULL, " +
                    "`category` TEXT NOT NULL, " +
                    "`printTarget` TEXT NOT NULL, " +
                    "`sortOrder` INTEGER NOT NULL, " +
                    "`active` INTEGER NOT NULL, " +
                    "`icon` TEXT DEFAULT NULL, " +
                    "PRIMARY KEY(`id`))"
            )
            // Only the listed columns are copied, so any stored `role` and `menuPriceCzk` values
            // are discarded. The select reads `icon`, so this step assumes 2→3 has already added
            // that column.
            db.execSQL(
                "INSERT INTO `product_new` (" +
                    "`id`,`name`,`priceCzk`,`category`,`printTarget`,`sortOrder`,`active`,`icon`) " +
                    "SELECT `id`,`name`,`priceCzk`,`category`,`printTarget`,`sortOrder`,`active`,`icon` " +
                    "FROM `product`"
            )
            // Drop must come before the rename, because renaming to `product` fails while a table
            // of that name still exists.
            db.execSQL("DROP TABLE `product`")
            db.execSQL("ALTER TABLE `product_new` RENAME TO `product`")
        }
    }

    /**
     * Lists the steps in version order for registration with the database builder. Adding a schema
     * version means adding its migration here too, otherwise Room finds no upgrade path.
     */
    val ALL: Array<Migration> = arrayOf(
        MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5,
        MIGRATION_5_6, MIGRATION_6_7
    )
}
