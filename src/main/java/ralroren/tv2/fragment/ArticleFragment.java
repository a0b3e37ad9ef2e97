/*
 * Shows one article for a feed item stored in the fragment arguments. fetchArticle loads it on an
 * IO thread and hands the result to the base subscriber on the main thread; onResponse then refits
 * the image for artist pages. The action icon becomes a play button for video articles, and its
 * listener sends a tag before starting video playback. When the feed item is flagged for
 * redirection, onViewCreated injects a layout whose button opens an external app or its store
 * listing. The fields ixName and tag are filled by createTag once onDelayPassed runs, and sendTag
 * reads them, after replacing them with app-wide selections when those are set.
 */
package ralroren.tv2.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.config.CarbonVideoConfig;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.fragment.CarbonArticleFragmentAppBarLayout;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.CarbonTextUtils;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import ralroren.tv2.activity.VideoActivity;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.raw.MediaFile;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.utils.CustomAdCategoryUtils;
import ralroren.tv2.utils.DateFormats;
import ralroren.tv2.utils.ImageUrlUtils;
import ralroren.tv2.utils.OneSignalUtils;

import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ArticleFragment extends CarbonArticleFragmentAppBarLayout<ArticleItem> {

    /**
     * Package id of the external app, used both to detect it and to build its store listing link.
     */
    private static final String BLU_TV_PACKAGE_NAME = "com.dsmart.blu.android";

    /**
     * The feed item travels in the argument bundle so the base fragment can read it back through
     * getFeedItem.
     */
    public static ArticleFragment newInstance(FeedItem feedItem) {
        Bundle args = new Bundle();
        BundleUtils.putFeedItemToBundle(args, feedItem);
        ArticleFragment fragment = new ArticleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Identifier sent as the first part of the tag key; createTag sets it from the feed URL, and
     * sendTag can overwrite it.
     */
    private String ixName;
    private String tag;

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The cast assumes every feed item handed to this fragment is this app's FeedItem type.
        FeedItem feedItem = (FeedItem) getFeedItem();
        if (feedItem.showBluTv()) {
            injectBluTvLayoutTo((CollapsingToolbarLayout) view.findViewById(R.id.carbon_collapsing_toolbar));
        }
    }

    /**
     * Runs the request on an IO thread and delivers it on the main thread, since the base
     * subscriber updates views.
     */
    @Override protected void fetchArticle(String articleId) {
        Teve2App.getInstance().getNetworkManager()
                .getArticleApi()
                .getArticle(articleId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articleItemSubscriber());
    }

    @Override protected void onResponse(ArticleItem item) {
        super.onResponse(item);
        // Artist pages are recognised by their path containing the artists string; the image is
        // then reloaded from the artist image URL and fit-centred instead of keeping the base
        // class's scaling.
        if (item.getPathString().contains(getString(ralroren.tv2.R.string.artists))) {
            ImageView imageView = getImage();
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(getContext()).load(ImageUrlUtils.getArtistImageUrl(item.getImageId())).into(imageView);
        }
    }

    @Override protected View.OnClickListener getActionIconClickListener() {

        // All values are captured when the listener is built, so it reads the current article and
        // its first media file at that moment.
        final ArticleItem articleItem = getArticleItem();
        final String videoUrl = articleItem.getMediaFiles().get(0).getPath();
        final String id = articleItem.getId();
        final String link = articleItem.getUrl();
        final CarbonVideoConfig videoConfig = CarbonVideoConfig.builder("")
                .screenName(getScreenName())
                .liveStream(false)
                .build();

        // The watched tag is sent before playback starts, so the tag goes out even if the video
        // screen fails to open.
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendTag(getString(ralroren.tv2.R.string.watched_tag));
                VideoActivity.start(getActivity(), id, videoUrl, link, articleItem, videoConfig);
            }
        };
    }

    @Override protected String getCategory() {
        return super.getCategory();
    }

    /**
     * Joins parent category, article type label and feed title with dashes to form the analytics
     * screen name.
     */
    @Override protected String getScreenName() {
        return CarbonTextUtils.joinWithDash(
                CarbonApp.getInstance().getParentCategory(),
                getArticleType(),
                getFeedItem().getTitle());
    }

    @Override protected int getTitleFontNameResId() {
        return Teve2App.getInstance().getFontProvider().getBoldFontNameResId();
    }

    @Override protected int getTitleSizeResId() {
        return ralroren.tv2.R.dimen.article_title;
    }

    @Override protected int getSpotSizeResId() {
        return ralroren.tv2.R.dimen.teve_iki_spot_text_size;
    }

    @Override protected int getContentTextSize() {
        return getResources().getInteger(ralroren.tv2.R.integer.teve_iki_content_text_size);
    }

    /**
     * The ad entity is the parent category joined with a category derived from the feed item.
     */
    @Override
    protected String getSeamlessEntity() {
        return CarbonTextUtils.joinWithDash(Teve2App.getInstance().getParentCategory(),
                CustomAdCategoryUtils.getDisplayDetailDfpCategory(getContext(), (FeedItem) getFeedItem()));
    }

    /**
     * Chooses the video-detail label for video feed items and the news-detail label for everything
     * else.
     */
    private String getArticleType() {
        if (((FeedItem) getFeedItem()).isVideo()) {
            return CarbonApp.getInstance().getString(R.string.carbon_seamless_video_detail);
        } else {
            return CarbonApp.getInstance().getString(R.string.carbon_seamless_news_detail);
        }
    }

    @Override protected int getFabBackgroundColorInt() {
        return ContextCompat.getColor(getContext(), ralroren.tv2.R.color.primary_color);
    }

    /**
     * Checks run in order and each one falls back to the base icon: items flagged for redirection,
     * no article loaded yet, no media files, then non-video articles.
     */
    @Override protected int getActionIconResId() {
        FeedItem feedItem = (FeedItem) getFeedItem();
        // A redirected item already shows the injected redirection button, so it never gets the
        // play icon.
        if (feedItem.showBluTv()) {
            return super.getActionIconResId();
        }

        ArticleItem articleItem = getArticleItem();
        if (articleItem == null) {
            return super.getActionIconResId();
        }

        List<MediaFile> mediaFiles = articleItem.getMediaFiles();
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            return super.getActionIconResId();
        }

        return articleItem.isVideo()
                ? ralroren.tv2.R.drawable.ic_play_fab
                : super.getActionIconResId();
    }

    @Override protected String formatDate(Date date) {
        return DateFormats.ARTICLE_DATE_FORMAT.format(date);
    }

    @Override protected boolean isCommentEnabled() {
        return false;
    }

    @Override protected int getPlaceholderResId() {
        return ralroren.tv2.R.drawable.teve_iki_place_holder;
    }

    /**
     * Tagging waits until the base class reports its delay has passed.
     */
    @Override protected void onDelayPassed() {
        super.onDelayPassed();
        createTag();
    }

    /**
     * Example: URL "/abc/def" loses its first character to give "abc/def", then is cut at the
     * first slash to give "abc".
     */
    private void createTag() {
        FeedItem feedItem = (FeedItem) getFeedItem();
        if (!TextUtils.isEmpty(feedItem.getUrl())) {

            ixName = feedItem.getUrl();
            // substring(1) drops the first character, on the assumption that the URL starts with a
            // slash.
            ixName = ixName.substring(1);

            if (ixName.contains("/")) {
                ixName = ixName.substring(0, ixName.indexOf("/"));
            }

            // A title containing the trailer keyword wins over the video check; when neither
            // matches, tag keeps its previous value.
            if (feedItem.getTitle().toLowerCase().contains(getString(ralroren.tv2.R.string.fragman_tag))) {
                tag = getString(ralroren.tv2.R.string.trailer_tag);
            } else if (feedItem.isVideo()) {
                tag = getString(ralroren.tv2.R.string.episode_tag);
            }
            // An empty watched part makes this a plain visit tag; the play listener passes the
            // watched string instead.
            sendTag("");
        }
    }

    /**
     * App-wide selections override the values createTag derived; if neither is set, ixName and tag
     * stay null.
     */
    private void sendTag(String watchedTag) {
        if (!TextUtils.isEmpty(Teve2App.getInstance().getSelectedItemIxName())) {
            ixName = Teve2App.getInstance().getSelectedItemIxName();
        }

        if (!TextUtils.isEmpty(Teve2App.getInstance().getSelectedTabIxName())) {
            tag = Teve2App.getInstance().getSelectedTabIxName();
        }

        // Sends two tags: the combined key ixName-tag-watchedTag, and tag on its own, both with
        // the visited value.
        OneSignalUtils.sendTag(CarbonTextUtils.joinWithDash(ixName, tag, watchedTag), OneSignalUtils.TAG_VALUE_VISITED);
        OneSignalUtils.sendTag(tag, OneSignalUtils.TAG_VALUE_VISITED);
    }

    /**
     * Prefixes the feed URL with the website string; with no feed item or an empty URL only the
     * website is returned.
     */
    @Override protected String getContentUrl() {
        String website = getString(ralroren.tv2.R.string.website);
        FeedItem feedItem = (FeedItem) getFeedItem();
        if (feedItem != null && !TextUtils.isEmpty(feedItem.getUrl())) {
            return website + feedItem.getUrl();
        } else {
            return website;
        }
    }

    private void injectBluTvLayoutTo(FrameLayout layout) {
        // The injected layout goes in at the action icon's current index, which shifts the icon
        // one place later so it is still drawn on top.
        int index = layout.indexOfChild(layout.findViewById(R.id.carbon_article_action_icon));
        // Inflated without attaching so it can be added at a chosen index while still getting
        // layout params from the toolbar.
        LinearLayout bluTvLayout = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(ralroren.tv2.R.layout.layout_blu_tv_redirection, layout, false);
        layout.addView(bluTvLayout, index);

        bluTvLayout.findViewById(ralroren.tv2.R.id.blu_tv_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBluTvRedirectClicked();
            }
        });

        // Darkens the image shadow so the redirection layout stays readable over the picture.
        layout.findViewById(R.id.carbon_article_image_shadow).setBackgroundResource(ralroren.tv2.R.color.black_70);
    }

    /**
     * Opens the installed app when present, otherwise its store listing.
     */
    void onBluTvRedirectClicked() {
        if (isAppInstalled(BLU_TV_PACKAGE_NAME)) {
            openApp(BLU_TV_PACKAGE_NAME);
        } else {
            openPlayStore(BLU_TV_PACKAGE_NAME);
        }
    }

    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getContext().getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found, so the
            // catch is the not-installed branch.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void openApp(String packageName) {
        PackageManager pm = getContext().getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        startActivity(launchIntent);
    }

    /**
     * Tries the store's market scheme first; if no activity can handle it,
     * ActivityNotFoundException sends it to the web listing instead.
     */
    private void openPlayStore(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }
}
