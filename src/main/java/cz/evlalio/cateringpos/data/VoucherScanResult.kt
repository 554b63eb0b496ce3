package cz.evlalio.cateringpos.data

import cz.evlalio.cateringpos.data.db.VoucherEntity
import cz.evlalio.cateringpos.data.model.VoucherType

/** Outcome of scanning a voucher. */
sealed interface VoucherScanResult {
    /** The scanned code is not a voucher code at all. */
    data object Malformed : VoucherScanResult
    /** No matching voucher is known. */
    data object Unknown : VoucherScanResult
    /** Valid but its category doesn't match the product being added. */
    data class WrongCategory(val type: VoucherType) : VoucherScanResult
    /** Valid, category matches, but there is nothing left for it to cover. */
    data class NothingLeftToCover(val type: VoucherType) : VoucherScanResult
    /** Ready to cover the required items on the tab. */
    data class Accepted(val voucher: VoucherEntity, val wasAlreadyRedeemed: Boolean) : VoucherScanResult
}
