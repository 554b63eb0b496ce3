package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.CardScanResult
import cz.evlalio.cateringpos.data.Cart
import cz.evlalio.cateringpos.data.RecordedSale
import cz.evlalio.cateringpos.data.Tender
import cz.evlalio.cateringpos.data.model.Czk
import cz.evlalio.cateringpos.data.model.VoucherType

/**
 * Immutable snapshot of one sale screen; voucher sums and the outstanding amount are recomputed
 * from the tenders on each read, so they never drift from the list. Outstanding is the settlement
 * amount when one is set, otherwise the cart total, minus vouchers; with no tenders it equals that
 * base. A voucher counts toward coveredIn only when its external reference starts with the type
 * name and a colon, so a null reference or a bare name is excluded.
 */
data class SaleUiState(
    val cart: Cart = Cart(),
    val lastSale: RecordedSale? = null,
    /** The amount of change to hand back. */
    val change: Czk? = null,
    /** Amount suggestions for the cash step. */
    val cashOptions: List<Czk>? = null,
    val step: SaleStep = SaleStep.ORDER,
    /** True when the drinks grid is shown. */
    val showDrinks: Boolean = false,
    /** How the app reached the scan step. */
    val scanMode: ScanMode? = null,
    /** The payload shown on the QR step. */
    val qrPayload: String? = null,
    /** The displayed variable symbol. */
    val qrVs: String? = null,
    /** The card amount, in minor units. */
    val cardAmountMinor: Int? = null,
    /** The order saved and awaiting payment. */
    val openSale: RecordedSale? = null,
    /** The receipt QR link. */
    val receiptLink: String? = null,
    /** The receipt page URL. */
    val receiptUrl: String? = null,
    /** The tab the sale is shown against. */
    val activeTab: CardScanResult.Opened? = null,
    /** Voucher tenders paid this sale. */
    val voucherTenders: List<Tender> = emptyList(),
    val toast: Toast? = null,
    val busy: Boolean = false,
    /** The settlement being booked, or null for a normal sale. */
    val settlement: Settlement? = null,
) {
    /** Sum of the voucher tenders paid so far this sale. */
    val voucherCovered: Czk get() = voucherTenders.fold(Czk.ZERO) { acc, t -> acc + t.amount }

    /** What still needs settling: the settlement amount, else the cart total, less vouchers paid. */
    val outstanding: Czk get() = (settlement?.amount ?: cart.total) - voucherCovered

    /** Vouchers of [type] paid so far this sale (matched by the external reference prefix). */
    fun coveredIn(type: VoucherType): Czk = voucherTenders
        .filter { it.externalRef?.startsWith("${type.name}:") == true }
        .fold(Czk.ZERO) { acc, t -> acc + t.amount }
}
