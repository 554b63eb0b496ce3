/*
 * Builds CloseoutRepository objects for Dagger from a SaleDao provider and a VoucherRepository
 * provider.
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
public final class CloseoutRepository_Factory implements Factory<CloseoutRepository> {
  private final Provider<SaleDao> saleDaoProvider;

  private final Provider<VoucherRepository> voucherRepositoryProvider;

  public CloseoutRepository_Factory(Provider<SaleDao> saleDaoProvider,
      Provider<VoucherRepository> voucherRepositoryProvider) {
    this.saleDaoProvider = saleDaoProvider;
    this.voucherRepositoryProvider = voucherRepositoryProvider;
  }

  // Each call asks both providers for a value and constructs a new repository; nothing is cached
  // here, so sharing one instance depends on how the caller wraps this factory.
  @Override
  public CloseoutRepository get() {
    return newInstance(saleDaoProvider.get(), voucherRepositoryProvider.get());
  }

  public static CloseoutRepository_Factory create(Provider<SaleDao> saleDaoProvider,
      Provider<VoucherRepository> voucherRepositoryProvider) {
    return new CloseoutRepository_Factory(saleDaoProvider, voucherRepositoryProvider);
  }

  // Overload for javax.inject providers, each adapted with Providers.asDaggerProvider and passed
  // to the same constructor.
  public static CloseoutRepository_Factory create(
      javax.inject.Provider<SaleDao> saleDaoProvider,
      javax.inject.Provider<VoucherRepository> voucherRepositoryProvider) {
    return new CloseoutRepository_Factory(Providers.asDaggerProvider(saleDaoProvider), Providers.asDaggerProvider(voucherRepositoryProvider));
  }

  // Direct construction from ready dependencies, also used by get.
  public static CloseoutRepository newInstance(SaleDao saleDao,
      VoucherRepository voucherRepository) {
    return new CloseoutRepository(saleDao, voucherRepository);
  }
}
