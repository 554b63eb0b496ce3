/*
 * Launches the whole app through AppHarness under Robolectric with native graphics on a fixed
 * phone-sized screen. It waits until the home screen's sales heading appears, prints every text in
 * the semantics tree, then draws the activity's decor view into a bitmap and writes it as a PNG.
 * The compose rule is empty, so it only observes the activity AppHarness started, and
 * AppHarness.closeAll tears that activity down after the test.
 */
package cz.evlalio.cateringpos

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start in Robolectric (README: `mvn -B test -Dtest=StartApp ...`): Android creates
 * CateringPosApp and MainActivity, the texts of the screen shown are printed, and a PNG of it is
 * written to target/start.png (or -Dstart.png=FILE).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    @get:Rule val rule = createEmptyComposeRule()

    @After fun close() = AppHarness.closeAll()

    @Test fun start() {
        val scenario = AppHarness.launch()
        rule.waitForText("PRODÁNO DNES")
        rule.waitForIdle()
        println("== screen texts ==")
        // The unmerged tree keeps each node's own text, so labels merged into a button are printed
        // separately.
        texts(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println(it) }
        val png = File(System.getProperty("start.png", "target/start.png"))
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("== screenshot: ${png.absolutePath} ==")
    }

    /**
     * Pre-order walk: a node's own text values come before those of its children, depth first, so
     * the output follows the tree's order.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
}
