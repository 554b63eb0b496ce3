/*
 * Builds TabsViewModel instances from one TabRepository provider, which is read only when get()
 * runs. The javax.inject create overload wraps its provider with Providers.asDaggerProvider, and
 * the Dagger overload uses its provider as given. newInstance is the only call site of the
 * constructor.
 */
package cz.evlalio.cateringpos.ui;

import cz.evlalio.cateringpos.data.TabRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class TabsViewModel_Factory implements Factory<TabsViewModel> {
  private final Provider<TabRepository> tabRepositoryProvider;

  public TabsViewModel_Factory(Provider<TabRepository> tabRepositoryProvider) {
    this.tabRepositoryProvider = tabRepositoryProvider;
  }

  /**
   * Reads the provider on every call, so whether the repository is shared follows its scope.
   */
  @Override
  public TabsViewModel get() {
    return newInstance(tabRepositoryProvider.get());
  }

  public static TabsViewModel_Factory create(
      javax.inject.Provider<TabRepository> tabRepositoryProvider) {
    return new TabsViewModel_Factory(Providers.asDaggerProvider(tabRepositoryProvider));
  }

  public static TabsViewModel_Factory create(Provider<TabRepository> tabRepositoryProvider) {
    return new TabsViewModel_Factory(tabRepositoryProvider);
  }

  public static TabsViewModel newInstance(TabRepository tabRepository) {
    return new TabsViewModel(tabRepository);
  }
}
