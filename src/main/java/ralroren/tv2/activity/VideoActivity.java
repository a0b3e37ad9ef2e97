/*
 * Plays one video, on demand or live, on top of the carbon video activity. onCreate reads the id,
 * media path, url and optional article from the intent. With isFetchVideoUrlEnabled true,
 * fetchVideoUrl asks MediaApi for the playable URL. Its response runs onResponse and then, in
 * order, the double-tap seek areas, QuarkStats setup, a once-a-second stats timer and a play
 * event. The timer thread reads player state written by an ExoPlayer listener, and onDestroy
 * cancels it. Liveness for stats and the seamless entity comes from the video config, while ad
 * keywords and the content URL branch on whether an article item was passed.
 */
package ralroren.tv2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.devbrackets.android.exomedia.listener.ExoPlayerListener;
import com.garrinix.carbon.activity.CarbonVideoActivity;
import com.garrinix.carbon.config.CarbonVideoConfig;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.player.CarbonVideoPlayer;
import com.garrinix.carbon.player.CarbonVideoPlayerWithAdPlayback;
import com.garrinix.carbon.player.CarbonVideoView;
import com.garrinix.carbon.seamless.utils.CustomKeyword;
import com.garrinix.carbon.stats.QuarkStats;
import com.garrinix.carbon.utils.AnalyticsUtils;
import com.garrinix.carbon.utils.CarbonErrorHandler;
import com.garrinix.carbon.utils.CarbonTextUtils;
import com.garrinix.carbon.utils.IntentUtils;

import ralroren.tv2.R;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.Constants;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.model.response.MediaConfig;
import ralroren.tv2.utils.CustomAdCategoryUtils;
import ralroren.tv2.utils.CustomKeywordUtils;
import ralroren.tv2.utils.DoubleClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoActivity extends CarbonVideoActivity implements QuarkStats.QuarkStatsSenderListener {

    private static final String PLAYER_NAME = "ImaPlayer";
    private static final String KEY_VIDEO_PATH = "path";
    private static final String KEY_VIDEO_URL = "url";
    private static final String KEY_ARTICLE_ITEM = "article_item";
    private static final int HEARTBEAT_INTERVAL_SECONDS = 10;
    private static final int REWIND_INTERVAL = 10000;
    private static final int FASTFORWARD_INTERVAL = 10000;
    private static final int REWIND_SHORT = 5000;
    private static final int FASTFORWARD_SHORT = 5000;
    /**
     * Read from the intent in onCreate, so each screen, a restored one too, keeps its own video.
     * Null means live.
     */
    private ArticleItem articleItem;
    /**
     * Media path that fetchVideoUrl resolves to a URL; for live it is the livePath MainActivity
     * passes.
     */
    private String path;
    /**
     * Never null after onCreate, since a missing extra becomes an empty string; feeds the live ad
     * keywords and, with an article, getContentUrl.
     */
    private String url;
    /**
     * Content id from the feed_id extra, empty when absent; returned by getContentId and sent with
     * each stats hit.
     */
    private String id;
    private String title;
    private CarbonVideoPlayer videoPlayer;
    /**
     * Stats timer, replaced each time a media URL arrives and cancelled in onDestroy.
     */
    private Timer logTimer = null;
    private int playTimeCounter = 0;
    /**
     * Number of stats hits sent so far, one per tick outside ads.
     */
    private int logTimeCounter = 0;
    /**
     * Written by the ExoPlayer listener on the player's callbacks and read on the Timer's own
     * thread.
     */
    private boolean isPlayWhenReady;
    private int exoPlayerStatus;


    public static void start(Context context, String articleId, String path, String url,
                             ArticleItem articleItem, CarbonVideoConfig videoConfig) {
        Intent intent = newIntent(context, articleId, path, url, articleItem, videoConfig);
        context.startActivity(intent);
    }

    /**
     * The article item is handed over through the intent extras, with the ids and the config.
     */
    private static Intent newIntent(Context context, String articleId, String path, String url,
                                    ArticleItem articleItem, CarbonVideoConfig videoConfig) {
        final Intent intent = new Intent(context, VideoActivity.class);
        // feed_id is a literal key here and in onCreate, so both spellings must match.
        intent.putExtra("feed_id", articleId);
        intent.putExtra(KEY_VIDEO_PATH, path);
        intent.putExtra(KEY_VIDEO_URL, url);
        intent.putExtra(KEY_ARTICLE_ITEM, articleItem);
        IntentUtils.putVideoConfigToIntent(intent, videoConfig);
        return intent;
    }

    @Override
    public void playLogSent(int responseCode) {

    }

    @Override
    public void heartbeatSent() {

    }

    @Override
    public void eventSent() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fields are filled before super.onCreate so any overridden getter the base calls
        // during creation already sees them.
        final Intent intent = getIntent();
        Bundle videoData = intent.getExtras();
        id = videoData.getString("feed_id") == null ? "" :
                videoData.getString("feed_id");
        path = videoData.getString(KEY_VIDEO_PATH);
        url = videoData.getString(KEY_VIDEO_URL) != null ? videoData.getString(KEY_VIDEO_URL) : "";
        articleItem = videoData.getParcelable(KEY_ARTICLE_ITEM);
        // With no article item the title is the live action string, otherwise the article's title;
        // it is sent as the stats title.
        title = articleItem == null ? getString(R.string.action_live) : articleItem.getTitle();
        super.onCreate(savedInstanceState);
    }

    /**
     * Chooses keywords by the article item alone, not the config: with an article, video keywords
     * built from it; without, category keywords built from url, which for live is the broadcast
     * name string MainActivity passes.
     */
    @Override
    protected List<CustomKeyword> getCustomKeywords() {
        if (articleItem != null) {
            // On-Demand
            return CustomKeywordUtils.getVideoDfpKeywords(this, articleItem);
        } else {
            // Live Broadcasting
            return CustomKeywordUtils.getDisplayDfpKeywordsForCategory(url);
        }
    }

    @Override
    protected String getSeamlessEntity() {
        // On-demand joins the current category hierarchy and the video's ad category through
        // joinWithDash; live keeps the base entity.
        if (!getVideoConfig().liveStream()) {
            return CarbonTextUtils.joinWithDash(CarbonApp.getInstance()
                            .getCategoryHierarchy()
                            .toString(),
                    CustomAdCategoryUtils.getVideoDfpCategory(this, articleItem));
        } else {
            return super.getSeamlessEntity();
        }
    }

    @Override
    protected boolean isFetchVideoUrlEnabled() {
        return true;
    }

    @Override
    protected void fetchVideoUrl() {
        // Runs on the io scheduler and delivers on the main thread, where the subscriber touches
        // views.
        Teve2App.getInstance().getNetworkManager().getMediaApi().getMediaUrl(path)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoConfigSubscriber());
    }

    private Subscriber<MediaConfig> videoConfigSubscriber() {
        return new Subscriber<MediaConfig>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Shown with the app's dialog theme; its OK closes the player, as the gallery does.
                CarbonErrorHandler.onError(VideoActivity.this, e,
                        CarbonApp.getInstance().getThemeProvider().getDialogThemeResId());
            }

            @Override
            public void onNext(MediaConfig mediaConfig) {
                // A late response for a finishing screen is dropped, so no player setup happens
                // and no timer starts.
                if (!isFinishing()) {
                    // onResponse runs first because it sets videoPlayer, which the stats timer
                    // needs; any old timer is cancelled before listeners, stats setup, the new
                    // timer and the play event follow.
                    onResponse(mediaConfig.getMediaUrl());
                    if (logTimer != null) {
                        logTimer.cancel();
                        logTimer = null;
                    }

                    registerListeners();
                    initQuarkStats();
                    sendQuarkStats();
                    sendGaEvent();
                }
            }
        };
    }

    @Override
    protected int getDefaultScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }

    @Override
    protected void onResponse(String mediaUrl) {
        // After the base handles the URL, the player is taken from the controller for the timer to
        // read, and a listener mirrors its state into isPlayWhenReady and exoPlayerStatus.
        super.onResponse(mediaUrl);

        final CarbonVideoPlayerWithAdPlayback carbonVideoPlayerWithAdPlayback =
                getVideoFragment().getCarbonVideoPlayerController()
                        .getCarbonVideoPlayerWithAdPlayback();
        videoPlayer = carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer();
        videoPlayer.addExoPlayerListener(new ExoPlayerListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                // Play time counts only while playWhenReady is true and the status is STATE_READY.
                exoPlayerStatus = playbackState;
                isPlayWhenReady = playWhenReady;
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                           float pixelWidthHeightRatio) {
            }
        });
    }

    /**
     * Makes the left and right overlay areas seek on double tap only, 10,000 ms back or forward
     * from the current position, e.g. from 65,000 ms to 55,000 or 75,000; single taps do nothing.
     * Both listeners keep the player obtained when this runs.
     */
    private void registerListeners() {
        final CarbonVideoPlayerWithAdPlayback carbonVideoPlayerWithAdPlayback =
                getVideoFragment().getCarbonVideoPlayerController()
                        .getCarbonVideoPlayerWithAdPlayback();
        final CarbonVideoPlayer carbonVideoPlayer = carbonVideoPlayerWithAdPlayback.getCarbonVideoPlayer();
        carbonVideoPlayerWithAdPlayback.getLeftRWLayout().setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                carbonVideoPlayer.seekTo((int) (carbonVideoPlayer.getCurrentPosition() - REWIND_INTERVAL));
            }

            @Override
            public void onSingleClick(View view) {

            }
        });

        getVideoFragment().getCarbonVideoPlayerController()
                .getCarbonVideoPlayerWithAdPlayback().getRightFFLayout().
                setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void onDoubleClick(View view) {
                        carbonVideoPlayer.seekTo((int) (carbonVideoPlayer.getCurrentPosition() + FASTFORWARD_INTERVAL));
                    }

                    @Override
                    public void onSingleClick(View view) {

                    }
                });
    }

    private void initQuarkStats() {
        // Configures the shared QuarkStats instance with the app, platform, player name, session
        // id and hit endpoints, turns its logging off and registers this activity for the sent
        // callbacks, which stay empty.
        QuarkStats.getInstance().init(Teve2App.getInstance(), Teve2App.getInstance().getApiPlatform(),
                PLAYER_NAME, Teve2App.getInstance().getApplicationSessionUUID(), Constants.HIT_PLAYLOG_URL,
                Constants.HIT_HEARTBEAT_URL, Constants.HIT_EVENT_URL, Constants.HIT_API_HOST,
                Constants.HIT_API_HOST, Constants.HIT_API_HOST);
        QuarkStats.getInstance().setLogEnable(false);
        QuarkStats.getInstance().setListener(this);
    }

    /**
     * Starts a Timer that fires at once and then every second on its own thread. Each tick outside
     * an ad sends all hits, with position and duration turned from milliseconds into seconds, then
     * counts the tick. For example, after 15 such ticks of which 12 were ready and playing,
     * logTimeCounter is 15 and playTimeCounter 12. Ticks during an ad send and count nothing.
     */
    private void sendQuarkStats() {
        if (logTimer != null) {
            logTimer.cancel();
            logTimer = null;
        }

        logTimer = new Timer();
        logTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Without a player the timer stops itself.
                if (videoPlayer == null) {
                    logTimer.cancel();
                } else {
                    if (!getVideoFragment().isAdPlaying()) {
                        QuarkStats.getInstance().sendAllHitsToQuarkStats(id, title, "", "",
                                path, 1L, videoPlayer.getCurrentPosition() / 1000,
                                playTimeCounter, videoPlayer.getDuration() / 1000,
                                HEARTBEAT_INTERVAL_SECONDS, logTimeCounter, getVideoConfig().liveStream());
                        logTimeCounter++;
                        if (videoPlayer != null) {
                            if (isPlayWhenReady && exoPlayerStatus == CarbonVideoView.STATE_READY) {
                                playTimeCounter++;
                            }
                        }
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Waits until no ad is playing, checking again each second through a Handler on the calling
     * thread's looper, here the main thread, then sends the videos/play event labelled from the
     * screen name. With up to three dash-separated parts the last is used: "News -  Clip  Title"
     * gives "Clip Title" after trimming and collapsing spaces. With four or more the last two are
     * used: "A - B - C - D" passes " C " and " D" to joinWithDash before the same cleanup.
     */
    private void sendGaEvent() {
        if (getVideoFragment().isAdPlaying()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendGaEvent();
                }
            }, 1000);
        } else {
            String[] parts = getScreenName().split("-");
            if (parts.length > 0 && parts.length <= 3) {
                AnalyticsUtils.sendEvent("videos", "play",
                        parts[parts.length - 1].trim().replaceAll(" +", " "));
            } else {
                AnalyticsUtils.sendEvent("videos", "play",
                        CarbonTextUtils.joinWithDash(parts[parts.length - 2], parts[parts.length - 1])
                                .trim().replaceAll(" +", " "));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer thread, which would otherwise keep sending hits after
        // the screen is gone.
        if (logTimer != null) {
            logTimer.cancel();
            logTimer = null;
        }
    }

    /**
     * Returns null until a player exists; otherwise it gives the duration in the player's
     * milliseconds as text, the config's screen name and the content id.
     */
    @Override
    protected HashMap<String, String> getStreamingTagMetaData() {
        final CarbonVideoPlayer carbonVideoPlayer = getVideoFragment()
                .getCarbonVideoPlayerController().getCarbonVideoPlayerWithAdPlayback()
                .getCarbonVideoPlayer();
        if (carbonVideoPlayer == null) {
            return null;
        }
        HashMap<String, String> streamingMetaDataMap = new HashMap<>();
        streamingMetaDataMap.put("ns_st_cl", carbonVideoPlayer.getDuration() + "");
        streamingMetaDataMap.put("ns_st_pr", "" + getVideoConfig().getScreenName());
        streamingMetaDataMap.put("ns_st_ci", getContentId());
        streamingMetaDataMap.put("c3", "Sample Channel");
        streamingMetaDataMap.put("c4", "*null");
        streamingMetaDataMap.put("c6", "*null");
        return streamingMetaDataMap;
    }

    @Override
    protected String getContentId() {
        return id;
    }

    /**
     * Branches on the article item, as getCustomKeywords does, not on the config's liveStream
     * flag.
     */
    @Override
    protected String getContentUrl() {
        // Live streams have no article, so a fixed page URL is used.
        return articleItem != null ? url :
                "http://www.channel.example/canli-yayin";
    }
}
