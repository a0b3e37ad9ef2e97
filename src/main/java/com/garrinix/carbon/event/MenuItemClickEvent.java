/*
 * Immutable message wrapping the clicked menu item, typed to the caller's own menu model.
 */
package com.garrinix.carbon.event;

import com.garrinix.carbon.network.model.CarbonMenuInterface;

public final class MenuItemClickEvent<M extends CarbonMenuInterface> {

    private final M menuItem;

    public MenuItemClickEvent(final M menuItem) {

        this.menuItem = menuItem;
    }

    public M getMenuItem() {

        return menuItem;
    }
}
