/*
 * Builds CloseoutViewModel instances from a single CloseoutRepository provider, which is read only
 * when get() runs. Either create overload returns the same kind of factory; the javax.inject one
 * first wraps its provider with Providers.asDaggerProvider. newInstance is the only call site of
 * the constructor.
 */
package cz.evlalio.cateringpos.ui;

import cz.evlalio.cateringpos.data.CloseoutRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class CloseoutViewModel_Factory implements Factory<CloseoutViewModel> {
  private final Provider<CloseoutRepository> closeoutRepositoryProvider;

  public CloseoutViewModel_Factory(Provider<CloseoutRepository> closeoutRepositoryProvider) {
    this.closeoutRepositoryProvider = closeoutRepositoryProvider;
  }

  /**
   * Each call reads the provider again, so whether the repository is shared follows that
   * provider's scope.
   */
  @Override
  public CloseoutViewModel get() {
    return newInstance(closeoutRepositoryProvider.get());
  }

  public static CloseoutViewModel_Factory create(
      javax.inject.Provider<CloseoutRepository> closeoutRepositoryProvider) {
    return new CloseoutViewModel_Factory(Providers.asDaggerProvider(closeoutRepositoryProvider));
  }

  public static CloseoutViewModel_Factory create(
      Provider<CloseoutRepository> closeoutRepositoryProvider) {
    return new CloseoutViewModel_Factory(closeoutRepositoryProvider);
  }

  public static CloseoutViewModel newInstance(CloseoutRepository closeoutRepository) {
    return new CloseoutViewModel(closeoutRepository);
  }
}
