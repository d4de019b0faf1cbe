/*
 * Extension helpers for activities and contexts. They reach the application object and its
 * component, find a NavController, read the version code and server endpoint, and color or show
 * the system bars. The color helpers choose light or dark bar icons from the color's luminance.
 * Functions with @JvmName wrap the same calls as functions that take the activity as an argument.
 */
package app.ext

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.annotation.ColorInt
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import app.injection.AppComponent
import app.logging.Logger2 as Logger
import app.ui.resources.ServerConfig
import androidx.appcompat.app.AppCompatActivity
import uk.co.valroro.application.DiscipleApplication
import uk.co.valroro.dadaf.R

fun AppCompatActivity.getAppComponent(): AppComponent {
    // The cast throws ClassCastException if the application is not a DiscipleApplication.
    return (application as DiscipleApplication).component
}

/**
 * findNavController throws IllegalStateException for a fragment without a NavController. Catching
 * it lets the scan move on and return the first controller found, or null if none is found.
 */
fun FragmentActivity.findNavControllerFromFragments(): NavController? =
    supportFragmentManager.fragments.firstNotNullOfOrNull {
        try { it?.findNavController() } catch (e: IllegalStateException) { null }
    }

/**
 * The nav host fragment is tried first, and the scan of all fragments only runs if it gives
 * nothing.
 */
fun FragmentActivity.findNavController2(): NavController? = try {
    supportFragmentManager.findFragmentById(R.id.nav_host_fragment).let {
        it?.findNavController() ?: findNavControllerFromFragments()
    }
} catch (e: IllegalStateException) {
    Log.e("ActivityExtensions", "findNavController()", e)
    null
}

fun Context.getDiscipleApplication(): DiscipleApplication {
    return applicationContext as DiscipleApplication
}

/** The application under its short name. */
fun Context.getApp(): DiscipleApplication = getDiscipleApplication()

fun Context.getVersionCode(): Long = try {
    val manager = packageManager
    val info = manager.getPackageInfo(packageName, 0)
    // From API 28 on, longVersionCode also holds the major version in its upper 32 bits. Older
    // versions only have the int versionCode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        info.longVersionCode
    } else {
        @Suppress("DEPRECATION")
        info.versionCode.toLong()
    }
} catch (e: PackageManager.NameNotFoundException) {
    throw RuntimeException("Could not get package name: $e")
}

fun FragmentActivity.getBackStackCount(): Int {
    val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
    // This counts the nav host's child back stack, not the activity's own, and returns 0 when
    // there is no nav host.
    return navHost?.childFragmentManager?.backStackEntryCount
        ?: 0
}

fun Context.getServerUrl(): String {
    var endPoint = getString(R.string.disciple_server)
    val override = ServerConfig.SERVER_ENDPOINT_OVERRIDE
    // A non-empty override replaces the resource value, and the warning is logged on every call.
    if (!TextUtils.isEmpty(override)) {
        endPoint = override
        Logger.warn("ActivityExtensions", "override: $endPoint")
    }
    return endPoint
}

fun <T> liveDataWithDefault(defaultValue: T): MutableLiveData<T> =
    MutableLiveData(defaultValue)

fun Activity.applyNavigationBarColor(@ColorInt color: Int) {
    // A luminance of 0.5 or more asks for dark bar icons. For example, white (1.0) gets dark icons
    // and black (0.0) gets light ones.
    val lightness = Color.luminance(color)
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars =
        lightness >= 0.5f

    window.navigationBarColor = color
    // The divider color can only be set from API 28 on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        window.navigationBarDividerColor = color
    }
}

/** The navigation bar shows when the bottom navigation does. */
@JvmName("setNavigationBarAppearanceOf")
fun setNavigationBarAppearance(activity: Activity, isBottomNavigationVisible: Boolean) =
    activity.setNavigationBarAppearance(isBottomNavigationVisible)

/**
 * true shows the navigation bars and false hides them.
 */
fun Activity.setNavigationBarAppearance(on: Boolean) {
    val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
    if (on) {
        windowInsetsController.show(WindowInsetsCompat.Type.navigationBars())
    } else {
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
    }
}

fun Activity.applyStatusBarColor(@ColorInt color: Int) {
    val lightness = Color.luminance(color)
    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
        lightness >= 0.5f

    window?.statusBarColor = color
}

/** The same, for callers that pass the activity in. */
@JvmName("applyStatusBarColorOf")
fun applyStatusBarColor(activity: Activity, @ColorInt color: Int) = activity.applyStatusBarColor(color)
