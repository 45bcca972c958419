package host

import backend.BackendRule
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (`mvn -B test -Dtest=AppStart`, see the README): starts the replacement
 * backend, launches the app from its launcher activity under Robolectric, lets its start-up calls
 * finish, then prints the screen in front with its visible texts and saves a picture of it as
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    companion object {
        @ClassRule
        @JvmField
        val server = BackendRule()
    }

    @Test
    fun start() {
        val host = AppHost()
        val activity = host.launch()
        println("Screen: ${activity.javaClass.name}")
        host.visibleTexts().forEach { println("  $it") }
        println("Picture: ${host.saveScreen(File("target/start-screen.png")).path}")
    }
}
