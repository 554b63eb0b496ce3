/*
 * Produces a SaleDao from the CateringDatabase provider through the module's saleDao method. get()
 * stores nothing: each call requests the database again, and any sharing of DAOs comes from the
 * provider's scope.
 */
package cz.evlalio.cateringpos.di;

import cz.evlalio.cateringpos.data.db.CateringDatabase;
import cz.evlalio.cateringpos.data.db.SaleDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppModule_SaleDaoFactory implements Factory<SaleDao> {
  private final Provider<CateringDatabase> dbProvider;

  public AppModule_SaleDaoFactory(Provider<CateringDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public SaleDao get() {
    return saleDao(dbProvider.get());
  }

  public static AppModule_SaleDaoFactory create(Provider<CateringDatabase> dbProvider) {
    return new AppModule_SaleDaoFactory(dbProvider);
  }

  public static AppModule_SaleDaoFactory create(javax.inject.Provider<CateringDatabase> dbProvider) {
    return new AppModule_SaleDaoFactory(Providers.asDaggerProvider(dbProvider));
  }

  /**
   * Static path for code that already holds a database and has no factory; it applies the same
   * null check as get(), which calls it.
   */
  public static SaleDao saleDao(CateringDatabase db) {
    // checkNotNullFromProvides throws on a null return from the module.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.saleDao(db));
  }
}
