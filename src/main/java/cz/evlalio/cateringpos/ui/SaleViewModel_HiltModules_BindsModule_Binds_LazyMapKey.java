/*
 * Holds SaleViewModel's fully qualified name as the string for the binding's lazy class key.
 */
package cz.evlalio.cateringpos.ui;

public final class SaleViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.evlalio.cateringpos.ui.SaleViewModel";

  @SuppressWarnings("unused")
  static SaleViewModel keepFieldType;
}
