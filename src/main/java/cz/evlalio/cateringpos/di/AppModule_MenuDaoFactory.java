/*
 * Turns a CateringDatabase from its provider into a MenuDao via the module's menuDao method. The
 * database is requested on every get(), so whether successive DAOs share one database depends on
 * how that provider is scoped, not on this class.
 */
package cz.evlalio.cateringpos.di;

import cz.evlalio.cateringpos.data.db.CateringDatabase;
import cz.evlalio.cateringpos.data.db.MenuDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppModule_MenuDaoFactory implements Factory<MenuDao> {
  private final Provider<CateringDatabase> dbProvider;

  public AppModule_MenuDaoFactory(Provider<CateringDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public MenuDao get() {
    return menuDao(dbProvider.get());
  }

  public static AppModule_MenuDaoFactory create(Provider<CateringDatabase> dbProvider) {
    return new AppModule_MenuDaoFactory(dbProvider);
  }

  /**
   * Accepts a javax.inject provider and wraps it with Providers.asDaggerProvider, so both create
   * paths build the same kind of factory.
   */
  public static AppModule_MenuDaoFactory create(javax.inject.Provider<CateringDatabase> dbProvider) {
    return new AppModule_MenuDaoFactory(Providers.asDaggerProvider(dbProvider));
  }

  public static MenuDao menuDao(CateringDatabase db) {
    // Throws if the module yields null rather than passing null on to the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.menuDao(db));
  }
}
