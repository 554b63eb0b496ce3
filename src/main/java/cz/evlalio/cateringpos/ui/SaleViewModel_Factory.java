/*
 * Builds SaleViewModel instances for Dagger from nine dependency providers: two DAOs, four
 * repositories, the sync client, an Android Context and the product image store. The providers are
 * stored at construction and resolved only inside get(). get() hands the nine results to
 * newInstance, the only caller of the SaleViewModel constructor. The javax.inject create overload
 * wraps every provider with Providers.asDaggerProvider and then works like the Dagger overload.
 */
package cz.evlalio.cateringpos.ui;

import android.content.Context;

import cz.evlalio.cateringpos.data.ProductImageStore;
import cz.evlalio.cateringpos.data.SaleRepository;
import cz.evlalio.cateringpos.data.SettingsRepository;
import cz.evlalio.cateringpos.data.TabRepository;
import cz.evlalio.cateringpos.data.VoucherRepository;
import cz.evlalio.cateringpos.data.db.MenuDao;
import cz.evlalio.cateringpos.data.db.ProductDao;
import cz.evlalio.cateringpos.sync.SyncClient;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SaleViewModel_Factory implements Factory<SaleViewModel> {
  /**
   * One field for each SaleViewModel constructor parameter. Their order matches the order in which
   * get() resolves them and newInstance receives them.
   */
  private final Provider<ProductDao> productDaoProvider;

  private final Provider<MenuDao> menuDaoProvider;

  private final Provider<SaleRepository> saleRepositoryProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<TabRepository> tabRepositoryProvider;

  private final Provider<VoucherRepository> voucherRepositoryProvider;

  private final Provider<SyncClient> syncClientProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ProductImageStore> productImageStoreProvider;

  /**
   * Only stores the providers; no dependency is created here.
   */
  public SaleViewModel_Factory(Provider<ProductDao> productDaoProvider,
      Provider<MenuDao> menuDaoProvider, Provider<SaleRepository> saleRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TabRepository> tabRepositoryProvider,
      Provider<VoucherRepository> voucherRepositoryProvider,
      Provider<SyncClient> syncClientProvider, Provider<Context> contextProvider,
      Provider<ProductImageStore> productImageStoreProvider) {
    this.productDaoProvider = productDaoProvider;
    this.menuDaoProvider = menuDaoProvider;
    this.saleRepositoryProvider = saleRepositoryProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.tabRepositoryProvider = tabRepositoryProvider;
    this.voucherRepositoryProvider = voucherRepositoryProvider;
    this.syncClientProvider = syncClientProvider;
    this.contextProvider = contextProvider;
    this.productImageStoreProvider = productImageStoreProvider;
  }

  /**
   * Resolves each provider exactly once per call, from productDao through productImageStore. Two
   * calls give two separate SaleViewModel instances, while whether their dependencies are shared
   * depends on each provider's scope.
   */
  @Override
  public SaleViewModel get() {
    return newInstance(productDaoProvider.get(), menuDaoProvider.get(), saleRepositoryProvider.get(), settingsRepositoryProvider.get(), tabRepositoryProvider.get(), voucherRepositoryProvider.get(), syncClientProvider.get(), contextProvider.get(), productImageStoreProvider.get());
  }

  /**
   * Adapts each javax.inject.Provider with Providers.asDaggerProvider, keeping the same nine-slot
   * order, then delegates to the constructor.
   */
  public static SaleViewModel_Factory create(javax.inject.Provider<ProductDao> productDaoProvider,
      javax.inject.Provider<MenuDao> menuDaoProvider,
      javax.inject.Provider<SaleRepository> saleRepositoryProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<TabRepository> tabRepositoryProvider,
      javax.inject.Provider<VoucherRepository> voucherRepositoryProvider,
      javax.inject.Provider<SyncClient> syncClientProvider,
      javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<ProductImageStore> productImageStoreProvider) {
    return new SaleViewModel_Factory(Providers.asDaggerProvider(productDaoProvider), Providers.asDaggerProvider(menuDaoProvider), Providers.asDaggerProvider(saleRepositoryProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(tabRepositoryProvider), Providers.asDaggerProvider(voucherRepositoryProvider), Providers.asDaggerProvider(syncClientProvider), Providers.asDaggerProvider(contextProvider), Providers.asDaggerProvider(productImageStoreProvider));
  }

  /**
   * Takes Dagger providers directly, so no wrapping is needed. Every parameter type is distinct,
   * so putting arguments out of order here or in newInstance fails to compile instead of wiring
   * the wrong dependency.
   */
  public static SaleViewModel_Factory create(Provider<ProductDao> productDaoProvider,
      Provider<MenuDao> menuDaoProvider, Provider<SaleRepository> saleRepositoryProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<TabRepository> tabRepositoryProvider,
      Provider<VoucherRepository> voucherRepositoryProvider,
      Provider<SyncClient> syncClientProvider, Provider<Context> contextProvider,
      Provider<ProductImageStore> productImageStoreProvider) {
    return new SaleViewModel_Factory(productDaoProvider, menuDaoProvider, saleRepositoryProvider, settingsRepositoryProvider, tabRepositoryProvider, voucherRepositoryProvider, syncClientProvider, contextProvider, productImageStoreProvider);
  }

  /**
   * Static, so a caller that already holds all nine dependencies can build the view model without
   * providers.
   */
  public static SaleViewModel newInstance(ProductDao productDao, MenuDao menuDao,
      SaleRepository saleRepository, SettingsRepository settingsRepository,
      TabRepository tabRepository, VoucherRepository voucherRepository, SyncClient syncClient,
      Context context, ProductImageStore productImageStore) {
    return new SaleViewModel(productDao, menuDao, saleRepository, settingsRepository, tabRepository, voucherRepository, syncClient, context, productImageStore);
  }
}
