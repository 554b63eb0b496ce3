package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.db.VoucherTypeTotals

/**
 * Voucher totals rows all share the same (null) content type.
 */
private object VoucherTotalsKey : (VoucherTypeTotals) -> Any? {
    /**
     * Returning null for every item gives all rows one shared content type.
     */
    override fun invoke(item: VoucherTypeTotals) = null
}
