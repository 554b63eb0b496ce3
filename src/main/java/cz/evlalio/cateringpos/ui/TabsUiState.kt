package cz.evlalio.cateringpos.ui

/** Stav obrazovky Účty. */
data class TabsUiState(
    val enrolling: Enrolling? = null,
    val detail: TabDetail? = null,
    val toast: Toast? = null,
)
