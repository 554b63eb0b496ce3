/*
 * Returns null for every item, whatever value is passed in.
 */
package cz.evlalio.cateringpos.ui

private object TabsScreenContentNullKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
