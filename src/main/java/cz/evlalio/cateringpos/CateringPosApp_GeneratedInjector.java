/*
 * Hilt entry point in the singleton component whose single method injects members into the
 * CateringPosApp application object.
 */
package cz.evlalio.cateringpos;

import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedEntryPoint;

@GeneratedEntryPoint
@InstallIn(SingletonComponent.class)
public interface CateringPosApp_GeneratedInjector {
  void injectCateringPosApp(CateringPosApp cateringPosApp);
}
