/*
 * Menu builder whose addSubMenu adds the item through the inherited addInternal, wraps it in a
 * SubMenuWrapper tied to this menu and that item, links the submenu to the item and returns it.
 * Every submenu created here is therefore a SubMenuWrapper.
 */
package unnamed;

import android.content.Context;
import android.view.SubMenu;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

public class ExtendedSubMenuMenu extends MenuBuilder {

    public ExtendedSubMenuMenu(Context context) {
        super(context);
    }

    @Override
    public SubMenu addSubMenu(final int group, final int id, final int categoryOrder, final CharSequence title) {
        final MenuItemImpl item = (MenuItemImpl) this.addInternal(group, id, categoryOrder, title);
        final SubMenuWrapper subMenu = new SubMenuWrapper(this.getContext(), this, item);
        item.setSubMenu(subMenu);
        return subMenu;
    }
}
