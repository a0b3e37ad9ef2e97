/*
 * Its only setter is setSelected, so moving the selection means clearing the old entry and setting
 * the new; the wildcard lets implementations return lists of their own type.
 */
package com.garrinix.carbon.network.model;

import android.os.Parcelable;

import java.util.List;

/**
 * An entry of the drawer menu. A group's sub menu entries are its children; the drawer keeps the
 * selection in the selected flag of each entry. An icon comes either from a drawable resource (a
 * non-zero id wins) or from an image URL.
 */
public interface CarbonMenuInterface extends Parcelable {

    String getTitle();

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isSelectable();

    List<? extends CarbonMenuInterface> getSubMenuList();

    int getImageResId();

    String getImageUrl();
}
