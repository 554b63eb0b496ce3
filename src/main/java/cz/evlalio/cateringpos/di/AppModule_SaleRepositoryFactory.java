/*
 * Builds a SaleRepository from a SaleDao and the device ID string. Both are fetched from their
 * providers on each get() and handed to the module's saleRepository method in that order. No
 * repository is kept here, so any reuse across injections depends on how this factory is wrapped
 * where it is registered.
 */
package cz.evlalio.cateringpos.di;

import cz.evlalio.cateringpos.data.SaleRepository;
import cz.evlalio.cateringpos.data.db.SaleDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppModule_SaleRepositoryFactory implements Factory<SaleRepository> {
  private final Provider<SaleDao> saleDaoProvider;

  /**
   * A plain String provider; the type alone says nothing about which String binding is supplied,
   * so the wiring in create decides that it is the device ID.
   */
  private final Provider<String> deviceIdProvider;

  public AppModule_SaleRepositoryFactory(Provider<SaleDao> saleDaoProvider,
      Provider<String> deviceIdProvider) {
    this.saleDaoProvider = saleDaoProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public SaleRepository get() {
    // Each get() queries the DAO provider first and the device ID provider second. If the DAO
    // provider throws, the device ID is never requested.
    return saleRepository(saleDaoProvider.get(), deviceIdProvider.get());
  }

  public static AppModule_SaleRepositoryFactory create(Provider<SaleDao> saleDaoProvider,
      Provider<String> deviceIdProvider) {
    return new AppModule_SaleRepositoryFactory(saleDaoProvider, deviceIdProvider);
  }

  public static AppModule_SaleRepositoryFactory create(
      javax.inject.Provider<SaleDao> saleDaoProvider,
      javax.inject.Provider<String> deviceIdProvider) {
    return new AppModule_SaleRepositoryFactory(Providers.asDaggerProvider(saleDaoProvider), Providers.asDaggerProvider(deviceIdProvider));
  }

  public static SaleRepository saleRepository(SaleDao saleDao, String deviceId) {
    // Throws if the module returns null, so SaleRepository consumers never receive null from this
    // binding.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.saleRepository(saleDao, deviceId));
  }
}
