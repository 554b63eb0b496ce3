/*
 * Supplies the application's singleton dependency component and injects the application from it
 * once, before Application.onCreate runs. The component manager gets the component from the
 * supplier, which passes the application in as its context module. Both generatedComponent() and
 * hiltInternalInject() reach the component through componentManager().
 */
package cz.evlalio.cateringpos;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of the @HiltAndroidApp application: it builds the singleton component and injects the
 * application from it before onCreate runs.
 */
public abstract class Hilt_CateringPosApp extends Application implements GeneratedComponentManagerHolder {
  /**
   * Set before the injection call, so a repeated call injects nothing.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerCateringPosApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_CateringPosApp.this)).build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Runs ahead of super.onCreate, so injected fields are already set by the time this method
    // returns to a subclass's onCreate.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((CateringPosApp_GeneratedInjector) generatedComponent()).injectCateringPosApp(UnsafeCasts.<CateringPosApp>unsafeCast(this));
    }
  }
}
