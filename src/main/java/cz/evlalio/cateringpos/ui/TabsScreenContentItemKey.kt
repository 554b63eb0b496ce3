/*
 * Adapts a per-item key function to index lookup by applying key to items[index].
 */
package cz.evlalio.cateringpos.ui

private class TabsScreenContentItemKey(
    private val key: Function1<Any?, Any>,
    private val items: List<Any?>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
