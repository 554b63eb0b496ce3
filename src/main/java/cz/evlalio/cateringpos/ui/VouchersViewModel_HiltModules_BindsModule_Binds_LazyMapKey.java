/*
 * Holds VouchersViewModel's fully qualified name as the string for the binding's lazy class key.
 */
package cz.evlalio.cateringpos.ui;

public final class VouchersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.evlalio.cateringpos.ui.VouchersViewModel";

  @SuppressWarnings("unused")
  static VouchersViewModel keepFieldType;
}
