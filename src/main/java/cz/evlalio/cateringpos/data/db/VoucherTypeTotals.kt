package cz.evlalio.cateringpos.data.db

// Per-voucher-type totály.
data class VoucherTypeTotals @JvmOverloads constructor(
    val type: cz.evlalio.cateringpos.data.model.VoucherType,
    @androidx.room.ColumnInfo(name = "totalCount") val issued: Int,
    @androidx.room.Ignore val redeemed: Int = 0,
    @androidx.room.Ignore val unscanned: Int = 0,
    @androidx.room.Ignore val doubleRedeemed: Int = 0,
    @androidx.room.ColumnInfo(name = "totalValueCzk") val valueCzk: Int
)
