/*
 * Base screen for an About page: a list of about items plus a follow-us row of four social link
 * buttons. onViewCreated binds the views, then initElements styles the follow-us area and hides
 * buttons that have no link, then the addHeaderOrFooter hook runs, and finally setAdapter fills
 * the list. Subclasses must supply the items and may override the protected hooks for links, texts
 * and colors. The link hooks default to null, which hides their buttons, and the resource hooks
 * default to 0.
 */
package com.garrinix.carbon.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrinix.carbon.R;
import com.garrinix.carbon.adapter.CarbonAboutAdapter;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.network.model.CarbonAboutInterface;
import com.garrinix.carbon.utils.LinkingUtils;
import com.garrinix.carbon.utils.ResourceUtils;
import com.garrinix.carbon.utils.TextViewUtils;

import java.util.ArrayList;

public abstract class CarbonAboutFragment extends CarbonBaseFragment
        implements View.OnClickListener {

    private LinearLayout background;
    private ImageView facebook;
    private ImageView twitter;
    private ImageView googlePlus;
    private ImageView youtube;
    private TextView followUsTitle;
    private ListView listView;
    private LinearLayout followUsLayout;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        facebook = view.findViewById(R.id.carbon_facebook_button);
        twitter = view.findViewById(R.id.carbon_twitter_button);
        googlePlus = view.findViewById(R.id.carbon_google_plus_button);
        youtube = view.findViewById(R.id.carbon_youtube_button);
        followUsTitle = view.findViewById(R.id.carbon_follow_us_title);
        listView = view.findViewById(R.id.carbon_about_list_view);
        followUsLayout = view.findViewById(R.id.carbon_follow_us_layout);
        // The root view is cast to LinearLayout, so the layout's root must be one; it becomes the
        // target for the screen background color.
        background = (LinearLayout) view;

        initElements();

        // Runs before setAdapter, so any header or footer views a subclass adds are attached to
        // the ListView before its adapter is set.
        addHeaderOrFooter(listView);

        setAdapter();
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.fragment_carbon_about;
    }

    @Override
    protected boolean startGemiusAutomatically() {

        return false;
    }

    /**
     * Listeners go on all four buttons, but each button whose URL is null or empty is then hidden.
     * For example, if only a Twitter URL is given, only the Twitter button stays visible.
     */
    private void initElements() {

        TextViewUtils.checkAndSetTextGone(followUsTitle, getFollowUsTextResId());
        ResourceUtils.checkAndSetTextColor(followUsTitle, getFollowUsTextColorResId());
        ResourceUtils.checkAndSetBackgroundResource(followUsLayout, getFollowUsAreaBackgroundColorResId());
        ResourceUtils.checkAndSetBackgroundResource(background, getAboutScreenBackgroundColorResId());

        facebook.setOnClickListener(this);
        twitter.setOnClickListener(this);
        googlePlus.setOnClickListener(this);
        youtube.setOnClickListener(this);

        checkTextAndSetViewVisibility(facebook, getFacebookUrl());
        checkTextAndSetViewVisibility(twitter, getTwitterUrl());
        checkTextAndSetViewVisibility(googlePlus, getGooglePlusUrl());
        checkTextAndSetViewVisibility(youtube, getYoutubeUrl());

        // Reads the visibilities set just above, so it must come after the
        // checkTextAndSetViewVisibility calls. With no links at all, the whole follow-us row is
        // hidden, not just its buttons.
        if (facebook.getVisibility() == View.GONE &&
                twitter.getVisibility() == View.GONE &&
                googlePlus.getVisibility() == View.GONE &&
                youtube.getVisibility() == View.GONE) {

            followUsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the subclass color hooks to the adapter before attaching it, so the first rows already
     * use those colors.
     */
    private void setAdapter() {

        final CarbonAboutAdapter adapter = new CarbonAboutAdapter(getActivity(), getAboutItems());

        adapter.setTitleTextColorResId(getTitleTextColor());
        adapter.setTitleBackgroundColorResId(getTitleBackgroundColor());
        adapter.setDescriptionTextColorResId(getDescriptionTextColor());
        adapter.setDescriptionBackgroundColorResId(getDescriptionBackgroundColor());

        listView.setAdapter(adapter);
    }

    /**
     * Final, so subclasses cannot change the mapping. Each button id opens the value of its
     * matching URL hook in a browser, and any other id is ignored.
     */
    @Override
    public final void onClick(final View view) {

        final int id = view.getId();

        if (id == R.id.carbon_facebook_button) {
            LinkingUtils.openBrowser(getActivity(), getFacebookUrl());
        } else if (id == R.id.carbon_twitter_button) {
            LinkingUtils.openBrowser(getActivity(), getTwitterUrl());
        } else if (id == R.id.carbon_google_plus_button) {
            LinkingUtils.openBrowser(getActivity(), getGooglePlusUrl());
        } else if (id == R.id.carbon_youtube_button) {
            LinkingUtils.openBrowser(getActivity(), getYoutubeUrl());
        }
    }

    /**
     * Empty hook that lets subclasses decorate the ListView; onViewCreated calls it once, before
     * the adapter is set.
     */
    protected void addHeaderOrFooter(final ListView listView) {

    }

    protected abstract ArrayList<? extends CarbonAboutInterface> getAboutItems();

    /**
     * Link hooks: returning null or an empty string hides the matching button in initElements.
     */
    protected String getFacebookUrl() {

        return null;
    }

    protected String getTwitterUrl() {

        return null;
    }

    protected String getGooglePlusUrl() {

        return null;
    }

    protected String getYoutubeUrl() {

        return null;
    }

    /**
     * Resource-id hooks default to 0; initElements and setAdapter pass whatever they return on to
     * the styling helpers and the adapter.
     */
    protected int getFollowUsTextResId() {

        return 0;
    }

    protected int getFollowUsTextColorResId() {

        return 0;
    }

    protected int getFollowUsAreaBackgroundColorResId() {

        return 0;
    }

    protected int getAboutScreenBackgroundColorResId() {

        return 0;
    }

    protected int getTitleTextColor() {

        return 0;
    }

    protected int getTitleBackgroundColor() {

        return 0;
    }

    protected int getDescriptionTextColor() {

        return 0;
    }

    protected int getDescriptionBackgroundColor() {

        return 0;
    }

    /**
     * Only ever hides the view: a non-empty URL leaves its visibility as the layout set it.
     */
    private void checkTextAndSetViewVisibility(final ImageView view, final String url) {

        if (TextUtils.isEmpty(url)) {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getScreenName() {

        return getToolbarTitle();
    }

    /**
     * Returns the list bound in onViewCreated; it is null before that call.
     */
    protected final ListView getListView() {

        return listView;
    }
}
