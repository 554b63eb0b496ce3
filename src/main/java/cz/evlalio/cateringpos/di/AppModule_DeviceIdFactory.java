/*
 * Supplies the device ID string to the graph. get() fetches a Context and passes it to the
 * module's deviceId method, and keeps no copy of its own, so the module decides the value on every
 * call.
 */
package cz.evlalio.cateringpos.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class AppModule_DeviceIdFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public AppModule_DeviceIdFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public String get() {
    return deviceId(contextProvider.get());
  }

  public static AppModule_DeviceIdFactory create(Provider<Context> contextProvider) {
    return new AppModule_DeviceIdFactory(contextProvider);
  }

  public static AppModule_DeviceIdFactory create(javax.inject.Provider<Context> contextProvider) {
    // javax.inject overload: the provider is wrapped by Providers.asDaggerProvider so that the
    // single constructor only ever sees Dagger's Provider type.
    return new AppModule_DeviceIdFactory(Providers.asDaggerProvider(contextProvider));
  }

  public static String deviceId(Context context) {
    // A null ID from the module throws here, so classes injected with this String never receive
    // null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.deviceId(context));
  }
}
