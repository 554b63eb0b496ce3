/*
 * Supplies a TabDao by pulling a CateringDatabase from its provider and passing it to the module's
 * tabDao method. get() keeps no instance, so the database provider's scoping determines whether
 * DAOs share one database.
 */
package cz.evlalio.cateringpos.di;

import cz.evlalio.cateringpos.data.db.CateringDatabase;
import cz.evlalio.cateringpos.data.db.TabDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppModule_TabDaoFactory implements Factory<TabDao> {
  private final Provider<CateringDatabase> dbProvider;

  public AppModule_TabDaoFactory(Provider<CateringDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public TabDao get() {
    return tabDao(dbProvider.get());
  }

  public static AppModule_TabDaoFactory create(Provider<CateringDatabase> dbProvider) {
    return new AppModule_TabDaoFactory(dbProvider);
  }

  public static AppModule_TabDaoFactory create(javax.inject.Provider<CateringDatabase> dbProvider) {
    // The javax.inject provider is adapted with Providers.asDaggerProvider, so the constructor
    // stays the single place that stores the provider.
    return new AppModule_TabDaoFactory(Providers.asDaggerProvider(dbProvider));
  }

  public static TabDao tabDao(CateringDatabase db) {
    // A null result from the module throws here instead of reaching the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.tabDao(db));
  }
}
