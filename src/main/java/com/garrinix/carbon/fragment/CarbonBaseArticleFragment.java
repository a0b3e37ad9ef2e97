/*
 * Base fragment for an article detail page. On view creation it finds its widgets, styles them
 * through overridable hooks, and shows the feed item passed in the arguments. It then asks the
 * subclass to fetch the full article. A subclass implements fetchArticle and can use
 * articleItemSubscriber, whose onNext rebinds the views with the article, renders its HTML into
 * the WebView and adds share buttons. Visibility callbacks pause and resume the WebView, ads and a
 * one-second delay timer, and EventBus events handle back presses, text size changes and which ad
 * kinds stay visible. A WebChromeClient shows full-screen video in landscape and locks the pager
 * until that video is hidden.
 */
package com.garrinix.carbon.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.event.AdLoadedEvent;
import com.garrinix.carbon.event.AdVisibleEvent;
import com.garrinix.carbon.event.BackPressEvent;
import com.garrinix.carbon.event.LockViewPagerEvent;
import com.garrinix.carbon.event.TextSizeDiffChangeEvent;
import com.garrinix.carbon.network.model.CarbonArticleInterface;
import com.garrinix.carbon.network.model.CarbonFeedInterface;
import com.garrinix.carbon.receiver.ConnectionChangeReceiver;
import com.garrinix.carbon.utils.AnalyticsUtils;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.CarbonErrorHandler;
import com.garrinix.carbon.utils.CarbonTextUtils;
import com.garrinix.carbon.utils.ResourceUtils;
import com.garrinix.carbon.utils.ShareOption;
import com.garrinix.carbon.utils.ShareUtils;
import com.garrinix.carbon.utils.TextViewUtils;
import com.garrinix.carbon.utils.ThemeUtils;
import com.garrinix.carbon.widget.AspectRatioImageView;
import com.garrinix.carbon.widget.CarbonAdView;
import com.garrinix.carbon.widget.CarbonMultiStateView;
import com.garrinix.carbon.widget.CarbonTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * A is the full article type that a subclass fetches, and the feed item in the arguments supplies
 * the title, spot and image shown before it arrives. The fragment is also its own retry listener,
 * connectivity listener and share-button click listener.
 */
public abstract class CarbonBaseArticleFragment<A extends CarbonArticleInterface> extends CarbonBaseFragment
        implements CarbonMultiStateView.RetryListener, ConnectionChangeReceiver.ConnectionChangeListener,
        View.OnClickListener {

    /**
     * Time from the page becoming visible to onDelayPassed; the timer is cancelled if the page
     * turns invisible first.
     */
    private static final int AD_LOAD_DELAY_MS = 1000;
    /**
     * One handler shared by all instances; each instance posts and removes only its own
     * delayRunnable, so pages do not cancel each other's timers.
     */
    private static final Handler DELAY_HANDLER = new Handler();

    private AspectRatioImageView image;
    private ImageView actionIcon;
    private CarbonTextView title;
    private CarbonTextView spot;
    private CarbonTextView date;
    private ProgressBar progressBar;
    private WebView content;
    private View divider;
    private FrameLayout videoContainer;
    private ViewStub viewStub;
    private FloatingActionButton fab;

    private A articleItem;
    /**
     * True while no WebView custom view, such as full-screen video, is shown; it gates back-press
     * handling and both custom-view callbacks.
     */
    private boolean customVideoViewHidden = true;
    /**
     * Set in onShowCustomView and invoked when that view is hidden, to tell the WebView the custom
     * view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    private ConnectionChangeReceiver connectionChangeReceiver;

    /**
     * Placeholder-to-value pairs applied by plain string replacement to the finished article HTML,
     * so subclasses must fill it before an article is bound. HashMap iteration order is
     * unspecified, so with overlapping keys the result can depend on that order.
     */
    protected HashMap<String, String> htmlReplaceParams = new HashMap<>();
    /**
     * Ads reported visible while this page is shown; cleared when the page turns invisible.
     */
    private List<CarbonAdView> visibleAdViewList = new ArrayList<>();
    /**
     * Set when the action icon's listener runs, so the next onResume reloads MRE and MMA ads once,
     * without an interstitial.
     */
    private boolean refreshAdsOnResume;
    /**
     * Becomes true once delayRunnable fires on an attached, visible page; nothing in this class
     * resets it.
     */
    private boolean delayPassed;

    private final Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            // The page may have been detached or swiped away during the delay, and then
            // onDelayPassed is skipped.
            if (isAdded() && getUserVisibleHint()) {
                onDelayPassed();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The order below matters: views are looked up before the styling helpers touch them, and
        // setWebView runs before setTextStyles because the stored text-size diff is added to the
        // WebView's default font size. The feed item is bound before the fetch so the title, spot
        // and image appear at once.
        super.onViewCreated(view, savedInstanceState);

        image = (AspectRatioImageView) view.findViewById(R.id.carbon_article_image);
        fab = (FloatingActionButton) view.findViewById(R.id.carbon_article_fab);
        actionIcon = (ImageView) view.findViewById(R.id.carbon_article_action_icon);
        title = (CarbonTextView) view.findViewById(R.id.carbon_article_title);
        spot = (CarbonTextView) view.findViewById(R.id.carbon_article_spot);
        date = (CarbonTextView) view.findViewById(R.id.carbon_article_date);
        progressBar = (ProgressBar) view.findViewById(R.id.carbon_article_progress_bar);
        content = (WebView) view.findViewById(R.id.carbon_article_content);
        videoContainer = (FrameLayout) view.findViewById(R.id.carbon_article_video_container);
        divider = view.findViewById(R.id.carbon_article_divider);
        viewStub = (ViewStub) view.findViewById(R.id.carbon_article_stub_view);

        registerMultiStateView(view, R.id.carbon_multi_state_frame_layout);
        setImageHeight();
        setTextColor(getTextColorResId());
        setBackgroundColor(getBackgroundColorResId());
        setProgressBarColor(getProgressBarColorResId());
        setWebView();
        setTextStyles();
        // bindViewsWithFeedItem returns early on a null item, but the next line reads the id
        // directly, so the arguments must carry a feed item.
        bindViewsWithFeedItem(getFeedItem());
        fetchArticle(getFeedItem().getId());
        // articleItem is still null here. Ads load now only if this page is already the visible
        // one; otherwise onFragmentVisible loads them.
        loadAdsIfVisible();

        // The receiver is only built here; onResume registers it and onPause unregisters it.
        connectionChangeReceiver = new ConnectionChangeReceiver(this);
    }

    @Override
    public final void onClick(View view) {
        // Handles taps on the buttons added by initArticleShareOptions. Their view ids come from
        // ShareOption.getId, so only options whose id matches a branch here do anything. Each
        // branch records an analytics event before opening its share target with the loaded
        // article.
        int id = view.getId();
        if (id == R.id.carbon_article_share_facebook) {
            AnalyticsUtils.sendEvent(getString(R.string.carbon_action_event), getString(R.string.carbon_article_action_share_facebook));
            ShareUtils.openFacebook(getActivity(), getArticleItem());
        } else if (id == R.id.carbon_article_share_twitter) {
            AnalyticsUtils.sendEvent(getString(R.string.carbon_action_event), getString(R.string.carbon_article_action_share_twitter));
            ShareUtils.openTwitter(getActivity(), getArticleItem());
        } else if (id == R.id.carbon_article_share_bip) {
            AnalyticsUtils.sendEvent(getString(R.string.carbon_action_event), getString(R.string.carbon_article_action_share_bip));
            ShareUtils.openBip(getActivity(), getArticleItem());
        } else if (id == R.id.carbon_article_share_googleplus) {
            AnalyticsUtils.sendEvent(getString(R.string.carbon_action_event), getString(R.string.carbon_article_action_share_googleplus));
            ShareUtils.openGPlus(getActivity(), getArticleItem());
        } else if (id == R.id.carbon_article_share_whatsapp) {
            AnalyticsUtils.sendEvent(getString(R.string.carbon_action_event), getString(R.string.carbon_article_action_share_whatsapp));
            ShareUtils.openWhatsapp(getActivity(), getArticleItem());
        } else if (id == R.id.carbon_article_share_pinterest) {
            AnalyticsUtils.sendEvent(getString(R.string.carbon_action_event), getString(R.string.carbon_article_action_share_pinterest));
            ShareUtils.openPinterest(getActivity(), getArticleItem());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the action icon was tapped before the pause, MRE and MMA ads reload once, without an
        // interstitial, and the flag is then cleared.
        content.onResume();
        ConnectionChangeReceiver.registerReceiver(getActivity(), connectionChangeReceiver);

        if (refreshAdsOnResume) {
            loadAds(false);
            refreshAdsOnResume = false;
        }
    }

    @Override
    public void onPause() {
        // Any full-screen video is closed first, restoring orientation and the pager lock before
        // the WebView pauses; the call does nothing when no video is shown.
        webChromeClient.onHideCustomView();
        content.onPause();
        ConnectionChangeReceiver.unregisterReceiver(getActivity(), connectionChangeReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the fragment itself is destroyed.
        content.destroy();
        super.onDestroy();
    }

    protected void loadAds() {
        loadAds(true);
    }

    protected void loadAdsIfVisible() {
        // getUserVisibleHint tells whether this page is the one shown in the pager; hidden pages
        // wait for onFragmentVisible to load ads.
        if (getUserVisibleHint()) {
            loadAds(true);
        }
    }

    protected void loadAds(boolean withInterstitial) {
        // Returns at once when seamless ads are off. isSeamlessEnabled returns true here, but
        // subclasses may override it. MRE and MMA ads load each time, and the interstitial loads
        // only when requested.
        if (!isSeamlessEnabled()) {
            return;
        }
        loadMre(getMreView(), false);
        loadMma(getMmaView(), false);
        if (withInterstitial) {
            loadInterstitial();
        }
    }

    @Override
    protected String getContentId() {
        return getFeedItem().getId();
    }

    @Override
    public void onRetry() {
        // Serves the error view's retry and reconnection. It shows the content state with the
        // spinner again and refetches by the id from the arguments, not from a loaded article.
        getMultiStateView().setState(CarbonMultiStateView.State.CONTENT);
        progressBar.setVisibility(View.VISIBLE);
        fetchArticle(getFeedItem().getId());
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // content is null if this runs before onViewCreated; then only the timer and ad loading
        // start. Ads, including the interstitial, load every time the page becomes visible.
        if (content != null) {
            content.onResume();
            getMreView().setVisibility(View.VISIBLE);
        }

        DELAY_HANDLER.postDelayed(delayRunnable, AD_LOAD_DELAY_MS);

        if (isSeamlessEnabled()) {
            loadAds();
        }
    }

    @Override
    protected void onFragmentInvisible() {
        // Reverses onFragmentVisible: it pauses the WebView, forgets which ads were visible,
        // destroys MRE and MMA views that hold an ad, and cancels the pending delay so
        // onDelayPassed cannot fire on a hidden page.
        super.onFragmentInvisible();
        if (content != null) {
            content.onPause();
        }
        flushVisibilitySettings();

        if (getMreView() != null && getMreView().getAdView() != null) {
            getMreView().destroy();
        }
        if (getMmaView() != null && getMmaView().getAdView() != null) {
            getMmaView().destroy();
        }

        DELAY_HANDLER.removeCallbacks(delayRunnable);
    }

    private void flushVisibilitySettings() {
        visibleAdViewList.clear();
    }

    private void setDivider() {
        // Runs once the article arrives. A divider colour of 0 keeps the colour set in the layout.
        if (!isDividerEnabled()) {
            return;
        }
        divider.setVisibility(View.VISIBLE);
        int dividerColor = getDividerColorInt();
        if (dividerColor != 0) {
            divider.setBackgroundColor(dividerColor);
        }
    }

    protected int getFabBackgroundColorInt() {
        // Used as the FAB tint in configureFab; the default is the accent colour from the colour
        // provider.
        return getResources().getColor(getColorProvider().getAccentColorResId());
    }

    protected void onTextSizeClicked() {
        // Opens the text-size dialog, passing the 16sp dimension resource id.
        CarbonTextSizeDialogFragment.newInstance(R.dimen.carbon_text_size_16sp).
                show(getActivity().getSupportFragmentManager(), CarbonTextSizeDialogFragment.TAG);
    }

    private void onShareClicked() {
        // Reached only from the toolbar listener, which ignores taps until articleItem is set.
        AnalyticsUtils.sendEvent(getString(R.string.carbon_action_event), getString(R.string.carbon_action_share));
        ShareUtils.shareArticleItem(getActivity(), articleItem);
    }

    protected void onCommentClicked() {
        // Only records the analytics event here; a subclass can override it to add the actual
        // action.
        AnalyticsUtils.sendEvent(getString(R.string.carbon_action_event), getString(R.string.carbon_action_comment));
    }

    @Override
    protected String getSeamlessEntity() {
        // Ad entity name built from the app's parent category and a detail-page string, joined by
        // CarbonTextUtils with an underscore.
        return CarbonTextUtils.joinWithUnderscore(CarbonApp.getInstance().getParentCategory(),
                CarbonApp.getInstance().getString(R.string.carbon_seamless_detail));
    }

    private void setImageHeight() {
        // A non-zero aspect ratio wins and lets the view size itself, for example 1.5f makes the
        // height two thirds of the width. With the default 0, the image gets the fixed pixel
        // height from getImageHeightResId, which is read in both cases.
        float aspectRatio = getImageAspectRatio();
        int height = getResources().getDimensionPixelSize(getImageHeightResId());
        if (aspectRatio != 0) {
            setImageAspectRatio(aspectRatio);
        } else {
            image.getLayoutParams().height = height;
        }
    }

    protected final void setImageAspectRatio(float aspectRatio) {
        image.setAspectRatioEnabled(true);
        image.setAspectRatio(aspectRatio);
    }

    protected int getImageHeightResId() {
        return R.dimen.carbon_article_image_height;
    }

    private void setTextColor(int colorResId) {
        // An id ResourceUtils rejects leaves the layout colours unchanged. Only date is
        // null-checked, since a subclass layout may leave it out.
        if (!ResourceUtils.isValidId(colorResId)) {
            return;
        }
        int color = ContextCompat.getColor(getContext(), colorResId);
        title.setTextColor(color);
        spot.setTextColor(color);
        if (date != null) {
            date.setTextColor(color);
        }
    }

    private void setBackgroundColor(int colorResId) {
        // Only the WebView gets this colour; the header views keep the background from the layout.
        int color = getResources().getColor(colorResId);
        content.setBackgroundColor(color);
    }

    private void setProgressBarColor(int colorResId) {
        // SRC_IN keeps the spinner's shape but paints it entirely in the given colour.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(colorResId),
                PorterDuff.Mode.SRC_IN);
    }

    protected int getProgressBarColorResId() {
        return getColorProvider().getAccentColorResId();
    }

    protected void setWebView() {
        // JavaScript is enabled for all article HTML loaded here. The starting default font size
        // is the base that later text-size diffs are added to.
        content.setWebChromeClient(webChromeClient);
        content.setWebViewClient(getWebViewClient());
        final WebSettings settings = content.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultFontSize(getContentTextSize());
    }

    protected WebViewClient getWebViewClient() {
        // Subclasses may return their own client; the default hands links to other apps.
        return webViewClient;
    }

    private void setTextStyles() {
        setFont(title, getTitleFontNameResId());
        setFont(spot, getSpotFontNameResId());
        setTextSize(title, getTitleSizeResId());
        setTextSize(spot, getSpotSizeResId());
        // Posting the stored diff through onEvent applies the user's saved adjustment to the
        // WebView and the header texts right after their base sizes are set. For example, a base
        // of 16 with a stored diff of 2 gives 18. Because the diff is additive, running this twice
        // would add it twice.
        onEvent(new TextSizeDiffChangeEvent(getTextSizeDiff()));
    }

    private void setTextSize(TextView textView, int sizeResId) {
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeResId));
    }

    private void setFont(CarbonTextView textView, int fontResId) {
        textView.setFont(fontResId);
    }

    @Override
    protected void customizeToolbar(Toolbar toolbar) {
        super.customizeToolbar(toolbar);

        // With no toolbar, no menu, back icon or listeners are set.
        if (toolbar == null) {
            return;
        }

        toolbar.inflateMenu(R.menu.carbon_menu_article);
        customizeToolbarMenu(toolbar.getMenu());

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Before the article loads, every item is ignored, so share and comment never run
                // with a null article.
                if (articleItem == null) {
                    return false;
                }
                int itemId = menuItem.getItemId();
                if (itemId == R.id.carbon_article_share) {
                    onShareClicked();
                    return true;
                } else if (itemId == R.id.carbon_article_comment) {
                    onCommentClicked();
                    return true;
                } else if (itemId == R.id.carbon_article_text_size) {
                    onTextSizeClicked();
                    return true;
                }
                return false;
            }
        });
        toolbar.setNavigationIcon(ThemeUtils.getTintedDrawable(getContext(),
                R.drawable.abc_ic_ab_back_material,
                getBackArrowColorResId()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back taps go through the same handler as a BackPressEvent from EventBus, so an
                // open video is closed instead of finishing the activity.
                onEvent(new BackPressEvent());
            }
        });
    }

    private void customizeToolbarMenu(Menu menu) {
        setItemIconIfEnabled(menu, R.id.carbon_article_share, getShareIconResId(),
                isShareButtonEnabled());
        setItemIconIfEnabled(menu, R.id.carbon_article_text_size, getTextSizeIconResId(),
                isTextSizeEnabled());
        setItemIconIfEnabled(menu, R.id.carbon_article_comment, getCommentIconResId(),
                isCommentEnabled());
    }

    private void setItemIconIfEnabled(Menu menu, int itemId, int iconId, boolean visible) {
        // The menu must contain each id, because findItem would return null otherwise. Disabled
        // items are hidden and keep their XML icon.
        MenuItem item = menu.findItem(itemId);
        if (visible) {
            item.setIcon(iconId);
        } else {
            item.setVisible(false);
        }
    }

    protected int getShareIconResId() {
        return R.drawable.carbon_ic_share;
    }

    protected int getTextSizeIconResId() {
        return R.drawable.carbon_ic_text_size;
    }

    protected int getCommentIconResId() {
        return R.drawable.carbon_ic_comment;
    }

    private void bindViewsWithFeedItem(CarbonFeedInterface item) {
        // Runs twice: first with the feed item from the arguments, then with the article itself,
        // passed in as a CarbonFeedInterface. Title, spot and image come from whichever item is
        // given, so the article's values replace the feed's once it arrives.
        if (item == null) {
            return;
        }

        Activity activity = getActivity();
        // Glide.with is never given a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // On the first call articleItem is null, so the image always loads. On the article bind,
        // the image reloads only when the article's URL differs from the feed's.
        if (!hasArticleAndFeedSameImage(articleItem, getFeedItem())) {
            loadImage(item);
        }

        TextViewUtils.checkAndSetTextGone(title, item.getTitle());
        TextViewUtils.checkAndSetTextGone(spot, item.getSpot());
    }

    private boolean hasArticleAndFeedSameImage(A article, CarbonFeedInterface feedItem) {
        // For example, both URLs "a.jpg" gives true, while a null or empty article URL gives false
        // and forces a load.
        return article != null && !TextUtils.isEmpty(article.getImageUrl())
                && article.getImageUrl().equals(feedItem.getImageUrl());
    }

    protected void loadImage(CarbonFeedInterface item) {
        Glide.with(getActivity())
                .load(item.getImageUrl())
                .placeholder(getPlaceholderResId())
                .into(image);
    }

    /**
     * Starts the request for this id. It is called on view creation and on each retry, including
     * retries after reconnection.
     */
    abstract protected void fetchArticle(String articleId);

    protected Subscriber<A> articleItemSubscriber() {
        // Creates a new subscriber on each call. onNext binds the article, onError passes the
        // failure to onNetworkError, and completion needs no action.
        return new Subscriber<A>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onNetworkError(e);
            }

            @Override
            public void onNext(A a) {
                onResponse(a);
            }
        };
    }

    protected void onResponse(A a) {
        bindViewsWithArticleItem(a);
    }

    protected void onNetworkError(Throwable e) {
        // Hides the spinner that onViewCreated or onRetry left showing.
        CarbonErrorHandler.onError(this, e);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected String getScreenName() {
        // Screen name made from the category hierarchy, a news-detail string and the feed item's
        // title, joined with dashes.
        return CarbonTextUtils.joinWithDash(CarbonApp.getInstance().getCategoryHierarchy().toString(),
                CarbonApp.getInstance().getString(R.string.carbon_seamless_news_detail),
                getFeedItem().getTitle());
    }

    protected void bindViewsWithArticleItem(A articleItem) {
        // The article, divider, action icon and spinner are updated before the isAdded check
        // because getString below needs an attached fragment.
        this.articleItem = articleItem;
        setDivider();
        setActionIcon();
        progressBar.setVisibility(View.GONE);
        if (!isAdded()) {
            return;
        }
        bindViewsWithFeedItem(articleItem);
        TextViewUtils.checkAndSetTextGone(date, formatDate(articleItem.getDate()));
        int cssResId = getCssRulesResId();
        // The template resource takes four format arguments in this order: the filtered content,
        // the content font name, the CSS rules or an empty string when getCssRulesResId is 0, and
        // the line height, which is 1.2 by default.
        String contentHtml =
                getString(getContentHtmlResourceId(),
                        filterContent(articleItem.getContent()),
                        getString(getContentFontNameResId()),
                        cssResId == 0 ? "" : getString(cssResId),
                        getContentLineHeight());
        // Replacements run on the formatted HTML, so keys can also match text coming from the
        // article body, the font name or the CSS.
        for (String key : htmlReplaceParams.keySet()) {
            contentHtml = contentHtml.replace(key, htmlReplaceParams.get(key));
        }
        content.loadDataWithBaseURL(null, contentHtml, "text/html", "UTF-8", null);
        initArticleShareOptions();
    }

    private void initArticleShareOptions() {
        // A null list from getShareOptions means no share row. A ViewStub inflates only once and
        // is then removed from the layout.
        List<ShareOption> shareOptions = getShareOptions();
        if (shareOptions != null) {
            viewStub.setLayoutResource(R.layout.layout_carbon_article_share);
            View viewInflated = viewStub.inflate();
            LinearLayout imageShare = (LinearLayout) viewInflated.findViewById(R.id.carbon_article_share_options_container);
            // Each option becomes an ImageView whose id is the option id, whose background is its
            // drawable and whose click listener is this fragment, so onClick dispatches by that
            // id.
            for (ShareOption shareOption : shareOptions) {
                ImageView shareImage = new ImageView(getContext());
                shareImage.setId(shareOption.getId());
                shareImage.setBackgroundResource(shareOption.getDrawableRes());
                shareImage.setOnClickListener(this);
                imageShare.addView(shareImage);
            }
        }
    }

    /**
     * The result is shown in the date view with the same helper used for the title and spot.
     */
    abstract protected String formatDate(Date date);

    protected int getBackgroundColorResId() {
        return android.R.color.white;
    }

    private int getContentHtmlResourceId() {
        return R.string.carbon_content_html;
    }

    protected String filterContent(String original) {
        // Hook to change the raw article HTML before it goes into the template; the default
        // returns it unchanged.
        return original;
    }

    protected int getCssRulesResId() {
        // 0 means no extra CSS, and the bind step then passes an empty string.
        return 0;
    }

    protected float getContentLineHeight() {
        return 1.2f;
    }

    protected int getContentFontNameResId() {
        return CarbonApp.getInstance().getFontProvider().getRegularFontNameResId();
    }

    protected int getTextColorResId() {
        return android.R.color.black;
    }

    protected int getTitleFontNameResId() {
        return CarbonApp.getInstance().getFontProvider().getMediumFontNameResId();
    }

    protected int getSpotFontNameResId() {
        return CarbonApp.getInstance().getFontProvider().getMediumFontNameResId();
    }

    protected int getTitleSizeResId() {
        return R.dimen.carbon_text_size_20sp;
    }

    protected int getSpotSizeResId() {
        return R.dimen.carbon_text_size_16sp;
    }

    protected void setActionIcon() {
        // With FAB style, the default, the action view is the floating button; otherwise it is the
        // layout's image view. The cast works for both because FloatingActionButton is an
        // ImageView.
        View actionIcon = getActionIcon();
        if (actionIcon == null) {
            return;
        }

        int actionIconRes = getActionIconResId();
        // A non-zero id shows the icon with the wrapped listener, so taps mark ads for a reload on
        // resume. An id of 0 hides the icon and removes the FAB's behavior.
        if (actionIconRes != 0) {
            actionIcon.setOnClickListener(wrappedActionIconClickListener);
            actionIcon.setVisibility(View.VISIBLE);
            ((ImageView) actionIcon).setImageResource(actionIconRes);
            if (actionIcon instanceof FloatingActionButton) {
                configureFab((FloatingActionButton) actionIcon, true);
            }
        } else {
            actionIcon.setVisibility(View.GONE);
            if (actionIcon instanceof FloatingActionButton) {
                configureFab((FloatingActionButton) actionIcon, false);
            }
        }
    }

    protected void configureFab(FloatingActionButton fab, boolean visible) {
        // When shown, the FAB is anchored, given its behavior and tinted, and the title gets extra
        // right margin of the FAB size plus the default margin so its text does not run under the
        // button. For example, a 56 px FAB and a 16 px margin add 72 px to the current right
        // margin.
        if (visible) {
            setFabAnchorId(getFabAnchorId());
            setFabBehavior(getFabBehavior());
            fab.setBackgroundTintList(ColorStateList.valueOf(getFabBackgroundColorInt()));
            fab.show();
            Resources resources = getResources();
            int margin = resources.getDimensionPixelSize(R.dimen.fab_size) +
                    resources.getDimensionPixelOffset(R.dimen.carbon_default_margin);
            setTitleMargin(margin);
        } else {
            setFabBehavior(null);
        }
    }

    protected void setFabAnchorId(int fabAnchorId) {
        // The FAB's layout params are cast to CoordinatorLayout.LayoutParams, so it must sit
        // directly inside a CoordinatorLayout. An id that ResourceUtils rejects leaves the anchor
        // from the layout.
        if (ResourceUtils.isValidId(fabAnchorId)) {
            ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).setAnchorId(fabAnchorId);
        }
    }

    protected int getFabAnchorId() {
        return 0;
    }

    private void setFabBehavior(FloatingActionButton.Behavior behavior) {
        ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).setBehavior(behavior);
    }

    protected FloatingActionButton.Behavior getFabBehavior() {
        return null;
    }

    final protected View getActionIcon() {
        // Both candidates are set in onViewCreated, so before that this returns null.
        return isFabEnabled() ? fab : actionIcon;
    }

    final protected boolean isFabEnabled() {
        return getActionIconStyle() == ActionIconStyle.FAB;
    }

    protected ActionIconStyle getActionIconStyle() {
        return ActionIconStyle.FAB;
    }

    protected View.OnClickListener getActionIconClickListener() {
        return null;
    }

    protected int getActionIconResId() {
        return 0;
    }

    protected int getContentTextSize() {
        return getResources().getInteger(R.integer.carbon_text_size_default_content);
    }

    private int getTextSizeDiff() {
        // The user's saved text-size adjustment from Hawk, or 0 when nothing is stored.
        return Hawk.get(getString(R.string.carbon_preference_key_text_size_diff), 0);
    }

    private void setTitleMargin(int margin) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title.getLayoutParams();
        // Keeps the other margins and adds to the right one instead of replacing it.
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin + margin, params.bottomMargin);
    }

    protected int getDividerColorInt() {
        return 0;
    }

    protected float getImageAspectRatio() {
        return 0f;
    }

    protected int getPlaceholderResId() {
        return 0;
    }

    protected List<ShareOption> getShareOptions() {
        return null;
    }

    final protected A getArticleItem() {
        return articleItem;
    }

    final protected CarbonFeedInterface getFeedItem() {
        // Reads the parcelable under "feed_item" from the arguments on every call.
        return (CarbonFeedInterface) BundleUtils.getParcelableFromBundle(getArguments(), "feed_item");
    }

    @Override
    public void onConnectionChanged(boolean isConnected) {
        // Retries only when the connection returns while the error state is shown, so a loaded
        // page is not fetched again.
        if (isConnected && getMultiStateView().getState() == CarbonMultiStateView.State.ERROR) {
            onRetry();
        }
    }

    protected boolean isTextSizeEnabled() {
        return true;
    }

    protected boolean isShareButtonEnabled() {
        return true;
    }

    protected boolean isDividerEnabled() {
        return true;
    }

    protected boolean isCommentEnabled() {
        return true;
    }

    @Override
    protected boolean isTabFragment() {
        return true;
    }

    @Override
    protected boolean hasSeparateToolbar() {
        return true;
    }

    @Override
    protected boolean isSeamlessEnabled() {
        return true;
    }

    public void onEvent(BackPressEvent event) {
        // Only the visible page reacts to this event. Without a video, the WebView is paused and
        // the activity finished; with one, back closes the video instead.
        if (!getUserVisibleHint()) {
            return;
        }
        if (customVideoViewHidden) {
            content.onPause();
            getActivity().finish();
        } else {
            webChromeClient.onHideCustomView();
        }
    }

    public void onEvent(TextSizeDiffChangeEvent event) {
        int diff = event.getTextSizeDiff();
        WebSettings webSettings = content.getSettings();
        // The diff is added to the current default size, not to a fixed base. For example, 16 with
        // diff 2 becomes 18, and another event with 2 makes it 20. The header texts get the same
        // diff.
        webSettings.setDefaultFontSize(webSettings.getDefaultFontSize() + diff);
        changeTextSize(diff, title, spot, date);
    }

    public void onEvent(AdVisibleEvent event) {
        // Hidden pages ignore ad visibility reports, so they do not change another page's visible
        // list.
        if (!getUserVisibleHint()) {
            return;
        }
        visibleAdViewList.add(event.getCarbonAdView());
        // When an MRE ad becomes visible, every MMA ad already in the visible list is hidden.
        // The list is emptied when the fragment becomes invisible.
        if (event.getCarbonAdView().getAdType() == CarbonAdView.MRE) {
            for (CarbonAdView carbonAdView : visibleAdViewList) {
                if (carbonAdView.getAdType() == CarbonAdView.MMA) {
                    carbonAdView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onEvent(AdLoadedEvent event) {
        // Hidden pages ignore ad load events, so ads loaded for them stay as they are.
        if (!getUserVisibleHint()) {
            return;
        }
        // The loaded ad is shown first. It is hidden again only when it is an MMA ad and an MRE ad
        // is already in the visible list.
        event.getCarbonAdView().setVisibility(View.VISIBLE);
        for (CarbonAdView carbonAdView : visibleAdViewList) {
            if (carbonAdView.getAdType() == CarbonAdView.MRE &&
                    event.getCarbonAdView().getAdType() == CarbonAdView.MMA) {
                event.getCarbonAdView().setVisibility(View.GONE);
            }
        }
    }

    private void changeTextSize(int diff, CarbonTextView... textViews) {
        for (CarbonTextView view : textViews) {
            // Null views, such as a missing date view, are skipped.
            if (view != null) {
                view.changeTextSize(diff);
            }
        }
    }

    /**
     * Shows WebView custom views, such as full-screen video, in videoContainer in place of the
     * article chrome.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A view already shown stays; the new one is refused.
            if (!customVideoViewHidden) {
                callback.onCustomViewHidden();
                return;
            }
            // Landscape is forced, the MMA ad and the toolbar are hidden, and the FAB loses its
            // behavior while the video fills the container.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            customViewCallback = callback;
            customVideoViewHidden = false;
            changeContentViewsVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            videoContainer.addView(view);
            if (isFabEnabled() && fab != null) {
                setFabBehavior(null);
            }
            // Stops the pager from swiping while a video is shown; onHideCustomView posts the
            // matching unlock.
            EventBus.getDefault().post(new LockViewPagerEvent(true));
        }

        @Override
        public void onHideCustomView() {
            // Returns when no video is shown, so the calls from onPause and back press do nothing
            // without a video.
            if (customVideoViewHidden) {
                return;
            }
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            customViewCallback.onCustomViewHidden();
            customVideoViewHidden = true;
            changeContentViewsVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            videoContainer.removeAllViews();
            if (isFabEnabled() && fab != null) {
                setFabAnchorId(getFabAnchorId());
                // The FAB gets its behavior back only when an action icon resource is set,
                // matching setActionIcon.
                if (ResourceUtils.isValidId(getActionIconResId())) {
                    setFabBehavior(getFabBehavior());
                }
            }
            EventBus.getDefault().post(new LockViewPagerEvent(false));
        }

        @Override
        public View getVideoLoadingProgressView() {
            // A new spinner is created for every request.
            return new ProgressBar(getActivity());
        }
    };

    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Each link the page navigates to is handed to another app through ACTION_VIEW. When
            // no app can open it, returning false lets the WebView load the link itself.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    };

    protected void changeContentViewsVisibility(int visibility) {
        // Both the MMA view and the toolbar must exist, because neither is null-checked here.
        getMmaView().setVisibility(visibility);
        getToolbar().setVisibility(visibility);
    }

    protected void onDelayPassed() {
        // Subclasses can override this to react after the delay, and should call super to keep
        // isDelayPassed accurate.
        delayPassed = true;
    }

    final protected boolean isDelayPassed() {
        return delayPassed;
    }

    private View.OnClickListener wrappedActionIconClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no inner listener, the tap is ignored and no ad reload is scheduled.
            if (getActionIconClickListener() != null) {
                refreshAdsOnResume = true;
                getActionIconClickListener().onClick(view);
            }
        }
    };

    public View.OnClickListener getWrappedActionIconClickListener() {
        return wrappedActionIconClickListener;
    }

    /**
     * CENTERED uses the layout's image view as the action icon; FAB uses the floating button.
     */
    protected enum ActionIconStyle {
        CENTERED, FAB
    }

    final protected AspectRatioImageView getImage() {
        return image;
    }

    final protected FloatingActionButton getFab() {
        return fab;
    }

    @Override
    protected int getErrorViewResId() {
        return R.layout.layout_msv_error_article;
    }
}
