/*
 * Dagger factory that creates a ProductImageStore from a Context supplied by a provider.
 */
package cz.evlalio.cateringpos.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ProductImageStore_Factory implements Factory<ProductImageStore> {
  private final Provider<Context> contextProvider;

  public ProductImageStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Reads the Context from the provider on every call and returns a new store each time.
  @Override
  public ProductImageStore get() {
    return newInstance(contextProvider.get());
  }

  public static ProductImageStore_Factory create(Provider<Context> contextProvider) {
    return new ProductImageStore_Factory(contextProvider);
  }

  // Accepts a javax.inject provider and wraps it with Providers.asDaggerProvider before delegating
  // to the constructor.
  public static ProductImageStore_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new ProductImageStore_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static ProductImageStore newInstance(Context context) {
    return new ProductImageStore(context);
  }
}
