package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import testing.VkTestApi
import java.io.File

/**
 * The app's start here (not a test; the suite leaves it out): Robolectric, the app's host, creates
 * the application and opens the manifest's launcher activity, with the VK API replacement running
 * and the API host setting pointing at it, then the screen shown is written to -Dscreenshot
 * (target/screen.png by default).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // Touching VkTestApi initialises the object, so the VK API replacement is running before
        // the activity is created.
        VkTestApi.toString()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // This fails here if the manifest declares no launcher activity.
        val component = app.packageManager.resolveActivity(launcher, 0)!!.activityInfo
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(component.name) as Class<Activity>, launcher).setup().get()
        val screen = activity.window.decorView
        // The bitmap takes the decor view's size after setup has laid it out. NATIVE graphics mode
        // makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val file = File(System.getProperty("screenshot", "target/screen.png"))
        // PNG ignores the quality argument.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${component.name} is shown; screenshot: ${file.absolutePath}")
    }
}
