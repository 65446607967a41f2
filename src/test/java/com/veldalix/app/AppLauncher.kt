package com.veldalix.app

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.time.Duration

/**
 * Starts the app the way a user does: the backend stand-in, then the launcher activity from the manifest (or the one
 * named by -Dlaunch.activity), following every activity it starts, and taps the views named by -Dlaunch.click (ids,
 * comma-separated; by default the first-run guide's "skip") when they show. Prints the view tree, saves a PNG under target/.
 * Run: mvn test -Prun [-Dlaunch.activity=com.veldalix.app.view.activity.person.SetActivity] [-Dlaunch.click=tvHome]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {

    @Test
    fun launch() {
        Backend.start()
        // Another user's posts, so that the home feed has something to show (-Dlaunch.posts=0 for none).
        val token = com.google.gson.JsonParser().parse(register("13900000001")).asJsonObject
            .getAsJsonObject("data")?.get("token")?.asString
        for (i in 1..Integer.getInteger("launch.posts", 2)) {
            Backend.post("api/app/publish/pulish", "type" to "4", "title" to "收纳小技巧 $i", "content" to "每天十分钟，家里更整洁 $i",
                "category" to "1", "images" to "img/3f8efc.png", token = token)
        }
        val app = RuntimeEnvironment.getApplication()
        // The user allows what the app asks for.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions)
        val named = System.getProperty("launch.activity")
        var intent: Intent? = if (named.isNullOrBlank()) app.packageManager.getLaunchIntentForPackage(app.packageName)
            else Intent().setClassName(app, named)
        var activity: Activity? = null
        val clicks = System.getProperty("launch.click", "tvSkip").split(",").filter { it.isNotBlank() }.toMutableList()
        var steps = 0
        while (intent != null && steps++ < 5) {
            println("start: ${intent.component?.className}")
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            intent = null
            for (i in 0 until 150) {
                Backend.settle(Duration.ofMillis(100))
                intent = shadowOf(app).nextStartedActivity
                if (intent != null && intent.component == null) { println("asked: ${intent.action}"); intent = null }
                if (intent != null) break
                val id = clicks.firstOrNull() ?: continue
                val view = activity!!.findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName))
                if (view != null && view.isShown) { println("tap: $id"); clicks.removeAt(0); view.performClick() }
            }
        }
        val root = activity!!.window.decorView
        printTree(root, 0)
        File("target/launch").mkdirs()
        val png = File("target/launch/${activity.javaClass.simpleName}.png")
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${png.absolutePath}")
    }

    private fun register(phone: String): String {
        Backend.post("api/app/login/sms", "phone" to phone, "type" to "1")
        Backend.post("api/app/login/register", "phone" to phone, "code" to Backend.start().lastSmsCode(phone, "1"), "password" to "secret1")
        return Backend.post("api/app/login/login", "phone" to phone, "password" to "secret1")
    }

    private fun printTree(v: View, depth: Int) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) try { "#" + v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else ""
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTree(v.getChildAt(i), depth + 1)
    }
}
