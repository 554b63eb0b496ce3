package cz.evlalio.cateringpos.data.db

// Per-voucher-type totály.
data class VoucherTypeTotals(
    val type: cz.evlalio.cateringpos.data.model.VoucherType,
    val issued: Int,
    val redeemed: Int,
    val unscanned: Int,
    val doubleRedeemed: Int,
    val valueCzk: Int
)
