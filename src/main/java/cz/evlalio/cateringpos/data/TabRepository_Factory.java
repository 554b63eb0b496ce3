/*
 * Dagger factory that supplies TabRepository instances built around a TabDao from its provider.
 */
package cz.evlalio.cateringpos.data;

import cz.evlalio.cateringpos.data.db.TabDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TabRepository_Factory implements Factory<TabRepository> {
  private final Provider<TabDao> tabDaoProvider;

  public TabRepository_Factory(Provider<TabDao> tabDaoProvider) {
    this.tabDaoProvider = tabDaoProvider;
  }

  // Returns a fresh TabRepository per call, using whatever DAO the provider returns at that
  // moment.
  @Override
  public TabRepository get() {
    return newInstance(tabDaoProvider.get());
  }

  public static TabRepository_Factory create(Provider<TabDao> tabDaoProvider) {
    return new TabRepository_Factory(tabDaoProvider);
  }

  // Converts a javax.inject provider to Dagger's Provider type before storing it.
  public static TabRepository_Factory create(javax.inject.Provider<TabDao> tabDaoProvider) {
    return new TabRepository_Factory(Providers.asDaggerProvider(tabDaoProvider));
  }

  public static TabRepository newInstance(TabDao tabDao) {
    return new TabRepository(tabDao);
  }
}
