/*
 * Serializable batch of sales, voucher redemptions and customers, where any list missing from the
 * input decodes as empty through its default.
 */
package cz.evlalio.cateringpos.sync

import kotlinx.serialization.Serializable

@Serializable
data class SyncRequest(
    val sales: List<SyncSale> = emptyList(),
    val voucherRedemptions: List<SyncRedemption> = emptyList(),
    val customers: List<SyncCustomer> = emptyList(),
)
