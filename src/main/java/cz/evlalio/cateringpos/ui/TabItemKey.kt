/*
 * Turns a per-item key function into a lookup by index over the given list.
 */
package cz.evlalio.cateringpos.ui

internal class TabItemKey(private val key: Function1<Any?, Any?>, private val items: List<Any?>) :
  Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    return key.invoke(items[index])
  }
}
