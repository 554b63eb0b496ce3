/*
 * Builds a SyncClient from eight dependencies: five DAOs (sale, voucher, product, menu and tab),
 * the settings repository, the product image store and the device ID string. The factory stores
 * one provider per dependency. get() asks each provider once and passes the results straight to
 * the constructor through newInstance. Nothing is cached, so every get() yields a new SyncClient,
 * while the DAOs it receives may or may not be shared depending on their own providers.
 */
package cz.evlalio.cateringpos.sync;

import cz.evlalio.cateringpos.data.ProductImageStore;
import cz.evlalio.cateringpos.data.SettingsRepository;
import cz.evlalio.cateringpos.data.db.MenuDao;
import cz.evlalio.cateringpos.data.db.ProductDao;
import cz.evlalio.cateringpos.data.db.SaleDao;
import cz.evlalio.cateringpos.data.db.TabDao;
import cz.evlalio.cateringpos.data.db.VoucherDao;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class SyncClient_Factory implements Factory<SyncClient> {
  private final Provider<SaleDao> saleDaoProvider;

  private final Provider<VoucherDao> voucherDaoProvider;

  private final Provider<ProductDao> productDaoProvider;

  private final Provider<MenuDao> menuDaoProvider;

  private final Provider<TabDao> tabDaoProvider;

  private final Provider<SettingsRepository> settingsRepositoryProvider;

  private final Provider<ProductImageStore> productImageStoreProvider;

  /**
   * The only untyped String input; type checking cannot tell it apart from any other String, so
   * the argument supplied in create must be the device ID binding.
   */
  private final Provider<String> deviceIdProvider;

  /**
   * The parameter order here matches newInstance and the SyncClient constructor. Both create
   * overloads pass arguments in this same sequence, so reordering one of them without the others
   * would mismatch same-typed positions only at the String slot.
   */
  public SyncClient_Factory(Provider<SaleDao> saleDaoProvider, Provider<VoucherDao> voucherDaoProvider,
      Provider<ProductDao> productDaoProvider, Provider<MenuDao> menuDaoProvider,
      Provider<TabDao> tabDaoProvider, Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ProductImageStore> productImageStoreProvider, Provider<String> deviceIdProvider) {
    this.saleDaoProvider = saleDaoProvider;
    this.voucherDaoProvider = voucherDaoProvider;
    this.productDaoProvider = productDaoProvider;
    this.menuDaoProvider = menuDaoProvider;
    this.tabDaoProvider = tabDaoProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.productImageStoreProvider = productImageStoreProvider;
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public SyncClient get() {
    // Providers are called left to right in argument order, once per get(). If one throws,
    // construction stops and the providers after it are never queried.
    return newInstance(saleDaoProvider.get(), voucherDaoProvider.get(), productDaoProvider.get(), menuDaoProvider.get(), tabDaoProvider.get(), settingsRepositoryProvider.get(), productImageStoreProvider.get(), deviceIdProvider.get());
  }

  public static SyncClient_Factory create(Provider<SaleDao> saleDaoProvider,
      Provider<VoucherDao> voucherDaoProvider, Provider<ProductDao> productDaoProvider,
      Provider<MenuDao> menuDaoProvider, Provider<TabDao> tabDaoProvider,
      Provider<SettingsRepository> settingsRepositoryProvider,
      Provider<ProductImageStore> productImageStoreProvider, Provider<String> deviceIdProvider) {
    return new SyncClient_Factory(saleDaoProvider, voucherDaoProvider, productDaoProvider, menuDaoProvider, tabDaoProvider, settingsRepositoryProvider, productImageStoreProvider, deviceIdProvider);
  }

  /**
   * javax.inject overload: each of the eight arguments is wrapped by Providers.asDaggerProvider,
   * so the resulting factory behaves the same as one built through the other create.
   */
  public static SyncClient_Factory create(javax.inject.Provider<SaleDao> saleDaoProvider,
      javax.inject.Provider<VoucherDao> voucherDaoProvider,
      javax.inject.Provider<ProductDao> productDaoProvider,
      javax.inject.Provider<MenuDao> menuDaoProvider, javax.inject.Provider<TabDao> tabDaoProvider,
      javax.inject.Provider<SettingsRepository> settingsRepositoryProvider,
      javax.inject.Provider<ProductImageStore> productImageStoreProvider,
      javax.inject.Provider<String> deviceIdProvider) {
    return new SyncClient_Factory(Providers.asDaggerProvider(saleDaoProvider), Providers.asDaggerProvider(voucherDaoProvider), Providers.asDaggerProvider(productDaoProvider), Providers.asDaggerProvider(menuDaoProvider), Providers.asDaggerProvider(tabDaoProvider), Providers.asDaggerProvider(settingsRepositoryProvider), Providers.asDaggerProvider(productImageStoreProvider), Providers.asDaggerProvider(deviceIdProvider));
  }

  /**
   * Static path used by get() and available to code that already holds all eight values. It
   * performs no null checks, so any null argument is passed to the SyncClient constructor
   * unchanged.
   */
  public static SyncClient newInstance(SaleDao saleDao, VoucherDao voucherDao, ProductDao productDao,
      MenuDao menuDao, TabDao tabDao, SettingsRepository settingsRepository,
      ProductImageStore productImageStore, String deviceId) {
    return new SyncClient(saleDao, voucherDao, productDao, menuDao, tabDao, settingsRepository, productImageStore, deviceId);
  }
}
