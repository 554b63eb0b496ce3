/*
 * Backs the voucher screen. It shows the stored batches as an eagerly collected flow and keeps
 * per-type remaining counts, a busy flag, the last PDF and a pending toast in one UI state flow. A
 * create request becomes a repository batch plus a PDF sheet written under the app's files
 * directory. Remaining counts load at construction and reload after each successful batch, and a
 * toast stays in state until dismissToast clears it.
 */
package cz.evlalio.cateringpos.ui

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cz.evlalio.cateringpos.data.VoucherRepository
import cz.evlalio.cateringpos.data.db.VoucherBatchEntity
import cz.evlalio.cateringpos.data.model.VoucherType
import cz.evlalio.cateringpos.voucher.VoucherSheetPdf

import dagger.hilt.android.qualifiers.ApplicationContext

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

class VouchersViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val voucherRepository: VoucherRepository,
) : ViewModel() {

    /**
     * Eager sharing starts collecting at construction, so the list is current before any collector
     * subscribes; it is an empty list until the first emission.
     */
    val batches: StateFlow<List<VoucherBatchEntity>> =
        voucherRepository.observeBatches().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    private val _state = MutableStateFlow(VouchersUiState())
    val state: StateFlow<VouchersUiState> = _state.asStateFlow()

    init {
        refreshRemaining()
    }

    fun refreshRemaining() {
        viewModelScope.launch {
            // Queries every VoucherType in turn inside one coroutine, then replaces the whole map
            // at once.
            _state.value = _state.value.copy(
                remaining = VoucherType.entries.associateWith { voucherRepository.remaining(it) },
            )
        }
    }

    fun createBatch(type: VoucherType, label: String, count: Int, faceValueCzk: Int?, issuer: String?) {
        // Rejects zero, negative and over-5000 counts before any work, so 0 or 5001 only sets an
        // error toast.
        if (count !in 1..5000) {
            _state.value = _state.value.copy(
                lastToast = Toast("Počet musí být 1–5000", error = true),
            )
            return
        }
        // Sets the busy flag and clears an old toast synchronously, before the coroutine starts.
        _state.value = _state.value.copy(isGeneratingBatch = true, lastToast = null)
        viewModelScope.launch {
            // Any exception from the repository or the PDF writing reaches onFailure, which also
            // resets the busy flag.
            runCatching {
                // A blank label, such as "  ", falls back to the short name for the type.
                val batchLabel = label.ifBlank { defaultLabel(type) }
                val (batch, vouchers) = voucherRepository.createBatch(
                    type = type,
                    name = batchLabel,
                    count = count,
                    faceValueCzk = faceValueCzk,
                    issuer = issuer,
                )
                val file = withContext(Dispatchers.IO) {
                    val dir = File(context.filesDir, "vouchers").apply { mkdirs() }
                    // The lowercased type name and the first eight characters of the batch id form
                    // the name, e.g. "listky-alcohol-" plus that prefix plus ".pdf"; an existing
                    // file with that name is overwritten.
                    val out = File(dir, "listky-${batch.type.name.lowercase()}-${batch.id.take(8)}.pdf")
                    out.outputStream().use { stream ->
                        VoucherSheetPdf.write(
                            vouchers = vouchers,
                            batchLabel = batch.label,
                            typeLabel = type.label().uppercase(),
                            faceValueCzk = faceValueCzk,
                            output = stream,
                        )
                    }
                    out
                }
                _state.value = _state.value.copy(
                    isGeneratingBatch = false,
                    lastPdf = file,
                    lastToast = Toast("Vygenerováno $count lístků · ${VoucherSheetPdf.pageCount(count)} stran"),
                )
                // Launches its own coroutine so the remaining counts reflect the new batch.
                refreshRemaining()
            }.onFailure { error ->
                _state.value = _state.value.copy(
                    isGeneratingBatch = false,
                    lastToast = Toast(error.message ?: "Nepodařilo se vygenerovat lístky", error = true),
                )
            }
        }
    }

    fun dismissToast() {
        _state.value = _state.value.copy(lastToast = null)
    }

    /**
     * The exhaustive when needs a branch for each VoucherType added.
     */
    private fun defaultLabel(type: VoucherType): String = when (type) {
        VoucherType.ALCOHOL -> "Alko"
        VoucherType.SOFT -> "Nealko"
        VoucherType.COFFEE -> "Kafe"
        VoucherType.FOOD -> "Jídlo"
    }
}
