/*
 * Supplies KeyModule's constant true as a Factory<Boolean>. create() returns one shared instance,
 * which the JVM builds when the nested holder class first loads. Both get() and provide() delegate
 * to KeyModule.provide().
 */
package cz.evlalio.cateringpos.ui;

import dagger.internal.Factory;

public final class CloseoutViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CloseoutViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CloseoutViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CloseoutViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CloseoutViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
