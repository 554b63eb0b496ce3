/*
 * Wraps a price-map collector, turning each emitted list of menu pairs into a map keyed by the
 * product pair.
 */
package cz.evlalio.cateringpos.ui

import cz.evlalio.cateringpos.data.db.MenuPairEntity
import kotlinx.coroutines.flow.FlowCollector

internal class SpecialMapCollector(
    private val collector: FlowCollector<Map<String, Int>>,
) : FlowCollector<List<MenuPairEntity>> {
    override suspend fun emit(value: List<MenuPairEntity>) {
        // If two pairs share a key, the later one's price wins.
        collector.emit(value.associate { MenuPairEntity.keyOf(it.mainProductId, it.sideProductId) to it.priceCzk })
    }
}
