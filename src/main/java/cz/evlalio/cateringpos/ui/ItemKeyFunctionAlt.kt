package cz.evlalio.cateringpos.ui

// Maps a list index to the key of the item at that index.
class ItemKeyFunctionAlt(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
  /**
   * Keys must be unique across the list; items are looked up by position.
   */
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
