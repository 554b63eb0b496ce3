/*
 * Produces a VoucherDao: get() asks the database provider for a CateringDatabase and passes it to
 * the module's voucherDao method. Nothing is cached, so each call repeats the database request and
 * the module call.
 */
package cz.evlalio.cateringpos.di;

import cz.evlalio.cateringpos.data.db.CateringDatabase;
import cz.evlalio.cateringpos.data.db.VoucherDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppModule_VoucherDaoFactory implements Factory<VoucherDao> {
  private final Provider<CateringDatabase> dbProvider;

  public AppModule_VoucherDaoFactory(Provider<CateringDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public VoucherDao get() {
    return voucherDao(dbProvider.get());
  }

  public static AppModule_VoucherDaoFactory create(Provider<CateringDatabase> dbProvider) {
    return new AppModule_VoucherDaoFactory(dbProvider);
  }

  public static AppModule_VoucherDaoFactory create(javax.inject.Provider<CateringDatabase> dbProvider) {
    // Same factory as the other overload once the javax.inject provider is wrapped by
    // Providers.asDaggerProvider.
    return new AppModule_VoucherDaoFactory(Providers.asDaggerProvider(dbProvider));
  }

  public static VoucherDao voucherDao(CateringDatabase db) {
    // Throws when the module returns null, so VoucherDao users always get a non-null value; get()
    // goes through this same check.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.voucherDao(db));
  }
}
