/*
 * Adapts a per-item content-type function to index lookup; the returned type may be null.
 */
package cz.evlalio.cateringpos.ui

private class TabsScreenContentItemType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
