/*
 * Supplies KeyModule's constant true as a Factory<Boolean>. create() returns one shared instance,
 * which the JVM builds when the nested holder class first loads. Both get() and provide() delegate
 * to KeyModule.provide().
 */
package cz.evlalio.cateringpos.ui;

import dagger.internal.Factory;

public final class SaleViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SaleViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SaleViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final SaleViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SaleViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
