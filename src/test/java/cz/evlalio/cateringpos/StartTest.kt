/*
 * Lets the compose rule start MainActivity itself. It checks that the home screen shows the day's
 * sales, that the till opens and back returns home, and that the application's name and theme
 * resolve from resources.
 */
package cz.evlalio.cateringpos

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import cz.evlalio.cateringpos.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test fun homeScreenShowsTodayAndBackReturnsHome() {
        rule.onNodeWithText("PRODÁNO DNES").assertExists()
        rule.onNodeWithText("Objednávek").assertExists()
        rule.onNodeWithText("KASA").performClick()
        rule.onNodeWithText("Burger").assertExists()
        // Back is dispatched inside the activity, and the next assertion holds only if the app's
        // back handling leads from the till to the home screen.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.onNodeWithText("PRODÁNO DNES").assertExists()
        // A default uncaught exception handler must be installed once the app is running.
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler())
        // R.java's ids are the ones in the resource table that aapt built.
        val app = ApplicationProvider.getApplicationContext<CateringPosApp>()
        assertEquals("Catering POS", app.getString(R.string.app_name))
        assertEquals(R.style.Theme_CateringPOS, app.applicationInfo.theme)
    }
}
