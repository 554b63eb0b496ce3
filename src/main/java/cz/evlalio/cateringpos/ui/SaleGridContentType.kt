/*
 * Turns an item-based content-type function into an index-based one over a fixed list.
 */
package cz.evlalio.cateringpos.ui

internal class SaleGridContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
