/*
 * Defines a one-minute interval constant and a short Czech label for every voucher type.
 */
@file:JvmName("SaleViewModelKt")

package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.model.VoucherType

internal const val PUSH_INTERVAL_MS = 60_000L
fun VoucherType.label(): String = when (this) {
    VoucherType.ALCOHOL -> "alkohol"
    VoucherType.SOFT -> "nealko"
    VoucherType.COFFEE -> "kafe"
    VoucherType.FOOD -> "jídlo"
}
