package cz.evlalio.cateringpos.data.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import cz.evlalio.cateringpos.data.model.PaymentMethod

/**
 * Deleting a sale also deletes its payments. The index on saleId keeps those cascades and per-sale
 * queries from scanning the table.
 */
@Entity(
    tableName = "payments",
    foreignKeys = [ForeignKey(
        entity = SaleEntity::class,
        parentColumns = ["id"],
        childColumns = ["saleId"],
        onDelete = ForeignKey.CASCADE,
    )],
    indices = [Index("saleId")],
)
/**
 * amountCzk is the amount charged by this method. For cash, tenderedCzk can be higher, and the
 * difference is the change.
 */
data class PaymentEntity(
    @PrimaryKey val id: String,
    val saleId: String,
    val method: PaymentMethod,
    val amountCzk: Int,
    /** Při hotovosti: kolik zákazník předal. */
    val tenderedCzk: Int? = null,
    /** Externí reference platby. */
    val externalRef: String? = null,
    /** Kdy byla platba přijata; denní uzávěrka sčítá platby od začátku dne. */
    val createdAt: Long,
)
