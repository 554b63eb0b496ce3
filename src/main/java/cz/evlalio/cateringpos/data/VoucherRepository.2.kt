package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.model.Category
import cz.evlalio.cateringpos.data.model.VoucherType

/**
 * Maps each voucher type to its own category. The when has no else branch, so adding a VoucherType
 * fails to compile until it is mapped here.
 */
fun VoucherType.category(): Category = when (this) {
    VoucherType.ALCOHOL -> Category.ALCOHOL
    VoucherType.SOFT -> Category.SOFT
    VoucherType.COFFEE -> Category.COFFEE
    VoucherType.FOOD -> Category.FOOD
}

/** Which order-item categories a voucher type can cover. */
fun VoucherType.covers(): Set<Category> = when (this) {
    // An alcohol voucher also covers soft drinks. Every other type covers only its own category.
    VoucherType.ALCOHOL -> setOf(Category.ALCOHOL, Category.SOFT)
    VoucherType.SOFT -> setOf(Category.SOFT)
    VoucherType.COFFEE -> setOf(Category.COFFEE)
    VoucherType.FOOD -> setOf(Category.FOOD)
}
