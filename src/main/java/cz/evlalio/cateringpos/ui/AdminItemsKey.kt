/*
 * Turns a per-element key function into an index-based one; an out-of-range index throws.
 */
package cz.evlalio.cateringpos.ui

private class AdminItemsKey(
    val key: Function1<Any?, Any>,
    val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(this.items[index])
}
