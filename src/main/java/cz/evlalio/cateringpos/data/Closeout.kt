/*
 * Holds one day-close snapshot and derives its money and voucher figures on each read, summing or
 * picking from the per-method and per-voucher-type totals it was built with.
 */
package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.MethodTotal
import cz.evlalio.cateringpos.data.db.VoucherItemBreakdown
import cz.evlalio.cateringpos.data.db.VoucherTypeTotals
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.PaymentMethod

/** Aggregated day-close payload. */
data class Closeout(
    val from: Long,
    val to: Long,
    val byMethod: List<MethodTotal>,
    val voucherTotals: List<VoucherTypeTotals>,
    val voucherItems: List<VoucherItemBreakdown>,
    val unsyncedSales: Int,
    /** Today's sales that were paid, however many payments each took. */
    val saleCount: Int,
) {
    val total: Czk get() = Czk(byMethod.sumOf { it.totalCzk })
    /**
     * A method with no payments has no entry, so cash reads as zero; on-tab amounts below work the
     * same way.
     */
    val cash: Czk get() = Czk(byMethod.find { it.method == PaymentMethod.CASH }?.totalCzk ?: 0)
    val onTabs: Czk get() = Czk(byMethod.find { it.method == PaymentMethod.TAB }?.totalCzk ?: 0)
    /**
     * Adds up issued minus redeemed for each voucher type: 10 issued and 7 redeemed gives 3.
     */
    val unusedVouchers: Int get() = voucherTotals.sumOf { it.issued - it.redeemed }
    val doubleRedeemed: Int get() = voucherTotals.sumOf { it.doubleRedeemed }
}
