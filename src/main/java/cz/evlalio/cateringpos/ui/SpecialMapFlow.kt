/*
 * Each collect call collects the source anew through a SpecialMapCollector, which turns every
 * emitted list into a price map.
 */
package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.db.MenuPairEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialMapFlow(
    private val source: Flow<List<MenuPairEntity>>,
) : Flow<Map<String, Int>> {
    override suspend fun collect(collector: FlowCollector<Map<String, Int>>) {
        source.collect(SpecialMapCollector(collector))
    }
}
