package cz.evlalio.cateringpos.ui

/**
 * Maps a lazy-list index to the content type of the item at that index in [items].
 */
internal class ContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when key is outside items; the list must match the one the
     * lazy list was built from.
     */
    override fun invoke(key: Int): Any? = contentType(items[key])
}
