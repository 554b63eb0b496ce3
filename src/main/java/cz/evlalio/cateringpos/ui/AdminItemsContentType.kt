/*
 * Turns a per-element content-type function into an index-based one by reading the element at that
 * index.
 */
package cz.evlalio.cateringpos.ui

private class AdminItemsContentType(
    val contentType: Function1<Any?, Any?>,
    val items: List<Any>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(this.items[index])
}
