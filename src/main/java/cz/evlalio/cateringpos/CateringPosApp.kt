/*
 * Hilt application class whose onCreate installs the crash logger after superclass setup.
 */
package cz.evlalio.cateringpos

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class CateringPosApp : Hilt_CateringPosApp() {
    override fun onCreate() {
        super.onCreate()
        CrashLog.install(this)
    }
}
