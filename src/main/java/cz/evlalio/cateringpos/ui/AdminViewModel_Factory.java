/*
 * Builds AdminViewModel instances for Dagger. It keeps one provider for each of the five
 * constructor dependencies and resolves them only when get() runs. Both create overloads end in
 * the same constructor, and the javax.inject overload first adapts its providers. newInstance is
 * the only place that calls the AdminViewModel constructor. Adding or removing a dependency
 * therefore means editing the fields, the constructor, both create methods, get() and newInstance
 * together, in one argument order.
 */
package cz.evlalio.cateringpos.ui;

import android.content.Context;

import cz.evlalio.cateringpos.data.SettingsRepository;
import cz.evlalio.cateringpos.data.db.ProductDao;
import cz.evlalio.cateringpos.sync.PairingClient;
import cz.evlalio.cateringpos.sync.SyncClient;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AdminViewModel_Factory implements Factory<AdminViewModel> {
  /**
   * Providers are kept instead of resolved values, so nothing is fetched until get() runs.
   */
  private final Provider<ProductDao> productDaoProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<SyncClient> syncClientProvider;

  private final Provider<PairingClient> pairingClientProvider;

  private final Provider<Context> contextProvider;

  public AdminViewModel_Factory(Provider<ProductDao> productDaoProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SyncClient> syncClientProvider, Provider<PairingClient> pairingClientProvider,
      Provider<Context> contextProvider) {
    this.productDaoProvider = productDaoProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.syncClientProvider = syncClientProvider;
    this.pairingClientProvider = pairingClientProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call asks all five providers once, in field order, and passes the results straight to
   * newInstance. Whether the view model gets shared or fresh dependencies depends on how each
   * provider is scoped.
   */
  @Override
  public AdminViewModel get() {
    return newInstance(productDaoProvider.get(), settingsRepositoryProvider.get(), syncClientProvider.get(), pairingClientProvider.get(), contextProvider.get());
  }

  /**
   * Wraps each javax.inject.Provider with Providers.asDaggerProvider, so this overload yields the
   * same factory as the Dagger overload below.
   */
  public static AdminViewModel_Factory create(
      javax.inject.Provider<ProductDao> productDaoProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<SyncClient> syncClientProvider,
      javax.inject.Provider<PairingClient> pairingClientProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new AdminViewModel_Factory(Providers.asDaggerProvider(productDaoProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(syncClientProvider), Providers.asDaggerProvider(pairingClientProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static AdminViewModel_Factory create(Provider<ProductDao> productDaoProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<SyncClient> syncClientProvider, Provider<PairingClient> pairingClientProvider,
      Provider<Context> contextProvider) {
    return new AdminViewModel_Factory(productDaoProvider, settingsRepositoryProvider, syncClientProvider, pairingClientProvider, contextProvider);
  }

  /**
   * Static, so a caller that already holds the five dependencies can build the view model without
   * any provider.
   */
  public static AdminViewModel newInstance(ProductDao productDao,
      SettingsRepository settingsRepository, SyncClient syncClient, PairingClient pairingClient,
      Context context) {
    return new AdminViewModel(productDao, settingsRepository, syncClient, pairingClient, context);
  }
}
