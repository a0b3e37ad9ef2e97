/*
 * Holds the search state shared with CarbonSearchFragment: the SearchView from the options menu
 * and the last submitted query. The fragment forwards onCreate, onResume and onCreateOptionsMenu
 * here. On submit the query is stored, the keyboard is hidden and the listener is told, and the
 * fragment then reads getQuery to fetch results. onResume arms a flag that drops the first focus
 * the search view gains afterwards, so the view does not stay focused when the screen comes back.
 */
package com.garrinix.carbon.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.garrinix.carbon.R;

final class CarbonSearchDelegate {
    /*
     * CALLBACKS
     */
    interface OnQueryTextListener {

        void onQuerySubmitted();
    }

    /*
     * ATTRIBUTES
     */
    private final Activity activity;

    /**
     * Null until the first submit.
     */
    private String query;

    /**
     * Set only when an existing search view is resumed, and cleared by the first focus gain it
     * drops.
     */
    private boolean disableSearchViewFocus;

    private SearchView searchView;

    /*
     * CONSTRUCTORS
     */
    CarbonSearchDelegate(final Activity activity) {
        this.activity = activity;
    }

    /*
     * LIFECYCLE METHODS
     */
    void onCreate(Fragment carbonSearchFragment) {
        // Without this the fragment never receives onCreateOptionsMenu, where the search view is
        // built.
        carbonSearchFragment.setHasOptionsMenu(true);
    }

    void onResume() {
        // Only armed once a menu has been created; on the first resume there is no view yet.
        if (searchView != null) {
            disableSearchViewFocus = true;
        }
    }

    void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater, final OnQueryTextListener listener) {
        inflater.inflate(R.menu.carbon_menu_search, menu);
        final MenuItem searchMenuItem = menu.findItem(R.id.carbon_menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setQueryHint(activity.getString(R.string.carbon_action_search));
        // Always keep the search view expanded by default
        searchView.onActionViewExpanded();
        // Lifts the default width limit so the expanded field can use all the available width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        final EditText searchPlate = (EditText) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        // Skips the input-type setup if the search view layout has no standard text field.
        if (searchPlate != null) {
            searchPlate.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        }
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(final String query) {
                // The query is stored before the listener runs, so getQuery already returns it
                // when results are fetched.
                setQuery(query);
                hideKeyboard(activity);
                searchView.clearFocus();
                listener.onQuerySubmitted();
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String query) {
                // Returning false leaves text changes to the default handling; a search runs only
                // on submit.
                return false;
            }
        });
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus && disableSearchViewFocus) {
                    searchView.clearFocus();
                    disableSearchViewFocus = false;
                }
            }
        });
    }

    /*
     * GETTERS
     */
    boolean isSeamlessEnabled() {
        // Search results use no seamless ads and are not fetched automatically.
        return false;
    }

    boolean fetchItemsAutomatically() {
        return false;
    }

    String getScreenName() {
        return activity.getString(R.string.carbon_action_search);
    }

    int getEmptyErrorTextId() {
        return R.string.carbon_error_text_empty_search;
    }

    String getQuery() {
        return query;
    }

    SearchView getSearchView() {
        return searchView;
    }

    private void setQuery(String query) {
        this.query = query;
    }

    private void hideKeyboard(final Activity activity) {
        // Nothing is done when the activity is missing or finishing or no view has focus, since
        // hiding the keyboard needs a focused view's window token.
        if (activity != null && !activity.isFinishing()) {
            final View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }
}
