/*
 * Extension functions that run a bottom navigation bar with one NavHostFragment per menu item, and
 * that guard NavController navigation. setupBottomNavigation creates or reuses a nav host for each
 * item, each inflated from app_graph with its own start destination. It keeps only the selected
 * host attached and swaps hosts with fragment transactions when another item is picked. The
 * LiveData it returns carries the current item's NavController. The navigation helpers catch
 * IllegalArgumentException for destinations or deep links the graph lacks and log a warning
 * instead of crashing.
 */
package app.navigation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.IdRes
import androidx.annotation.NavigationRes
import androidx.core.view.forEachIndexed
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.NavHostFragment
import app.logging.Logger2
import com.google.android.material.bottomnavigation.BottomNavigationView
import events.EventBus
import events.EventMarker
import uk.co.valroro.actionbar.LeftIconMode
import uk.co.valroro.dadaf.R
import uk.co.valroro.disciple.core.kernel.model.entity.Group
import uk.co.valroro.disciple.core.kernel.model.value.MembershipType
import uk.co.valroro.disciple.core.kernel.model.value.UserMembership
import uk.co.valroro.disciple.core.service.config.dto.SectionDto
import uk.co.valroro.domain.archive.ArchiveFolderFragment
import uk.co.valroro.domain.wall.WallFragmentV2
import uk.co.valroro.fragment.MenuFragment

private fun showNavFragment(
    fragmentManager: FragmentManager,
    navHost: NavHostFragment,
    firstCall: Boolean
) {
    // commitNow applies the attach synchronously, so the host is usable before setup continues.
    // Only the first menu item's host is made the primary navigation fragment here.
    fragmentManager.beginTransaction()
        .attach(navHost)
        .also { if (firstCall) it.setPrimaryNavigationFragment(navHost) }
        .commitNow()
}

private fun hideNavFragment(fragmentManager: FragmentManager, navHost: NavHostFragment) {
    // Detaching removes the host's view but keeps the fragment, and its NavController, in the
    // fragment manager, so it can be attached again later.
    fragmentManager.beginTransaction().detach(navHost).commitNow()
}

/**
 * Tags depend only on position, so the third item gets bottomNavigation#2. Hosts restored after
 * recreation are matched to items by this position alone.
 */
internal fun fragmentTagFor(itemPosition: Int) = "bottomNavigation#$itemPosition"

internal fun NavController.navigateSafely(
    @IdRes resId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // navigate throws IllegalArgumentException when resId is not reachable from the current
    // destination. That case is logged and the call does nothing.
    try {
        navigate(resId, args, navOptions, navigatorExtras)
    } catch (e: IllegalArgumentException) {
        Logger2.warn("NavigationExtensions", "Navigation destination does not exist in this nav controller: $e")
    }
}

/**
 * Public entry point to navigateSafely, without navigator extras.
 */
fun NavController.navigateTo(@IdRes destinationId: Int, args: Bundle? = null, navOptions: NavOptions? = null) =
    navigateSafely(destinationId, args, navOptions)

internal fun NavController.navigateDeepLinkSafely(uri: Uri) {
    try {
        navigate(uri)
    } catch (e: IllegalArgumentException) {
        Logger2.warn("NavigationExtensions", "Deeplink destination does not exist in this nav controller: $e")
    }
}

/**
 * Public entry point to navigateDeepLinkSafely.
 */
fun NavController.navigateDeepLink(uri: Uri) = navigateDeepLinkSafely(uri)

/** Navigates and takes the current destination off the back stack. */
fun NavController.navigateReplacing(@IdRes destinationId: Int, args: Bundle? = null) =
    navigateSafely(destinationId, args, currentDestination?.let { NavOptions.Builder().setPopUpTo(it.id, true).build() })

/**
 * navigateUp returns false once there is nothing left to pop, which ends the loop. One warning is
 * logged per step.
 */
internal fun NavController.navigateUpAll() {
    // Keeps navigating up until the start destination of the graph is reached
    while (navigateUp()) {
        Logger2.warn("NavigationExtensions", "Navigating up")
    }
}

/**
 * A host already registered under the tag is returned untouched. Only a newly created host is
 * added to containerId, synchronously, so a later findFragmentByTag sees it.
 */
private fun FragmentManager.getOrCreateNavHost(
    fragmentTag: String,
    @NavigationRes navGraphId: Int,
    @IdRes containerId: Int
) = findFragmentByTag(fragmentTag) as NavHostFragment? ?: NavHostFragment.create(navGraphId)
    .also { beginTransaction().add(containerId, it, fragmentTag).commitNow() }

/**
 * Pops at most one back stack entry, then navigates whether or not the pop succeeded. The new
 * destination therefore replaces the popped one.
 */
internal fun NavController.navigateUpThenNavigate(
    @IdRes resId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // See navigateUp
    if (popBackStack()) {
        Logger2.warn("NavigationExtensions", "Navigating up")

    }
    navigateSafely(resId, args, navOptions, navigatorExtras)
}

internal fun BottomNavigationView.setupBottomNavigation(
    @IdRes startDestinationIds: List<Int>,
    fragmentManager: FragmentManager,
    @IdRes containerId: Int,
    intent: Intent,
    landingSection: SectionDto? = null,
    menuSections: List<SectionDto>,
    onItemSelected: (MenuItem) -> Boolean
): LiveData<NavController> {

    // Set only when an item is selected, so it stays empty if no menu item matches selectedItemId
    // during setup.
    val selectedNavController = MutableLiveData<NavController>()

    // The listeners below look up hosts through this map.
    val itemToFragmentTagMap = mutableMapOf<Int /* itemId */, String /* fragmentTag*/>()

    // A nav host is created for each menu item
    menu.forEachIndexed { index, item ->
        val fragmentTag = fragmentTagFor(index)
        // Reusing restored hosts by tag avoids adding a second host to the container for the same
        // item.
        val navHostFragment =
            fragmentManager.getOrCreateNavHost(
                fragmentTag,
                R.navigation.app_graph,
                containerId
            )
        val navGraph = navHostFragment.navController.navInflater
            .inflate(R.navigation.app_graph).apply {
                // startDestinationIds is indexed by menu position. It needs at least as many
                // entries as the menu has items, or this throws IndexOutOfBoundsException.
                val startDest = startDestinationIds[index]
                setStartDestination(startDest)
            }

        // The graph is set here without arguments. The branches below set it again when their
        // start destination needs arguments.
        navHostFragment.navController.setGraph(navGraph)

        // For example, if the list has R.id.navigation_menu at position 3, the fourth host starts
        // on the menu with menuSections as its arguments.
        if (navGraph.startDestination == R.id.navigation_menu) {
            navGraph.setStartDestination(R.id.navigation_menu)
            navHostFragment.navController.setGraph(
                navGraph,
                MenuFragment.newArguments(ArrayList(menuSections))
            )
        } else if (navGraph.startDestination == R.id.navigation_home) {
            // The home item starts at the destination of the landing section
            when (landingSection?.type) {
                // The wall is opened with group arguments built from a Group made here, not from
                // the landing section's data.
                SectionDto.SectionType.onefeed -> {
                    navGraph.setStartDestination(R.id.wallFragment)

                    val args = WallFragmentV2.FACTORY.createGroupArgs(
                        Group(
                            null, null, MembershipType.PUBLIC,
                            null, false, 0, null, null, null, null,
                            "-1", UserMembership.MEMBER, false, true, false
                        ), LeftIconMode.NONE, true
                    )

                    navHostFragment.navController.setGraph(navGraph, args)
                }
                // Both wall types open the landing section's wall by its wallId.
                SectionDto.SectionType.fanwall, SectionDto.SectionType.wall -> {
                    navGraph.setStartDestination(R.id.wallFragment)

                    val args = WallFragmentV2.FACTORY.createFeedArgs(
                        landingSection.wallId, LeftIconMode.NONE, true
                    )

                    navHostFragment.navController.setGraph(navGraph, args)
                }
                SectionDto.SectionType.archive -> {
                    navGraph.setStartDestination(R.id.archiveFolderFragment)

                    // The section's archiveFolderId goes in as the section tag. A missing folderId
                    // becomes -1L, and renderAsDialog is passed on as isRootFolder.
                    val args = ArchiveFolderFragment.newArguments(
                        landingSection.archiveFolderId, landingSection.folderId
                            ?: -1L,
                        renderAsDialog = true
                    )
                    navHostFragment.navController.setGraph(navGraph, args)
                }
                else -> {
                    // A null landing section, or any type not listed above, keeps navigation_home
                    // as the start.
                    navGraph.setStartDestination(R.id.navigation_home)
                    navHostFragment.navController.setGraph(navGraph)
                }
            }

        }

        itemToFragmentTagMap[item.itemId] = fragmentTag

        // Only the selected item's host is attached and published. Every other host is detached,
        // so one host is visible.
        if (selectedItemId == item.itemId) {
            selectedNavController.value = navHostFragment.navController
            showNavFragment(fragmentManager, navHostFragment, index == 0)
        } else {
            hideNavFragment(fragmentManager, navHostFragment)
        }
    }

    // The default switch runs only if the fragment state is not yet saved and the caller's
    // onItemSelected returns false. A commit after state is saved would throw
    // IllegalStateException. Returning false leaves the bar's selection unchanged.
    setOnItemSelectedListener { item ->
        if (!fragmentManager.isStateSaved && !onItemSelected(item)) {
            val newlySelectedItemTag = itemToFragmentTagMap[item.itemId]
            val selectedFragment =
                fragmentManager.findFragmentByTag(newlySelectedItemTag) as NavHostFragment
            val transaction = fragmentManager.beginTransaction()
                .attach(selectedFragment)
                .setPrimaryNavigationFragment(selectedFragment)
            // Every other host is detached in the same transaction, so only the chosen host stays
            // attached. The !! expects each mapped host to still be in the fragment manager.
            itemToFragmentTagMap.values.forEach { fragmentTag ->
                if (fragmentTag != newlySelectedItemTag) {
                    val fragment = fragmentManager.findFragmentByTag(fragmentTag)!!
                    transaction.detach(fragment)
                }
            }
            // Adding to the back stack under the item's tag lets Back undo the switch. commit runs
            // asynchronously, while the LiveData below is updated at once.
            transaction
                .addToBackStack(newlySelectedItemTag)
                .setCustomAnimations(
                    R.anim.nav_default_enter_anim,
                    R.anim.nav_default_exit_anim,
                    R.anim.nav_default_pop_enter_anim,
                    R.anim.nav_default_pop_exit_anim
                )
                .setReorderingAllowed(true)
                .commit()
            selectedNavController.value = selectedFragment.navController
            true
        } else false
    }

    // Reselecting an item returns its nav host to the start destination
    setOnItemReselectedListener { item ->
        val selectedFragment =
            fragmentManager.findFragmentByTag(itemToFragmentTagMap[item.itemId]) as NavHostFragment
        val navController = selectedFragment.navController

        // See navigateUpAll
        navController.navigateUpAll()
        // Posted after the host is back at its start destination, for subscribers on the event
        // bus.
        EventBus.instance.post(EventMarker)
    }
    // Makes sure a nav host exists for every item, not just for the selected one
    itemToFragmentTagMap.values.forEachIndexed { itemPosition, fragmentTag ->
        val fragment =
            fragmentManager.getOrCreateNavHost(
                fragmentTag,
                R.navigation.app_graph,
                containerId
            )
        // Handle deep link
        if (fragment.navController.handleDeepLink(intent)
            && selectedItemId != fragment.navController.graph.id
        ) {
            // Setting selectedItemId goes through the item-selected listener above, so the host
            // switch happens as if the item were tapped. The graph's id is used as the item id. If
            // several hosts handle the intent, the last of them sets the selection.
            selectedItemId = fragment.navController.graph.id
        }
    }

    // Observers get each later selection through this LiveData.
    return selectedNavController
}

/**
 * Adapts the menu's section list to createArguments.
 */
private fun MenuFragment.Companion.newArguments(sections: ArrayList<SectionDto>) = createArguments(sections)

/**
 * The landing section's archive, shown as the home tab's root folder.
 */
private fun ArchiveFolderFragment.Companion.newArguments(archiveSectionTag: String?, archiveFolderId: Long, renderAsDialog: Boolean) =
    newArguments(archiveSectionTag, archiveFolderId, isRootFolder = renderAsDialog)

/**
 * Adapts a plain lambda to the bar's item-selected listener setter.
 */
private fun BottomNavigationView.setOnItemSelectedListener(listener: (MenuItem) -> Boolean) =
    setOnNavigationItemSelectedListener { listener(it) }

/**
 * The bar calls this listener, not the selected one, when the already selected item is tapped
 * again.
 */
private fun BottomNavigationView.setOnItemReselectedListener(listener: (MenuItem) -> Unit) =
    setOnNavigationItemReselectedListener { listener(it) }
