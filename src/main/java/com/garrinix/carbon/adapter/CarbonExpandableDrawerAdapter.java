/*
 * Drives a two-level navigation drawer from a list of menu items, each with an optional sub-menu,
 * and tracks which group and child are highlighted through each item's own selected flag. The
 * constructor marks the first group and its first child, then resolves colors and indicator
 * drawables once from overridable resource getters. setSelectedItem clears every flag, sets the
 * new ones and asks the list to rebind. getGroupView and getChildView recycle rows through
 * view-holder tags, and the bind methods pick the icon source, the selection colors and the expand
 * indicator from that state.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.utils.ContextUtils;
import com.garrinix.carbon.widget.CarbonTextView;

import java.util.List;

public abstract class CarbonExpandableDrawerAdapter extends CarbonBaseExpandableListAdapter {

    /**
     * Index of the group, and of that group's child, that construction marks as selected.
     */
    private static final int FIRST_POSITION = 0;

    /**
     * Shared with callers through getMenuItems; selection lives in these items, so flags changed
     * on them elsewhere are read on the next bind.
     */
    private final List<? extends CarbonMenuInterface> menuItems;

    /**
     * Resolved to color values once at construction, so each color getter is read a single time
     * per adapter.
     */
    private final int defaultGroupTextColor;
    private final int selectedGroupTextColor;
    private final int defaultChildTextColor;
    private final int selectedChildTextColor;
    private final int defaultGroupBackgroundColor;
    private final int selectedGroupBackgroundColor;
    private final int defaultChildBackgroundColor;
    private final int selectedChildBackgroundColor;

    /**
     * Pixel sizes from dimension resources; bigMarginPixels becomes the left padding of a child
     * title when that child shows an icon.
     */
    private final int defaultMarginPixels;
    private final int bigMarginPixels;

    /**
     * Right-hand indicator drawables, shared by every group row.
     */
    private final Drawable expandMoreDrawable;
    private final Drawable expandLessDrawable;

    public CarbonExpandableDrawerAdapter(final Context context, final List<? extends CarbonMenuInterface> menuItems) {
        super(context);

        this.menuItems = menuItems;

        // auto select first item at position 0, 0
        selectFirstItem();

        // The getters below are called here, during super-class construction, so a subclass
        // override runs before that subclass's own fields are initialized and must not read them.
        final Resources resources = context.getResources();

        defaultGroupTextColor = resources.getColor(getDefaultGroupTextColorResId());
        selectedGroupTextColor = resources.getColor(getSelectedGroupTextColorResId());
        defaultChildTextColor = resources.getColor(getDefaultChildTextColorResId());
        selectedChildTextColor = resources.getColor(getSelectedChildTextColorResId());
        defaultGroupBackgroundColor = resources.getColor(getDefaultGroupBackgroundColorResId());
        selectedGroupBackgroundColor = resources.getColor(getSelectedGroupBackgroundColorResId());
        defaultChildBackgroundColor = resources.getColor(getDefaultChildBackgroundColorResId());
        selectedChildBackgroundColor = resources.getColor(getSelectedChildBackgroundColorResId());

        defaultMarginPixels = resources.getDimensionPixelSize(R.dimen.carbon_default_margin);
        bigMarginPixels = resources.getDimensionPixelSize(R.dimen.carbon_big_margin);

        expandMoreDrawable = resources.getDrawable(getExpandMoreDrawableResId());
        expandLessDrawable = resources.getDrawable(getExpandLessDrawableResId());
    }

    /**
     * Overridable drawable ids for the collapsed and expanded indicators, read once in the
     * constructor.
     */
    @SuppressWarnings("deprecation")
    protected int getExpandMoreDrawableResId() {
        return R.drawable.carbon_ic_expand_more;
    }

    @SuppressWarnings("deprecation")
    protected int getExpandLessDrawableResId() {
        return R.drawable.carbon_ic_expand_less;
    }

    /**
     * Color ids for text and backgrounds in default and selected state; by default text is black,
     * backgrounds are white, and selected backgrounds are dark gray.
     */
    @ColorRes
    protected int getDefaultGroupTextColorResId() {
        return android.R.color.black;
    }

    @ColorRes
    protected int getSelectedGroupTextColorResId() {
        return android.R.color.black;
    }

    @ColorRes
    protected int getDefaultChildTextColorResId() {
        return android.R.color.black;
    }

    @ColorRes
    protected int getSelectedChildTextColorResId() {
        return android.R.color.black;
    }

    @ColorRes
    protected int getDefaultGroupBackgroundColorResId() {
        return android.R.color.white;
    }

    @ColorRes
    protected int getSelectedGroupBackgroundColorResId() {
        return android.R.color.darker_gray;
    }

    @ColorRes
    protected int getDefaultChildBackgroundColorResId() {
        return android.R.color.white;
    }

    @ColorRes
    protected int getSelectedChildBackgroundColorResId() {
        return android.R.color.darker_gray;
    }

    /**
     * Foreground selector drawn over each row; a fresh drawable is loaded from this id on every
     * bind.
     */
    protected int getGroupBackgroundSelectorResId() {
        return R.drawable.carbon_drawer_item_background_selector;
    }

    protected int getChildBackgroundSelectorResId() {
        return R.drawable.carbon_drawer_item_background_selector;
    }

    // override the following 2 methods if you want to customize the group and child TextViews fonts
    @StringRes
    protected int getGroupTextFontNameResId() {
        return 0;
    }

    @StringRes
    protected int getChildTextFontNameResId() {
        return 0;
    }

    /**
     * Runs from the constructor on the new list; a null or empty list marks nothing, and a first
     * group without children marks only that group. With groups A(a1, a2) and B, A and a1 become
     * selected.
     */
    private void selectFirstItem() {
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }

        final CarbonMenuInterface firstItem = menuItems.get(FIRST_POSITION);
        firstItem.setSelected(true);

        final List<? extends CarbonMenuInterface> subMenuList = firstItem.getSubMenuList();
        if (subMenuList != null && !subMenuList.isEmpty()) {
            subMenuList.get(FIRST_POSITION).setSelected(true);
        }
    }

    /**
     * Selects a group with none of its children; menuItems must be non-null and groupPosition
     * within range, or List.get throws.
     */
    public void setSelectedItem(final int groupPosition) {
        clearSelectedFlags(menuItems);

        menuItems.get(groupPosition).setSelected(true);

        notifyDataSetChanged();
    }

    /**
     * The group's sub-menu must exist and contain childPosition. Example: setSelectedItem(1, 2)
     * clears every flag, marks group 1 and that group's third child, and notifyDataSetChanged
     * makes the list rebind so the colors follow.
     */
    public void setSelectedItem(final int groupPosition, final int childPosition) {
        clearSelectedFlags(menuItems);

        menuItems.get(groupPosition).setSelected(true);

        final List<? extends CarbonMenuInterface> subMenuList = menuItems.get(groupPosition).getSubMenuList();
        subMenuList.get(childPosition).setSelected(true);

        notifyDataSetChanged();
    }

    /**
     * Recurses into each non-empty sub-menu, so flags are cleared at every nesting depth; a null
     * list is ignored.
     */
    public void clearSelectedFlags(final List<? extends CarbonMenuInterface> menuItemList) {
        if (menuItemList == null) {
            return;
        }

        for (final CarbonMenuInterface menuItem : menuItemList) {
            menuItem.setSelected(false);

            final List<? extends CarbonMenuInterface> subMenuList = menuItem.getSubMenuList();
            if (subMenuList != null && !subMenuList.isEmpty()) {
                clearSelectedFlags(menuItem.getSubMenuList());
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<? extends CarbonMenuInterface> getMenuItems() {
        return menuItems;
    }

    @Override
    public int getGroupCount() {
        return menuItems == null ? 0 : menuItems.size();
    }

    @Override
    public int getChildrenCount(final int groupPosition) {
        // Zero for a null list, a null group or a group without a sub-menu.
        return (menuItems == null
                || menuItems.get(groupPosition) == null
                || menuItems.get(groupPosition).getSubMenuList() == null)
                ? 0 : menuItems.get(groupPosition).getSubMenuList().size();
    }

    @Override
    public CarbonMenuInterface getGroup(final int groupPosition) {
        return menuItems.get(groupPosition);
    }

    @Override
    public CarbonMenuInterface getChild(final int groupPosition, final int childPosition) {
        return menuItems.get(groupPosition).getSubMenuList().get(childPosition);
    }

    /**
     * Every group and child reports id 0, and hasStableIds returns false, so these ids do not
     * identify rows.
     */
    @Override
    public long getGroupId(final int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(final int groupPosition, final int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
        View view = convertView;
        GroupViewHolder holder = null;

        // A recycled row's tag is the holder stored when this method inflated it.
        if (view == null) {
            view = inflater.inflate(R.layout.item_carbon_expandable_drawer_group, parent, false);
            holder = new GroupViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (GroupViewHolder)view.getTag();
        }

        bindGroupView(holder, groupPosition, isExpanded);

        return view;
    }

    protected void bindGroupView(final GroupViewHolder holder, final int groupPosition, final boolean isExpanded) {
        final CarbonMenuInterface group = getGroup(groupPosition);

        // The title view in the group layout must be a CarbonTextView, since it is cast for
        // setFont.
        holder.groupTitle.setText(group.getTitle());
        setFont((CarbonTextView)holder.groupTitle, getGroupTextFontNameResId());
        holder.groupContainer.setForeground(holder.groupContainer.getResources().getDrawable(getGroupBackgroundSelectorResId()));

        // A resource id takes precedence over a URL. With neither, the icon is hidden. A recycled
        // row's pending load is dropped first, so it cannot land here later.
        Glide.with(holder.groupIcon.getContext()).clear(holder.groupIcon);
        if (group.getImageResId() != 0) {
            holder.groupIcon.setVisibility(View.VISIBLE);
            holder.groupIcon.setImageResource(group.getImageResId());
        } else if (!TextUtils.isEmpty(group.getImageUrl())) {
            holder.groupIcon.setVisibility(View.VISIBLE);

            loadImage(holder.groupIcon, group.getImageUrl());
        } else {
            holder.groupIcon.setVisibility(View.GONE);
        }

        // The selected text color also tints the icon; the default state removes any tint a
        // recycled selected row still carries.
        if (group.isSelected()) {
            holder.groupTitle.setTextColor(selectedGroupTextColor);
            holder.groupIcon.setColorFilter(selectedGroupTextColor);
            holder.groupContainer.setBackgroundColor(selectedGroupBackgroundColor);
        } else {
            holder.groupTitle.setTextColor(defaultGroupTextColor);
            holder.groupIcon.clearColorFilter();
            holder.groupContainer.setBackgroundColor(defaultGroupBackgroundColor);
        }

        // set correct EXPAND MORE | LESS indicator
        if (getChildrenCount(groupPosition) == 0) {
            // Groups without children get no right-hand drawable, which also removes one a
            // recycled row may carry.
            holder.groupTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {

            if (isExpanded) {
                holder.groupTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, expandLessDrawable, null);
            } else {
                holder.groupTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, expandMoreDrawable, null);
            }
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, final View convertView, final ViewGroup parent) {
        View view = convertView;
        ChildViewHolder holder = null;

        if (view == null) {
            view = inflater.inflate(R.layout.item_carbon_expandable_drawer_child, parent, false);
            holder = new ChildViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (ChildViewHolder)view.getTag();
        }

        bindChildView(holder, groupPosition, childPosition, isLastChild);

        return view;
    }

    protected void bindChildView(final ChildViewHolder holder, final int groupPosition, final int childPosition, final boolean isLastChild) {
        final CarbonMenuInterface child = getChild(groupPosition, childPosition);

        holder.childTitle.setText(child.getTitle());
        setFont((CarbonTextView)holder.childTitle, getChildTextFontNameResId());
        holder.childContainer.setForeground(holder.childContainer.getResources().getDrawable(getChildBackgroundSelectorResId()));

        // As in the group row, a pending load for the recycled row is dropped before the icon
        // source is chosen; the title's left padding leaves room for the icon only when one is
        // shown.
        Glide.with(holder.childIcon.getContext()).clear(holder.childIcon);
        if (child.getImageResId() != 0) {
            holder.childIcon.setVisibility(View.VISIBLE);
            holder.childIcon.setImageResource(child.getImageResId());
            holder.childTitle.setPadding(bigMarginPixels, 0, 0, 0);
        } else if (!TextUtils.isEmpty(child.getImageUrl())) {
            holder.childIcon.setVisibility(View.VISIBLE);
            holder.childTitle.setPadding(bigMarginPixels, 0, 0, 0);

            loadImage(holder.childIcon, child.getImageUrl());
        } else {
            holder.childIcon.setVisibility(View.GONE);
            holder.childTitle.setPadding(0, 0, 0, 0);
        }

        // Same color rules as the group row, using the child colors.
        if (child.isSelected()) {
            holder.childTitle.setTextColor(selectedChildTextColor);
            holder.childIcon.setColorFilter(selectedChildTextColor);
            holder.childContainer.setBackgroundColor(selectedChildBackgroundColor);
        } else {
            holder.childTitle.setTextColor(defaultChildTextColor);
            holder.childIcon.clearColorFilter();
            holder.childContainer.setBackgroundColor(defaultChildBackgroundColor);
        }
    }

    @Override
    public boolean isChildSelectable(final int groupPosition, final int childPosition) {
        return true;
    }

    /**
     * Loads into the view only when ContextUtils accepts its context; subclasses can override this
     * to change how remote icons are fetched.
     */
    protected void loadImage(final ImageView view, final String url) {
        if (ContextUtils.isContextValid(view.getContext())) {
            Glide.with(view.getContext())
                    .load(url)
                    .into(view);
        }
    }

    /**
     * Skips 0, the value both font getters return by default, leaving the font the layout set.
     */
    private void setFont(final CarbonTextView carbonTextView, @StringRes final int fontNameResId) {
        if (fontNameResId != 0) {
            carbonTextView.setFont(fontNameResId);
        }
    }

    /**
     * The row root must be a FrameLayout, because it is cast and used as the container for
     * background and foreground.
     */
    public static class GroupViewHolder {
        private FrameLayout groupContainer;
        public TextView groupTitle;
        private ImageView groupIcon;

        GroupViewHolder(final View rootView) {
            groupContainer = (FrameLayout) rootView;
            groupTitle = (TextView) rootView.findViewById(R.id.carbon_drawer_group_title);
            groupIcon = (ImageView) rootView.findViewById(R.id.carbon_drawer_group_icon);
        }
    }

    /**
     * Same shape as GroupViewHolder for child rows; childTitle is public so subclasses overriding
     * bindChildView can reach it.
     */
    public static class ChildViewHolder {
        private FrameLayout childContainer;
        public TextView childTitle;
        private ImageView childIcon;

        ChildViewHolder(final View rootView) {
            childContainer = (FrameLayout) rootView;
            childTitle = (TextView) rootView.findViewById(R.id.carbon_drawer_child_title);
            childIcon = (ImageView) rootView.findViewById(R.id.carbon_drawer_child_icon);
        }
    }
}
