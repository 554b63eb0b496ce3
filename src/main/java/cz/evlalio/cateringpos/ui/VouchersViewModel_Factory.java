/*
 * Builds VouchersViewModel instances from a Context provider and a VoucherRepository provider,
 * both resolved only inside get(). The javax.inject create overload wraps each provider with
 * Providers.asDaggerProvider before calling the constructor. newInstance is the only call site of
 * the VouchersViewModel constructor.
 */
package cz.evlalio.cateringpos.ui;

import android.content.Context;

import cz.evlalio.cateringpos.data.VoucherRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class VouchersViewModel_Factory implements Factory<VouchersViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<VoucherRepository> voucherRepositoryProvider;

  public VouchersViewModel_Factory(Provider<Context> contextProvider,
      Provider<VoucherRepository> voucherRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.voucherRepositoryProvider = voucherRepositoryProvider;
  }

  /**
   * Resolves the Context first and then the repository, matching the constructor's parameter
   * order. Each call creates a new view model.
   */
  @Override
  public VouchersViewModel get() {
    return newInstance(contextProvider.get(), voucherRepositoryProvider.get());
  }

  /**
   * Both parameter types differ, so passing them in the wrong order fails to compile.
   */
  public static VouchersViewModel_Factory create(javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<VoucherRepository> voucherRepositoryProvider) {
    return new VouchersViewModel_Factory(Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(voucherRepositoryProvider));
  }

  public static VouchersViewModel_Factory create(Provider<Context> contextProvider,
      Provider<VoucherRepository> voucherRepositoryProvider) {
    return new VouchersViewModel_Factory(contextProvider, voucherRepositoryProvider);
  }

  public static VouchersViewModel newInstance(Context context,
      VoucherRepository voucherRepository) {
    return new VouchersViewModel(context, voucherRepository);
  }
}
