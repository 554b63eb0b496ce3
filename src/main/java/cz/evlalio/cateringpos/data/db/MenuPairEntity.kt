package cz.evlalio.cateringpos.data.db

import androidx.room.Entity

/**
 * Meníčko: dva produkty účtované jednou společnou cenou.
 * Klíč tvoří dvojice [mainProductId] + [sideProductId].
 */
@Entity(tableName = "menu_pairs", primaryKeys = ["mainProductId", "sideProductId"])
data class MenuPairEntity(
    /** Hlavní jídlo. */
    val mainProductId: String,
    /** Vedlejší jídlo. */
    val sideProductId: String,
    /** Cena meníčka celkem. */
    val priceCzk: Int,
    /** Kdy byla dvojice uložena; určuje pořadí výpisu. */
    @androidx.room.ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis(),
) {
    companion object {
        /**
         * Joins the two ids with a plus sign, for example keyOf("a", "b") gives "a+b". The order
         * matters: keyOf("b", "a") gives "b+a".
         */
        fun keyOf(mainId: String, sideId: String): String = "$mainId+$sideId"
    }
}
