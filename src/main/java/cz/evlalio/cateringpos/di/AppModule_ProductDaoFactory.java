/*
 * Produces a ProductDao by asking the database provider for a CateringDatabase and passing it to
 * the module's productDao method. No instance is cached here, so every get() makes a fresh
 * database request and module call.
 */
package cz.evlalio.cateringpos.di;

import cz.evlalio.cateringpos.data.db.CateringDatabase;
import cz.evlalio.cateringpos.data.db.ProductDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppModule_ProductDaoFactory implements Factory<ProductDao> {
  private final Provider<CateringDatabase> dbProvider;

  public AppModule_ProductDaoFactory(Provider<CateringDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ProductDao get() {
    return productDao(dbProvider.get());
  }

  public static AppModule_ProductDaoFactory create(Provider<CateringDatabase> dbProvider) {
    return new AppModule_ProductDaoFactory(dbProvider);
  }

  /**
   * Wraps a javax.inject provider into Dagger's Provider type before it reaches the constructor,
   * so get() behaves the same whichever overload built the factory.
   */
  public static AppModule_ProductDaoFactory create(javax.inject.Provider<CateringDatabase> dbProvider) {
    return new AppModule_ProductDaoFactory(Providers.asDaggerProvider(dbProvider));
  }

  public static ProductDao productDao(CateringDatabase db) {
    // Fails fast with an exception when the module returns null, so ProductDao consumers always
    // receive a non-null value.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.productDao(db));
  }
}
