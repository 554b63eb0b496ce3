/*
 * Dagger factory that creates a SaleRepository from a SaleDao and a device id String, each read
 * from its own provider.
 */
package cz.evlalio.cateringpos.data;

import cz.evlalio.cateringpos.data.db.SaleDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SaleRepository_Factory implements Factory<SaleRepository> {
  private final Provider<SaleDao> saleDaoProvider;

  // A plain String binding, so which String is injected depends on the binding that supplies this
  // provider, not on this class.
  private final Provider<String> deviceIdProvider;

  public SaleRepository_Factory(Provider<SaleDao> saleDaoProvider,
      Provider<String> deviceIdProvider) {
    this.saleDaoProvider = saleDaoProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  // Both providers are queried on each call, DAO first and then device id, and a new repository is
  // returned every time.
  @Override
  public SaleRepository get() {
    return newInstance(saleDaoProvider.get(), deviceIdProvider.get());
  }

  public static SaleRepository_Factory create(Provider<SaleDao> saleDaoProvider,
      Provider<String> deviceIdProvider) {
    return new SaleRepository_Factory(saleDaoProvider, deviceIdProvider);
  }

  // javax.inject variant of create that converts both providers with Providers.asDaggerProvider.
  public static SaleRepository_Factory create(javax.inject.Provider<SaleDao> saleDaoProvider,
      javax.inject.Provider<String> deviceIdProvider) {
    return new SaleRepository_Factory(Providers.asDaggerProvider(saleDaoProvider), Providers.asDaggerProvider(deviceIdProvider));
  }

  public static SaleRepository newInstance(SaleDao saleDao, String deviceId) {
    return new SaleRepository(saleDao, deviceId);
  }
}
