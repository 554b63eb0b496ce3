/*
 * Backs the tabs screen by exposing the repository's open tabs as an eagerly started StateFlow
 * that begins empty, plus one TabsUiState flow. Creating a customer starts card enrollment,
 * scanned cards are attached to that tab until finishEnrolling clears it, openDetail loads a tab's
 * cards and spend, and settle closes the tab. Each toast stays in state until dismissToast or a
 * newer toast replaces it.
 */
package cz.evlalio.cateringpos.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evlalio.cateringpos.data.CardAlreadyAssigned
import cz.evlalio.cateringpos.data.TabRepository
import cz.evlalio.cateringpos.data.db.Payer
import cz.evlalio.cateringpos.data.db.TabSummary
import cz.evlalio.cateringpos.data.model.Czk
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TabsViewModel @Inject constructor(
    private val tabRepository: TabRepository,
) : ViewModel() {

    /** Otevřené účty — živý Flow z repozitáře. */
    val openTabs: StateFlow<List<TabSummary>> = tabRepository.observeOpenTabs()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Every write copies the current value, so fields not named in the copy keep their values.
     */
    private val _state = MutableStateFlow(TabsUiState())
    val state: StateFlow<TabsUiState> = _state.asStateFlow()

    /** Vytvoří účet + zákazníka a rovnou otevře enrollment karet. */
    fun createCustomer(name: String, limitCzk: Int?, payer: Payer) {
        // A blank name only shows an error toast and never reaches the repository.
        if (name.isBlank()) {
            _state.value = _state.value.copy(toast = Toast("Zadej jméno", error = true))
            return
        }
        viewModelScope.launch {
            val (customer, tab) = tabRepository.createCustomer(name, limitCzk, payer)
            // Starts enrollment for the new tab, replacing any enrollment already in progress.
            _state.value = _state.value.copy(
                enrolling = Enrolling(customer.id, tab.id, customer.name),
                toast = Toast("${customer.name} — teď načti karty"),
            )
        }
    }

    /** Přiřadí naskenovanou kartu k enrollingovanému účtu. */
    fun attachScannedCard(raw: String) {
        // With no enrollment in progress, a scan is ignored without a toast.
        val e = _state.value.enrolling ?: return
        viewModelScope.launch {
            try {
                // Only CardAlreadyAssigned and IllegalArgumentException become error toasts; the
                // enrollment is left unchanged in both cases.
                val card = tabRepository.assignCard(e.tabId, raw)
                // The enrollment is read again after the write, so a card added by a quicker scan
                // is kept and a finished enrollment stays finished.
                val current = _state.value.enrolling?.takeIf { it.tabId == e.tabId } ?: return@launch
                // Duplicitní sken stejné karty se v rámci session nepřidává.
                if (current.cards.any { it.code == card.code }) return@launch
                // The count in the toast includes the new card, so a third card reads "(3)".
                _state.value = _state.value.copy(
                    enrolling = current.copy(cards = current.cards + card),
                    toast = Toast("Karta ${card.code} přidána (${current.cards.size + 1})"),
                )
            } catch (ex: CardAlreadyAssigned) {
                _state.value = _state.value.copy(
                    toast = Toast("Karta ${ex.code} patří účtu ${ex.customerName}", error = true),
                )
            } catch (ex: IllegalArgumentException) {
                // If the exception has no message, the fixed fallback text is shown.
                _state.value = _state.value.copy(toast = Toast(ex.message ?: "Neplatný kód", error = true))
            }
        }
    }

    /** Ukončí enrollment. */
    fun finishEnrolling() {
        _state.value = _state.value.copy(enrolling = null)
    }

    /** Otevře detail účtu (karty + útrata po kartách). */
    fun openDetail(summary: TabSummary) {
        // Both repository reads finish before the state is written, so the detail appears only
        // once cards and spend are loaded.
        viewModelScope.launch {
            _state.value = _state.value.copy(
                detail = TabDetail(
                    summary,
                    tabRepository.cardsOf(summary.tabId),
                    tabRepository.spendByCard(summary.tabId),
                ),
            )
        }
    }

    fun closeDetail() {
        _state.value = _state.value.copy(detail = null)
    }

    /** Uzavře účet a uvolní jeho karty. */
    fun settle(tabId: String) {
        viewModelScope.launch {
            // The total is read before closeTab, so the toast shows the tab's amount at the moment
            // it was settled.
            val amount = tabRepository.total(tabId)
            tabRepository.closeTab(tabId)
            _state.value = _state.value.copy(
                detail = null,
                toast = Toast("Účet uzavřen · $amount · karty uvolněny"),
            )
        }
    }

    fun dismissToast() {
        _state.value = _state.value.copy(toast = null)
    }
    /**
     * Wraps the summary's totalCzk in Czk without calling the repository.
     */
    fun total(summary: TabSummary): Czk = Czk(summary.totalCzk)
}
