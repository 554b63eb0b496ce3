/*
 * Serves the Boolean from VouchersViewModel_HiltModules.KeyModule.provide() as a Dagger Factory,
 * with create() returning one shared instance.
 */
package cz.evlalio.cateringpos.ui;

import dagger.internal.Factory;

public final class VouchersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VouchersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VouchersViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class loads on the first create(), and JVM class initialisation makes INSTANCE a
   * single object.
   */
  private static final class InstanceHolder {
    static final VouchersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VouchersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
