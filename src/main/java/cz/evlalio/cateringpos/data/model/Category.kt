package cz.evlalio.cateringpos.data.model

/** Product groups. */
enum class Category {
    ALCOHOL, SOFT, COFFEE, FOOD, OTHER;

    /** Whether a voucher of the given type may be applied to a product in this category. */
    fun acceptsVoucher(type: VoucherType): Boolean = when (type) {
        // The match is one-to-one and exhaustive over VoucherType; OTHER never accepts any
        // voucher.
        VoucherType.ALCOHOL -> this == ALCOHOL
        VoucherType.SOFT -> this == SOFT
        VoucherType.COFFEE -> this == COFFEE
        VoucherType.FOOD -> this == FOOD
    }
}
