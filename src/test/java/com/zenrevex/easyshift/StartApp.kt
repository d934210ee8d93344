/*
 * Launches the app once, then prints the activity's class, the visible fragment tree and toolbar
 * title for AppCompat screens, and every visible non-blank text, and saves a PNG of the window.
 * The backend is stopped in a finally block, so a failed launch or report still stops it.
 */
package com.zenrevex.easyshift

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: runs the app as Android would under Robolectric, on the backend
 * stand-in, and reports what shows. Not a test (surefire runs it only when named with -Dtest).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val backend = AppHarness.startBackend()
        println("Backend stand-in: ${backend.baseUrl()}")
        try {
            report(AppHarness.launch())
        } finally {
            backend.stop()
        }
    }

    private fun report(activity: Activity) {
        println("Activity: ${activity.javaClass.name}")
        if (activity is AppCompatActivity) {
            fragments(activity.supportFragmentManager).forEach { println("Fragment: ${it.javaClass.name}") }
            // Falls back to the activity title when there is no action bar or its title is null.
            println("Toolbar title: ${activity.supportActionBar?.title ?: activity.title}")
        }
        val root = activity.window.decorView
        texts(root).forEach { println("Text: $it") }
        // createBitmap rejects a zero width or height, which a decor view that has not been laid
        // out reports.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory. There is one file per activity class,
        // overwritten on each run.
        val png = File("target/screenshots/${activity.javaClass.simpleName}.png").apply { parentFile.mkdirs() }
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")
    }

    /**
     * Walks depth first, listing each visible fragment before its visible children.
     */
    private fun fragments(manager: FragmentManager): List<Fragment> =
        manager.fragments.filter { it.isVisible }.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * A hidden view ends the walk for its whole subtree. Buttons count as TextViews, and blank
     * texts are dropped.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
