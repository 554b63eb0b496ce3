/*
 * Turns a per-item content-type function into a lookup by index over the given list.
 */
package cz.evlalio.cateringpos.ui

internal class TabItemContentType(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) :
  Function1<Int, Any?> {
  override fun invoke(index: Int): Any? {
    return contentType.invoke(items[index])
  }
}
