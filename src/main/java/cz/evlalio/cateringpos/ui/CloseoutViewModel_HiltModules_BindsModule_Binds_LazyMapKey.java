/*
 * Holds CloseoutViewModel's fully qualified name as the string for the binding's lazy class key.
 */
package cz.evlalio.cateringpos.ui;

public final class CloseoutViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.evlalio.cateringpos.ui.CloseoutViewModel";

  @SuppressWarnings("unused")
  static CloseoutViewModel keepFieldType;
}
