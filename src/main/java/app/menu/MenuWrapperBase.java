/*
 * Wraps support-library menu items and submenus in MenuItemWrapper and SubMenuWrapper objects,
 * reusing one wrapper per underlying object through two maps keyed by the wrapped object. The maps
 * stay null until the first wrap of their kind, which is why every clear and remove method checks
 * for null first. The removal methods prune only the item cache and leave submenu wrappers in
 * place.
 */
package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;
import androidx.collection.SimpleArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

public abstract class MenuWrapperBase {

    public final Context context;

    public SimpleArrayMap<SupportMenuItem, MenuItem> menuItemCache;
    public SimpleArrayMap<SupportSubMenu, SubMenu> subMenuCache;

    public MenuWrapperBase(Context context) {
        this.context = context;
    }

    /**
     * Items that are not SupportMenuItem are returned unchanged and are not cached.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new SimpleArrayMap<>();
            }
            // Looks up by the original item, so repeated calls with the same item return the same
            // wrapper until it is removed or the cache is cleared.
            menuItem = menuItemCache.get(menuItem);
            if (menuItem == null) {
                menuItem = new MenuItemWrapper(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, menuItem);
            }
        }

        return menuItem;
    }

    /**
     * Submenus that are not SupportSubMenu pass through unchanged.
     */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new SimpleArrayMap<>();
            }
            SubMenu wrapper = subMenuCache.get(supportSubMenu);
            if (wrapper == null) {
                wrapper = new SubMenuWrapper(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, wrapper);
            }
            return wrapper;
        }

        return subMenu;
    }

    /**
     * Empties the maps but keeps them allocated, so later wraps skip the lazy creation.
     */
    public final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    /**
     * Removes every cached item whose group matches. Example with key groups [1, 1, 2] and groupId
     * 1: index 0 is removed, the step back rechecks index 0 and removes it too, then group 2 is
     * kept.
     */
    public final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        for (int i = 0; i < menuItemCache.size(); i++) {
            SupportMenuItem item = menuItemCache.keyAt(i);
            if (item.getGroupId() == groupId) {
                menuItemCache.removeAt(i);
                // step back so the entry shifted into this index is checked too
                i--;
            }
        }
    }

    public final void removeItemById(int id) {
        if (menuItemCache == null) {
            return;
        }

        // Stops at the first match, so at most one entry with that id is removed.
        for (int i = 0; i < menuItemCache.size(); i++) {
            SupportMenuItem item = menuItemCache.keyAt(i);
            if (item.getItemId() == id) {
                menuItemCache.removeAt(i);
                break;
            }
        }
    }
}
