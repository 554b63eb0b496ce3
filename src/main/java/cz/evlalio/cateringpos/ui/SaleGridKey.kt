/*
 * Adapts an item-based key function to an index-based key lookup.
 */
package cz.evlalio.cateringpos.ui

internal class SaleGridKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
