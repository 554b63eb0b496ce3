package cz.evlalio.cateringpos.data.db

// Počet kusů a hodnota položky pro daný typ poukázky.
data class VoucherItemBreakdown(
    val type: cz.evlalio.cateringpos.data.model.VoucherType,
    val productName: String,
    val qty: Int,
    val valueCzk: Int
)
