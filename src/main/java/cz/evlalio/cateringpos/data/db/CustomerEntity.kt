package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A person the bar tracks by name, with an optional spending limit in [limitCzk]
 * and the [payer] who settles for them.
 */
@Entity(tableName = "customers", indices = [androidx.room.Index("name")])
data class CustomerEntity(
    @PrimaryKey val id: String,
    val name: String,
    val note: String? = null,
    @androidx.room.ColumnInfo(name = "spendingLimitCzk") val limitCzk: Int? = null,
    val payer: Payer = Payer.CUSTOMER,
    @androidx.room.ColumnInfo(name = "created_at") val createdAt: Long,
)
