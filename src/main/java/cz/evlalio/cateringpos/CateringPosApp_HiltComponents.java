/*
 * Sets out the app's Hilt component tree as Dagger components and subcomponents nested in one
 * holder class. SingletonC is the root, and its modules include AppModule and the builder modules
 * for ActivityRetainedC and ServiceC. ActivityRetainedC leads on to ActivityC and ViewModelC,
 * ActivityC leads to FragmentC and ViewC, and FragmentC leads to ViewWithFragmentC. Each link is a
 * small module that names a child subcomponent and binds its Builder to Hilt's builder interface.
 * The parent exposes that builder to Hilt's component managers through the entry point interfaces
 * it implements.
 */
package cz.evlalio.cateringpos;

import cz.evlalio.cateringpos.di.AppModule;
import cz.evlalio.cateringpos.ui.AdminViewModel_HiltModules;
import cz.evlalio.cateringpos.ui.CloseoutViewModel_HiltModules;
import cz.evlalio.cateringpos.ui.MainActivity_GeneratedInjector;
import cz.evlalio.cateringpos.ui.SaleViewModel_HiltModules;
import cz.evlalio.cateringpos.ui.TabsViewModel_HiltModules;
import cz.evlalio.cateringpos.ui.VouchersViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.android.scopes.ActivityScoped;
import dagger.hilt.android.scopes.FragmentScoped;
import dagger.hilt.android.scopes.ServiceScoped;
import dagger.hilt.android.scopes.ViewModelScoped;
import dagger.hilt.android.scopes.ViewScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class CateringPosApp_HiltComponents {
  /**
   * The private constructor keeps the class from being instantiated, so it serves only as a
   * namespace for the nested types.
   */
  private CateringPosApp_HiltComponents() {
  }

  /**
   * Naming ViewWithFragmentC in subcomponents makes it a child of whichever component installs
   * this module, which here is only FragmentC.
   */
  @Module(
      subcomponents = CateringPosApp_HiltComponents.ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(CateringPosApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed on ActivityC, making FragmentC its child.
   */
  @Module(
      subcomponents = CateringPosApp_HiltComponents.FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(CateringPosApp_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed on ActivityC, making ViewC its child.
   */
  @Module(
      subcomponents = CateringPosApp_HiltComponents.ViewC.class
  )
  abstract interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(CateringPosApp_HiltComponents.ViewC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, so ViewModelC instances are created from the retained
   * component.
   */
  @Module(
      subcomponents = CateringPosApp_HiltComponents.ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(CateringPosApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed on ActivityRetainedC, making ActivityC its child.
   */
  @Module(
      subcomponents = CateringPosApp_HiltComponents.ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(CateringPosApp_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * Installed on SingletonC, linking the root to ActivityRetainedC.
   */
  @Module(
      subcomponents = CateringPosApp_HiltComponents.ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(CateringPosApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed on SingletonC, linking the root to ServiceC.
   */
  @Module(
      subcomponents = CateringPosApp_HiltComponents.ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(CateringPosApp_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * Leaf subcomponent with no modules of its own, so it offers only bindings inherited from its
   * ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder  {
    }
  }

  @Subcomponent(
      modules = CateringPosApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  @FragmentScoped
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder  {
    }
  }

  /**
   * View-level child of ActivityC that installs no modules of its own.
   */
  @Subcomponent
  @ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder  {
    }
  }

  @Subcomponent(
      modules = {
          AdminViewModel_HiltModules.BindsModule.class,
          CloseoutViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          SaleViewModel_HiltModules.BindsModule.class,
          TabsViewModel_HiltModules.BindsModule.class,
          VouchersViewModel_HiltModules.BindsModule.class
      }
  )
  @ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder  {
    }
  }

  /**
   * Activity-level subcomponent: implementing MainActivity_GeneratedInjector gives it the method
   * that injects MainActivity, and its other entry points hand out the FragmentC and ViewC
   * builders and the activity's default view model factory.
   */
  @Subcomponent(
      modules = {
          CateringPosApp_HiltComponents.FragmentCBuilderModule.class,
          CateringPosApp_HiltComponents.ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder  {
    }
  }

  /**
   * Sits between SingletonC and ActivityC and outlives activity recreation. It installs the key
   * modules of the same five view models whose binds modules appear in ViewModelC, so each view
   * model is listed in both places.
   */
  @Subcomponent(
      modules = {
          AdminViewModel_HiltModules.KeyModule.class,
          CateringPosApp_HiltComponents.ActivityCBuilderModule.class,
          CateringPosApp_HiltComponents.ViewModelCBuilderModule.class,
          CloseoutViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          SaleViewModel_HiltModules.KeyModule.class,
          TabsViewModel_HiltModules.KeyModule.class,
          VouchersViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder  {
    }
  }

  /**
   * Service-level child of SingletonC that installs no modules of its own.
   */
  @Subcomponent
  @ServiceScoped
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder  {
    }
  }

  @Singleton
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          CateringPosApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          CateringPosApp_HiltComponents.ServiceCBuilderModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class
      }
  )
  public abstract static class SingletonC implements CateringPosApp_GeneratedInjector, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, FragmentGetContextFix.FragmentGetContextFixEntryPoint, SingletonComponent, GeneratedComponent {
  }
}
