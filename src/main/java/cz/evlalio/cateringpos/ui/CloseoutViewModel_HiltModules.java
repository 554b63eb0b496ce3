/*
 * Registers CloseoutViewModel with Hilt's view-model map through two Dagger modules. BindsModule
 * maps the CloseoutViewModel class key to the instance, typed as ViewModel. KeyModule adds the
 * same class key to the key set with the constant value true.
 */
package cz.evlalio.cateringpos.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CloseoutViewModel_HiltModules {
  private CloseoutViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(CloseoutViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(CloseoutViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(CloseoutViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
