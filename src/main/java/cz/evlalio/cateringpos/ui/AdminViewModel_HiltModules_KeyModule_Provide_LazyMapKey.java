/*
 * Holds the same AdminViewModel class-key string, here for the KeyModule provide binding.
 */
package cz.evlalio.cateringpos.ui;

public final class AdminViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.evlalio.cateringpos.ui.AdminViewModel";

  @SuppressWarnings("unused")
  static AdminViewModel keepFieldType;
}
