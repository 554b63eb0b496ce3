package cz.evlalio.cateringpos.data.model

/** Voucher families. */
enum class VoucherType { ALCOHOL, SOFT, COFFEE, FOOD }
