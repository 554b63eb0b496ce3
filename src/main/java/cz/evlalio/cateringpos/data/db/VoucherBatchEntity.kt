package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import cz.evlalio.cateringpos.data.model.VoucherType

/** Šarže kuponů. */
@Entity(tableName = "voucher_batches")
data class VoucherBatchEntity(
    @PrimaryKey val id: String,
    val type: VoucherType,
    val label: String,
    val count: Int,
    val faceValueCzk: Int? = null,
    /** Vydavatel (firma) kuponu, nepovinný. */
    val issuer: String? = null,
    val createdAt: Long,
)
