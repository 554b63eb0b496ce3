/*
 * Holds the same CloseoutViewModel class-key string, here for the KeyModule provide binding.
 */
package cz.evlalio.cateringpos.ui;

public final class CloseoutViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.evlalio.cateringpos.ui.CloseoutViewModel";

  @SuppressWarnings("unused")
  static CloseoutViewModel keepFieldType;
}
