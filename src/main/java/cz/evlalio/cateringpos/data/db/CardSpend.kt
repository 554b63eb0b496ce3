/*
 * Per-card spend row from a query; the spent column lands in totalCzk beside card id, code and
 * label.
 */
package cz.evlalio.cateringpos.data.db

data class CardSpend(
    @androidx.room.ColumnInfo(name = "cardId") val cardId: String?,
    @androidx.room.ColumnInfo(name = "card_code") val cardCode: String?,
    @androidx.room.ColumnInfo(name = "card_label") val cardLabel: String?,
    @androidx.room.ColumnInfo(name = "spent") val totalCzk: Int,
)
