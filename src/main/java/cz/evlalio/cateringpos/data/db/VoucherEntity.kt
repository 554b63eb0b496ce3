package cz.evlalio.cateringpos.data.db

// Poukázka; isRedeemed je odvozeno z redeemedAt.
data class VoucherEntity(
    val id: String,
    val code: String,
    val batchId: String,
    val type: cz.evlalio.cateringpos.data.model.VoucherType,
    val faceValueCzk: Int? = null,
    val redeemedAt: Long? = null,
    val redeemedSaleId: String? = null,
    val acceptedUnscanned: Boolean = false,
    val doubleRedeemed: Boolean = false,
    val syncedAt: Long? = null
) {
    /**
     * Only redeemedAt decides this; redeemedSaleId, acceptedUnscanned and doubleRedeemed have no
     * effect, so clearing redeemedAt alone marks the voucher unredeemed.
     */
    val isRedeemed: Boolean get() = redeemedAt != null
}
