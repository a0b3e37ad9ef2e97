/*
 * Builds the navigation drawer from a chain of requests: series, then programs, then movies, then
 * competitions, then the main menu. A single subscriber handles all three sub-item responses and
 * routes each one by checking which list is still null, so the requests must run in this order.
 * Competitions are inserted into the series list after the series they descend from. The three
 * lists are then attached to fixed positions of the main menu. isFetched stops a second chain from
 * starting and is reset on any error. The fragment also clears selections on request and handles
 * clicks in the header and footer.
 */
package ralroren.tv2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrinix.carbon.activity.CarbonMainActivity;
import com.garrinix.carbon.fragment.CarbonExpandableDrawerFragment;
import com.garrinix.carbon.network.model.CarbonMenuInterface;
import com.garrinix.carbon.utils.LinkingUtils;

import ralroren.tv2.R;
import ralroren.tv2.activity.AboutActivity;
import ralroren.tv2.activity.SettingsActivity;
import ralroren.tv2.adapter.DrawerAdapter;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.event.MenuItemClearEvent;
import ralroren.tv2.model.raw.Ancestor;
import ralroren.tv2.model.response.Competition;
import ralroren.tv2.model.response.MenuItem;
import ralroren.tv2.model.response.SubMenuItem;
import ralroren.tv2.utils.QueryBuilder;
import ralroren.tv2.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class DrawerFragment extends CarbonExpandableDrawerFragment<DrawerAdapter, MenuItem> implements View.OnClickListener {

    /**
     * These are fixed indexes into the main menu response, so that response must contain at least
     * four items.
     */
    private static final int SERIES_POSITION = 1;
    private static final int PROGRAMS_POSITION = 2;
    private static final int MOVIE_POSITION = 3;

    /**
     * Kept so that a clear event can reach the adapter; it stays null until createListAdapter
     * runs.
     */
    private DrawerAdapter adapter;

    /**
     * Null means the response has not arrived yet; the subscriber relies on this to decide where a
     * response belongs.
     */
    private List<SubMenuItem> seriesList;
    private List<SubMenuItem> programList;
    private List<SubMenuItem> movieList;

    /**
     * isFetched is true while a chain is running or has finished, and false after an error so the
     * next fetchMenuItems starts again. isAdapterNull becomes false when a clear event arrives
     * before the adapter exists, so setListAdapter applies that clear later.
     */
    private boolean isFetched;
    private boolean isAdapterNull = true;

    public static DrawerFragment newInstance() {
        return new DrawerFragment();
    }

    public static DrawerFragment newInstance(ArrayList<? extends CarbonMenuInterface> items) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("menu_items", items);
        DrawerFragment fragment = new DrawerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void fetchMenuItems() {
        if (!isFetched) {
            isFetched = true;
            // A fetch again after a failed one starts from the series, so every list starts empty.
            seriesList = programList = movieList = null;
            getSeriesItems();
        }
    }

    /**
     * Last request of the chain, started only after the competitions arrive.
     */
    private void getMenuItems() {
        Teve2App.getInstance().getNetworkManager().getMenuApi().getMenuItems(getString(R.string.menu_url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(menuItemListSubscriber());
    }

    /**
     * First request of the chain; its response fills seriesList.
     */
    private void getSeriesItems() {

        Teve2App.getInstance().getNetworkManager().getMenuApi().getMenuExtraItem(new QueryBuilder(getString(R.string.series_programs_start_url))
                .setSeriesFilterEnabled(true)
                .setOrderEnabled(true)
                .selectEnabled(false)
                .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subItemListSubscriber());
    }

    private void getProgramsItems() {
        Teve2App.getInstance().getNetworkManager().getMenuApi().getMenuExtraItem(new QueryBuilder(getString(R.string.series_programs_start_url))
                .setProgramsFilterEnabled(true)
                .setOrderEnabled(true)
                .selectEnabled(false)
                .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subItemListSubscriber());
    }

    private void getMoviesItems() {
        Teve2App.getInstance().getNetworkManager().getMenuApi().getMenuExtraItem(new QueryBuilder(getString(R.string.series_programs_start_url))
                .setMoviesFilterEnabled(true)
                .setOrderEnabled(true)
                .selectEnabled(false)
                .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subItemListSubscriber());
    }


    /**
     * Unlike the sub-item queries, selection is turned on and ordering is turned off here.
     */
    private void getCompetitionItems() {
        Teve2App.getInstance().getNetworkManager().getMenuApi().getCompetitionItem(new QueryBuilder(getString(R.string.competition_start_url))
                .setCompetitionFilterEnabled(true)
                .selectEnabled(true)
                .setOrderEnabled(false)
                .build())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(competitionListSubscriber());
    }

    protected Subscriber<List<SubMenuItem>> subItemListSubscriber() {
        return new Subscriber<List<SubMenuItem>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                // Allows fetchMenuItems to restart the chain, which first sets all three lists
                // back to null.
                isFetched = false;
            }

            @Override
            public void onNext(List<SubMenuItem> subMenuItems) {

                // Only the first item's content type is checked, and an empty list skips this
                // step. When it matches the movie container, every title is split at its
                // Pascal-case capitals using spaces.
                if (subMenuItems.size() > 0 && subMenuItems.get(0).getContentType().equals(getString(R.string.movie_container))) {
                    for (SubMenuItem subMenuItem : subMenuItems) {
                        subMenuItem.setTitle(StringUtils.pascalCaseSeparator(subMenuItem.getTitle(), " ", true));
                    }
                }

                // Requests are chained: series, then programs, then movies, then competitions
                if (seriesList == null) {
                    // An empty response still makes the list non-null, so the chain moves on. A
                    // response that arrives after all three lists are set matches no branch and is
                    // dropped.
                    seriesList = subMenuItems;
                    getProgramsItems();
                } else if (programList == null) {
                    programList = subMenuItems;
                    getMoviesItems();
                } else if (movieList == null) {
                    movieList = subMenuItems;
                    getCompetitionItems();
                }
            }
        };
    }


    protected Subscriber<List<Competition>> competitionListSubscriber() {
        return new Subscriber<List<Competition>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                isFetched = false;
            }

            @Override
            public void onNext(List<Competition> competitions) {
                // Both callbacks run on the main thread and the menu response is posted later, so
                // setCompetitions finishes before onResponse reads seriesList.
                getMenuItems();
                setCompetitions(competitions);
            }
        };
    }


    private void setCompetitions(List<Competition> competitions) {

        // The list grows during the loop and its size is read again on each pass, so inserted
        // entries are also visited. For example, with series [A, B] and competitions [C1, C2] both
        // descending from A, the list becomes [A, C1, B] and then [A, C2, C1, B]. Each later match
        // is therefore placed before the earlier ones.
        for (int i = 0; i < seriesList.size(); i++) {
            for (int j = 0; j < competitions.size(); j++) {
                for (int k = 0; k < competitions.get(j).getAncestorList().size(); k++) {
                    Ancestor ancestor = competitions.get(j).getAncestorList().get(k);
                    if (seriesList.get(i).getId().equalsIgnoreCase(ancestor.getId())) {
                        // The inserted entry carries only a title, an id and the competition
                        // content type.
                        SubMenuItem subMenuItem = new SubMenuItem();
                        subMenuItem.setTitle(competitions.get(j).getTitle());
                        subMenuItem.setId(competitions.get(j).getId());
                        subMenuItem.setContentType(getString(R.string.competition_title));
                        seriesList.add(i + 1, subMenuItem);
                    }
                }
            }
        }

    }

    @Override
    protected void onResponse(List<MenuItem> items) {
        // The lists are attached before super.onResponse so that the adapter built from items
        // already contains them.
        items.get(SERIES_POSITION).setSubMenuList(seriesList);
        items.get(PROGRAMS_POSITION).setSubMenuList(programList);
        items.get(MOVIE_POSITION).setSubMenuList(movieList);

        super.onResponse(items);
    }

    @Override
    protected void setListAdapter(DrawerAdapter adapter) {
        super.setListAdapter(adapter);
        // Applies a clear event that arrived before any adapter existed.
        if (!isAdapterNull) {
            adapter.clearSelectedFlags(adapter.getMenuItems());
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Receives the MenuItemClearEvent posted by CategoryTabPagerFragment. Without an adapter, the
     * clear is kept as a pending flag.
     */
    public void onEvent(MenuItemClearEvent event) {
        if (adapter != null) {
            adapter.clearSelectedFlags(adapter.getMenuItems());
            adapter.notifyDataSetChanged();
        } else {
            isAdapterNull = false;
        }
    }


    @Override
    protected DrawerAdapter createListAdapter(List<MenuItem> items) {
        // Keeps the adapter so that onEvent can reach it.
        adapter = new DrawerAdapter(getActivity(), items);
        return adapter;
    }

    @Override
    protected View getFixedHeaderView(ViewGroup root) {
        // Without an activity there is nothing to inflate with, so the base header is used.
        if (getActivity() == null)
            return super.getFixedHeaderView(root);

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_header_drawer, root, false);

        headerView.findViewById(R.id.iv_menu_header_app_logo).setOnClickListener(this);

        return headerView;
    }

    @Override
    protected View getFixedFooterView(ViewGroup root) {
        if (getActivity() == null)
            return super.getFixedFooterView(root);

        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_footer_drawer, root, false);

        footerView.findViewById(R.id.settings).setOnClickListener(this);
        footerView.findViewById(R.id.info).setOnClickListener(this);
        footerView.findViewById(R.id.facebook).setOnClickListener(this);
        footerView.findViewById(R.id.twitter).setOnClickListener(this);
        footerView.findViewById(R.id.instagram).setOnClickListener(this);
        footerView.findViewById(R.id.youtube).setOnClickListener(this);

        return footerView;
    }

    /**
     * The host activity must be a CarbonMainActivity, because the cast runs before any id check.
     * The drawer closes on every click.
     */
    @Override
    public void onClick(View v) {
        ((CarbonMainActivity) getActivity()).closeDrawer();

        if (v.getId() == R.id.iv_menu_header_app_logo) {
            // A tap on the logo acts like a click on group 0 with no views.
            onGroupClick(null, null, 0, 0);
        } else if (v.getId() == R.id.settings) {
            onSettingsClicked();
        } else if (v.getId() == R.id.info) {
            onInfoClicked();
        } else if (v.getId() == R.id.facebook) {
            onFacebookClicked();
        } else if (v.getId() == R.id.twitter) {
            onTwitterClicked();
        } else if (v.getId() == R.id.instagram) {
            onInstagramClicked();
        } else if (v.getId() == R.id.youtube) {
            onYoutubeClicked();
        }
    }

    private void onInfoClicked() {
        AboutActivity.start(getActivity());
    }

    private void onSettingsClicked() {
        SettingsActivity.start(getActivity());
    }

    private void onInstagramClicked() {
        LinkingUtils.openInstagram(getActivity(), getString(R.string.social_instagram_page));
    }

    private void onYoutubeClicked() {
        LinkingUtils.openYoutube(getActivity(), getString(R.string.social_youtube_page));
    }

    private void onFacebookClicked() {
        LinkingUtils.openFacebook(getActivity(), getString(R.string.social_facebook_page),
                getString(R.string.social_facebook_id));
    }

    private void onTwitterClicked() {
        LinkingUtils.openTwitter(getActivity(), getString(R.string.social_twitter_page));
    }
}
