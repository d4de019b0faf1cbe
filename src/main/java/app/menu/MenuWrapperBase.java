package app.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

/**
 * Caches one wrapper for each h0 menu item or submenu, so wrapping the same object again returns
 * the same wrapper. Both caches are created lazily on first use.
 */
public abstract class MenuWrapperBase {

    public final Context context;

    public s.g_2<h0.b_2, MenuItem> menuItemCache;
    public s.g_2<h0.c_2, SubMenu> subMenuCache;

    public MenuWrapperBase(Context context) {
        this.context = context;
    }

    /**
     * Items that are not h0.b_2 are returned unchanged and are not cached.
     */
    public final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof h0.b_2) {
            h0.b_2 supportMenuItem = (h0.b_2) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new s.g_2<>();
            }
            // The cache lookup replaces menuItem; on a miss a wrapper is built and stored, keyed
            // by the original item.
            menuItem = menuItemCache.get(menuItem);
            if (menuItem == null) {
                menuItem = new MenuItemWrapper(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, menuItem);
            }
        }

        return menuItem;
    }

    /**
     * Submenus that are not h0.c_2 pass through unchanged.
     */
    public final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof h0.c_2) {
            h0.c_2 supportSubMenu = (h0.c_2) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new s.g_2<>();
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

    public final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    /**
     * Removes every cached item in the group. A null cache means nothing was ever wrapped, so
     * there is nothing to remove.
     */
    public final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        for (int i = 0; i < menuItemCache.size(); i++) {
            h0.b_2 item = menuItemCache.j(i);
            if (item.getGroupId() == groupId) {
                menuItemCache.l(i);
                // step back so the entry shifted into this index is checked too
                i--;
            }
        }
    }

    /**
     * Removes only the first matching item, then stops.
     */
    public final void removeItemById(int id) {
        if (menuItemCache == null) {
            return;
        }

        for (int i = 0; i < menuItemCache.size(); i++) {
            h0.b_2 item = menuItemCache.j(i);
            if (item.getItemId() == id) {
                menuItemCache.l(i);
                break;
            }
        }
    }
}
