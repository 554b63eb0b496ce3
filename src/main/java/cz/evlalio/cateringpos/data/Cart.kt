package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.ProductEntity
import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.Czk

/** Pseudo-product id for a tab-settlement line. */
const val SETTLEMENT_PRODUCT_ID = "__tab-settlement"

/** In-memory cart. Adding a product bumps the qty of its plain line or appends a new one.
 *  When a menu price is given and the most recently added plain line is still open,
 *  the product is attached to that line as its side instead.
 */
data class Cart(
    val lines: List<CartLine> = emptyList(),
    /** Tab this cart belongs to, if any. */
    val tabId: String? = null,
    /** Card bound for this order, if any. */
    val cardId: String? = null,
    /** Key of the line the most recently added item belongs to — drives menu-side pairing. */
    val lastLineKey: String? = null,
) {
    val isEmpty: Boolean get() = lines.isEmpty()
    val total: Czk get() = lines.fold(Czk.ZERO) { acc, l -> acc + l.total }
    val itemCount: Int get() = lines.sumOf { it.qty }

    /** The plain line still waiting for a side — open only while set by the latest add. */
    val openMain: CartLine?
        get() = lines.firstOrNull { it.key == lastLineKey && it.side == null }

    fun add(product: ProductEntity, qty: Int = 1, menuPrice: Int? = null): Cart {
        val open = openMain
        // A menu price is only used when a plain line is still open; without one, the side is
        // added as an ordinary product.
        if (menuPrice != null && open != null) return attachSide(lines.indexOf(open), product, menuPrice)
        // This matches plain lines only, so a product never merges into a menu line that uses it
        // as its main.
        val idx = lines.indexOfFirst { it.product.id == product.id && it.side == null }
        return if (idx >= 0) {
            copy(
                lines = lines.mapIndexed { i, l -> if (i == idx) l.copy(qty = l.qty + qty) else l },
                lastLineKey = lines[idx].key,
            )
        } else {
            val line = CartLine(product, qty)
            copy(lines = lines + line, lastLineKey = line.key)
        }
    }

    /** Moves one item out of the line at [idx] into a menu line with [side] priced [menuPrice]. */
    private fun attachSide(idx: Int, side: ProductEntity, menuPrice: Int): Cart {
        val main = lines[idx]
        // This key matches CartLine.key for a menu row, so an identical main+side pair reuses its
        // line.
        val key = "${main.product.id}+${side.id}"
        val existing = lines.indexOfFirst { it.key == key }
        // Move one item out of the main line first…
        val trimmed = if (main.qty <= 1) lines.filterIndexed { i, _ -> i != idx }
        else lines.mapIndexed { i, l -> if (i == idx) l.copy(qty = l.qty - 1) else l }
        return if (existing >= 0) {
            // …an identical menu already exists — bump its qty instead of adding a twin line.
            // If the trimmed line vanished and sat earlier, the target shifted left by one.
            val target = if (main.qty <= 1 && existing > idx) existing - 1 else existing
            copy(
                lines = trimmed.mapIndexed { i, l -> if (i == target) l.copy(qty = l.qty + 1) else l },
                lastLineKey = key,
            )
        } else {
            copy(lines = trimmed + CartLine(main.product, 1, side = side, menuPriceCzk = menuPrice), lastLineKey = key)
        }
    }

    /** Decrement qty; remove line if it hits zero. */
    fun decrement(lineKey: String): Cart {
        val idx = lines.indexOfFirst { it.key == lineKey }
        if (idx < 0) return this
        // Any manual edit clears lastLineKey, which closes menu pairing until the next add.
        return if (lines[idx].qty <= 1) copy(lines = lines.filterIndexed { i, _ -> i != idx }, lastLineKey = null)
               else copy(lines = lines.mapIndexed { i, l -> if (i == idx) l.copy(qty = l.qty - 1) else l }, lastLineKey = null)
    }

    /**
     * An unknown key leaves lines as they are but still closes menu pairing.
     */
    fun remove(lineKey: String): Cart = copy(lines = lines.filter { it.key != lineKey }, lastLineKey = null)

    fun clear(): Cart = Cart()

    fun totalIn(category: Category): Czk = totalIn(setOf(category))
    /**
     * Lines are grouped by the main product's category only; a menu row's whole price counts
     * there, side included.
     */
    fun totalIn(categories: Set<Category>): Czk =
        lines.filter { it.product.category in categories }.fold(Czk.ZERO) { acc, l -> acc + l.total }
}
