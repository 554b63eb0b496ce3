package cz.evlalio.cateringpos.data.db

import cz.evlalio.cateringpos.data.model.PaymentMethod

/** Součet tržeb a počet plateb pro jeden způsob platby. */
data class MethodTotal(val method: PaymentMethod, @androidx.room.ColumnInfo(name = "total") val totalCzk: Int, val count: Int)
