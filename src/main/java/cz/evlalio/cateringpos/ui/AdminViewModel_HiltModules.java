/*
 * Registers AdminViewModel with Hilt's view-model map through two Dagger modules. BindsModule maps
 * the AdminViewModel class key to the instance, typed as ViewModel. KeyModule puts the same class
 * key into the key set with the constant value true.
 */
package cz.evlalio.cateringpos.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AdminViewModel_HiltModules {
  private AdminViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AdminViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(AdminViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AdminViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
