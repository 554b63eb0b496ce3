/*
 * Holds today's closeout for the closeout screen. Construction runs one refresh, and each refresh
 * launches a coroutine that replaces the state with the repository's result for today.
 */
package cz.evlalio.cateringpos.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cz.evlalio.cateringpos.data.Closeout
import cz.evlalio.cateringpos.data.CloseoutRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CloseoutViewModel @Inject constructor(
    private val closeoutRepository: CloseoutRepository,
) : ViewModel() {

    /**
     * Null until the first repository call has finished.
     */
    private val _state = MutableStateFlow<Closeout?>(null)
    val state: StateFlow<Closeout?> = _state.asStateFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _state.value = closeoutRepository.forToday()
        }
    }
}
