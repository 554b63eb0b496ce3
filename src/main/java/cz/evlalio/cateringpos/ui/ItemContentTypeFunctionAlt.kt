package cz.evlalio.cateringpos.ui

// Maps a list index to the content type of the item at that index.
class ItemContentTypeFunctionAlt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
  /**
   * Indexing past the list throws rather than returning null.
   */
  override fun invoke(index: Int): Any? {
    return contentType(items[index])
  }
}
