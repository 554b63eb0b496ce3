/*
 * Captures one tab summary so that a no-argument click passes it to the detail callback.
 */
package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.db.TabSummary

internal class TabOpenDetailClick(
    private val onOpenDetail: (TabSummary) -> Unit,
    private val tab: TabSummary,
) : Function0<Unit> {
    override fun invoke() {
        onOpenDetail(tab)
    }
}
