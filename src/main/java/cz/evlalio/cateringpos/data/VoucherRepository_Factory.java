/*
 * Dagger factory that builds VoucherRepository objects, each wrapping a VoucherDao obtained from a
 * provider.
 */
package cz.evlalio.cateringpos.data;

import cz.evlalio.cateringpos.data.db.VoucherDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VoucherRepository_Factory implements Factory<VoucherRepository> {
  private final Provider<VoucherDao> voucherDaoProvider;

  public VoucherRepository_Factory(Provider<VoucherDao> voucherDaoProvider) {
    this.voucherDaoProvider = voucherDaoProvider;
  }

  // Constructs a new repository on each call and keeps no reference to it.
  @Override
  public VoucherRepository get() {
    return newInstance(voucherDaoProvider.get());
  }

  public static VoucherRepository_Factory create(Provider<VoucherDao> voucherDaoProvider) {
    return new VoucherRepository_Factory(voucherDaoProvider);
  }

  // javax.inject variant of create, which converts the provider with Providers.asDaggerProvider.
  public static VoucherRepository_Factory create(
      javax.inject.Provider<VoucherDao> voucherDaoProvider) {
    return new VoucherRepository_Factory(Providers.asDaggerProvider(voucherDaoProvider));
  }

  // Lets callers that already hold a VoucherDao build the repository without a provider.
  public static VoucherRepository newInstance(VoucherDao voucherDao) {
    return new VoucherRepository(voucherDao);
  }
}
