/*
 * Supplies a CateringDatabase to Dagger's object graph. get() pulls a Context from the stored
 * provider and hands it to the module's database method. Nothing is kept between calls, so each
 * get() repeats both the Context lookup and the module call.
 */
package cz.evlalio.cateringpos.di;

import android.content.Context;

import cz.evlalio.cateringpos.data.db.CateringDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppModule_DatabaseFactory implements Factory<CateringDatabase> {
  private final Provider<Context> contextProvider;

  public AppModule_DatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CateringDatabase get() {
    // The Context is fetched at call time rather than at construction, so the provider is not
    // touched until a database is first requested.
    return database(contextProvider.get());
  }

  public static AppModule_DatabaseFactory create(Provider<Context> contextProvider) {
    return new AppModule_DatabaseFactory(contextProvider);
  }

  public static AppModule_DatabaseFactory create(javax.inject.Provider<Context> contextProvider) {
    return new AppModule_DatabaseFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static CateringDatabase database(Context context) {
    // checkNotNullFromProvides throws if the module returns null, so a null database fails here
    // instead of at its first use.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.database(context));
  }
}
