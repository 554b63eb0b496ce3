package cz.evlalio.cateringpos.data.db

// Poukázka; isRedeemed je odvozeno z redeemedAt.
@androidx.room.Entity(
    tableName = "vouchers",
    indices = [androidx.room.Index("code", unique = true), androidx.room.Index("batchId"), androidx.room.Index("redeemed")],
)
data class VoucherEntity(
    @androidx.room.PrimaryKey val id: String,
    val code: String,
    val batchId: String,
    val type: cz.evlalio.cateringpos.data.model.VoucherType,
    val faceValueCzk: Int? = null,
    @androidx.room.ColumnInfo(name = "redeemed") val redeemedAt: Long? = null,
    val redeemedSaleId: String? = null,
    val acceptedUnscanned: Boolean = false,
    @androidx.room.ColumnInfo(name = "doubleRedeemFlagged") val doubleRedeemed: Boolean = false,
    val syncedAt: Long? = null,
    /** Kolik kusů lístek představuje (jeden); zbývající kusy po typech dávají počet volných lístků. */
    val totalFaceminor: Int = 1,
    /** Neuplatněná část; uplatnění ji vynuluje, vrácení lístku ji obnoví. */
    val remainingFaceminor: Int = totalFaceminor,
) {
    /**
     * Only redeemedAt decides this; redeemedSaleId, acceptedUnscanned and doubleRedeemed have no
     * effect, so clearing redeemedAt alone marks the voucher unredeemed.
     */
    val isRedeemed: Boolean get() = redeemedAt != null
}
