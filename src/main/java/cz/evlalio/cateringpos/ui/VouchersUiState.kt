/*
 * Immutable voucher screen state whose defaults describe an idle screen with no toast, no PDF and
 * no remaining counts.
 */
package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.model.VoucherType

import java.io.File

data class VouchersUiState(
    val isGeneratingBatch: Boolean = false,
    val lastToast: Toast? = null,
    val lastPdf: File? = null,
    val remaining: Map<VoucherType, Int> = emptyMap()
)
