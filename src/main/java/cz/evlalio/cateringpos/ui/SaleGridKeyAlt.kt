/*
 * The same index-to-item key adapter as SaleGridKey, over its own list.
 */
package cz.evlalio.cateringpos.ui

internal class SaleGridKeyAlt(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
