package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.ProductEntity
import cz.evlalio.cateringpos.data.model.Czk

/** One row in the active cart. Menu rows carry their side. */
data class CartLine(
    val product: ProductEntity,
    val qty: Int,
    val side: ProductEntity? = null,
    /** Price of a menu row; ignored for plain lines. */
    val menuPriceCzk: Int? = null,
) {
    val isMenu: Boolean get() = side != null
    /**
     * A plain row's key is the bare product id and a menu row's is "main+side", so one product can
     * have a plain row and several menu rows at once.
     */
    val key: String get() = if (side == null) product.id else "${product.id}+${side.id}"
    /** Unit price: the menu price for a menu row that has one, the product's price otherwise. */
    val unitPrice: Czk
        get() = Czk(if (side != null && menuPriceCzk != null) menuPriceCzk else product.priceCzk)
    /**
     * For example, a menu price of 150 at qty 2 gives 300.
     */
    val total: Czk get() = unitPrice * qty
    val label: String get() = if (side == null) product.name else "${product.name} + ${side.name}"
}
