/*
 * Declares the method a component implements to inject a MainActivity.
 */
package cz.evlalio.cateringpos.ui;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
