package cz.evlalio.cateringpos.ui

// Maps a list index to the key of the item at that index.
class ItemKeyFunction(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
  /**
   * Looks the item up by position, so keys stay valid only while the list is unchanged.
   */
  override fun invoke(index: Int): Any {
    return key(items[index])
  }
}
