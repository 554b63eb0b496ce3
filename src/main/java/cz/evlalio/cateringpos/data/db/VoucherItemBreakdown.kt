package cz.evlalio.cateringpos.data.db

// Počet uplatněných a zbývajících lístků daného typu.
data class VoucherItemBreakdown(
    val type: cz.evlalio.cateringpos.data.model.VoucherType,
    val redeemedFaceminor: Int,
    val remainingFaceminor: Int
)
