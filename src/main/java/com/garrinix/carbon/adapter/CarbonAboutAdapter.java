/*
 * Shows a list of about entries, each a title row and a description row whose texts come from
 * string resource ids on the item. The four color settings are shared by every row and apply to
 * rows bound after they are set. getView inflates a row or reuses one, its holder caches the two
 * TextViews in the view tag, and bindAboutView fills them from the item at that position.
 */
package com.garrinix.carbon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.garrinix.carbon.R;
import com.garrinix.carbon.network.model.CarbonAboutInterface;
import com.garrinix.carbon.utils.ResourceUtils;
import com.garrinix.carbon.utils.TextViewUtils;

import java.util.ArrayList;

/**
 * When extending this class don't forget to call super() Constructor.
 */
public class CarbonAboutAdapter extends CarbonBaseAdapter {

    /**
     * Stored by reference, not copied; it may be null, in which case getCount reports zero.
     */
    private final ArrayList<? extends CarbonAboutInterface> aboutItems;

    /**
     * Color resource ids shared by all rows; each stays 0 until its setter is called and is passed
     * to ResourceUtils unchanged on every bind.
     */
    @ColorRes
    private int titleTextColorResId;

    @ColorRes
    private int titleBackgroundColorResId;

    @ColorRes
    private int descriptionTextColorResId;

    @ColorRes
    private int descriptionBackgroundColorResId;

    public CarbonAboutAdapter(final Context context, final ArrayList<? extends CarbonAboutInterface> aboutItems) {
        super(context);

        this.aboutItems = aboutItems;
    }

    /**
     * Takes effect on rows bound after the call; rows already on screen keep their old colors
     * until the list binds them again.
     */
    public void setTitleTextColorResId(@ColorRes final int titleTextColorResId) {
        this.titleTextColorResId = titleTextColorResId;
    }

    public void setTitleBackgroundColorResId(@ColorRes final int titleBackgroundColorResId) {
        this.titleBackgroundColorResId = titleBackgroundColorResId;
    }

    public void setDescriptionTextColorResId(@ColorRes final int descriptionTextColorResId) {
        this.descriptionTextColorResId = descriptionTextColorResId;
    }

    public void setDescriptionBackgroundColorResId(@ColorRes final int descriptionBackgroundColorResId) {
        this.descriptionBackgroundColorResId = descriptionBackgroundColorResId;
    }

    @Override
    public int getCount() {
        return aboutItems == null ? 0 : aboutItems.size();
    }

    @Override
    public CarbonAboutInterface getItem(final int position) {
        return aboutItems.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        AboutViewHolder holder = null;

        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // holder stored in the tag; otherwise the tag is read back, which assumes recycled views
        // were inflated by this method.
        if (view == null) {
            view = inflater.inflate(R.layout.item_carbon_about, parent, false);
            holder = new AboutViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (AboutViewHolder)view.getTag();
        }

        bindAboutView(holder, position);

        return view;
    }

    private void bindAboutView(final AboutViewHolder holder, final int position) {
        // Every field is rebound on each call because a recycled row still shows the values of the
        // item it displayed before.
        final CarbonAboutInterface aboutItem = getItem(position);

        TextViewUtils.checkAndSetTextGone(holder.title, aboutItem.getTitleTextResId());
        ResourceUtils.checkAndSetTextColor(holder.title, titleTextColorResId);
        ResourceUtils.checkAndSetBackgroundResource(holder.title, titleBackgroundColorResId);

        TextViewUtils.checkAndSetTextGone(holder.description, aboutItem.getDescriptionTextResId());
        ResourceUtils.checkAndSetTextColor(holder.description, descriptionTextColorResId);
        ResourceUtils.checkAndSetBackgroundResource(holder.description, descriptionBackgroundColorResId);

        if (aboutItem.getClickListener() != null) {
            holder.description.setOnClickListener(aboutItem.getClickListener());
        } else {
            // A recycled row may still carry the listener of the item it showed before.
            holder.description.setOnClickListener(null);
        }
    }

    private static class AboutViewHolder {
        private TextView title;
        private TextView description;

        AboutViewHolder(final View rootView) {
            title = (TextView) rootView.findViewById(R.id.carbon_about_title);
            description = (TextView) rootView.findViewById(R.id.carbon_about_description);
        }
    }
}
