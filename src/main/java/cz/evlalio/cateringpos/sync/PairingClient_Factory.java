/*
 * Creates a PairingClient by calling its constructor directly with the device ID from the
 * provider. Unlike the module-backed factories, there is no module call and no null check, because
 * a constructor cannot return null.
 */
package cz.evlalio.cateringpos.sync;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PairingClient_Factory implements Factory<PairingClient> {
  private final Provider<String> deviceIdProvider;

  public PairingClient_Factory(Provider<String> deviceIdProvider) {
    this.deviceIdProvider = deviceIdProvider;
  }

  @Override
  public PairingClient get() {
    // A new PairingClient is built on each call, and the device ID is re-read from the provider
    // each time.
    return newInstance(deviceIdProvider.get());
  }

  public static PairingClient_Factory create(Provider<String> deviceIdProvider) {
    return new PairingClient_Factory(deviceIdProvider);
  }

  public static PairingClient_Factory create(javax.inject.Provider<String> deviceIdProvider) {
    return new PairingClient_Factory(Providers.asDaggerProvider(deviceIdProvider));
  }

  /**
   * Static helper for callers that already hold a device ID; it passes the value on unchecked, so
   * a null argument reaches the constructor.
   */
  public static PairingClient newInstance(String deviceId) {
    return new PairingClient(deviceId);
  }
}
