/*
 * Plays episode and live content through the real player screens against the stub backend, and
 * checks what reaches the framework VideoView, the ad loader and the stats server. Most tests
 * follow the same path: open the article, tap its play button, take the recorded start intent,
 * then launch VideoActivity with it. playEpisode and playIntent wrap that path, and the player
 * then asks the server for its media URL. Since nothing is decoded, each test moves playback on by
 * calling the prepared, info and completion listeners the player set on the VideoView. Stats are
 * read through hits, which keeps only the records for one item id in this app's session, and the
 * last two tests call QuarkStats directly with chosen positions.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.devbrackets.android.exomedia.listener.ExoPlayerListener;
import com.garrinix.carbon.player.CarbonVideoPlayer;
import com.garrinix.carbon.player.CarbonVideoView;
import com.garrinix.carbon.seamless.network.model.Manifest;
import com.garrinix.carbon.stats.QuarkStats;
import com.garrinix.carbon.utils.IntentUtils;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.activity.MainActivity;
import ralroren.tv2.activity.VideoActivity;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.Constants;
import ralroren.tv2.support.AppTestSupport;
import stubserver.StubServer;

/**
 * The player: a video article's play button, the live TV item, the video view's state reports and
 * the QuarkStats hits. Robolectric's VideoView decodes nothing: it keeps the path it is given and
 * its start state, and the tests hand it the framework's prepared and completion calls.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTestSupport {

    /**
     * Feed ids the stub server knows: an episode whose media path is EPISODE_MEDIA, a second
     * video, a news article with no video, and the live item.
     */
    private static final String EPISODE_ID = "5f0000000000000000000121";
    private static final String EPISODE_MEDIA = "/vod/yildiz-sokagi/1-bolum.mp4";
    private static final String OTHER_VIDEO_ID = "5f0000000000000000000132";
    private static final String NEWS_ID = "5f0000000000000000000221";
    private static final String LIVE_ID = "564da04ef5ac761dbc5e0a13";

    @Test
    public void playButtonOfVideoArticlePlaysServerMediaWhenNoAdFillsAndSendsStats() {
        // The episode's ad entity gets a pre-roll, which the ad stand-in answers with no fill.
        Manifest.save(new Gson().fromJson("{entities: {'yildiz sokagi bolum': {video: {"
                + "preRoll: {publisherTag: 'https://ads.example/vast?pre'}, midRoll: {}, postRoll: {}}}}}",
                Manifest.class));
        VideoActivity player = playEpisode();
        VideoView video = videoViewOf(player);

        // The media URL is the stub server's base URL followed by "media" and the episode's media
        // path, for example the base URL plus "media/vod/yildiz-sokagi/1-bolum.mp4".
        assertEquals(server.getBaseUrl() + "media" + EPISODE_MEDIA, shadowOf(video).getVideoPath());
        // START shows that the player called start on the VideoView even though the pre-roll
        // request got no fill.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // Once the media is prepared the progress bar goes.
        assertTrue(player.findViewById(com.garrinix.carbon.R.id.carbon_progress_bar).isShown());
        // Calling the registered prepared listener by hand is the only thing that moves the player
        // past loading here.
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertFalse(player.findViewById(com.garrinix.carbon.R.id.carbon_progress_bar).isShown());
        // Polled because hits are sent over the network off the main thread; the first hit read
        // next is the earliest for this item in this session.
        waitFor("the play log hit", () -> hits(EPISODE_ID).stream().anyMatch(hit -> hit.path.equals("/hit/playlog")));
        StubServer.Hit hit = hits(EPISODE_ID).get(0);
        // The hit carries the media path without the server base, the episode's title, isLive
        // false, and goes to the hit API host.
        assertEquals(EPISODE_MEDIA, hit.params.get("mediaPath"));
        assertEquals("Yıldız Sokağı 1. Bölüm", hit.params.get("t"));
        assertEquals("false", hit.params.get("isLive"));
        assertEquals(Constants.HIT_API_HOST, hit.host);
    }

    @Test
    public void preRollTagReachesTheAdLoaderWithTimestampAndDescriptionUrlReplaced() {
        Manifest.save(new Gson().fromJson("{entities: {'yildiz sokagi bolum': {video: {preRoll: {publisherTag:"
                + " 'https://ads.example/vast?correlator=[timestamp]&description_url=[description_url]'},"
                + " midRoll: {}, postRoll: {}}}}}", Manifest.class));
        // Taken in whole seconds before the player starts, so the correlator, also in seconds,
        // must fall between this value and the time read after the request.
        long before = System.currentTimeMillis() / 1000;
        playEpisode();
        // The requested tag is seen only in the player controller's log, so the test waits until
        // that line is written.
        waitFor("the ad request", () -> requestedAdTag() != null);

        Uri tag = Uri.parse(requestedAdTag());
        long timestamp = Long.parseLong(tag.getQueryParameter("correlator"));
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis() / 1000);
        // The description_url placeholder is replaced by a URL of the episode's page, which holds
        // its slug.
        assertTrue(tag.getQueryParameter("description_url").contains("yildiz-sokagi"));
        // The manifest tag has no vid parameter, so its presence shows the episode id was appended
        // to the tag before the request.
        assertEquals(EPISODE_ID, tag.getQueryParameter("vid"));
    }

    @Test
    public void tvItemOpensThePlayerLiveOnTheLiveMediaUrl() {
        // Started with launch rather than launchMain, so earlier recorded starts are still queued;
        // the first tap's drainStarted takes them away.
        MainActivity main = launch(MainActivity.class, null);
        // Tapped until the live item's media path has come from the server.
        Intent[] started = new Intent[1];
        // Each round taps again and keeps only the last recorded start. Before the live item's
        // path has loaded, a tap may start nothing or a player intent without a path, and such an
        // intent is dropped.
        waitFor("the live item", () -> {
            View tv = main.findViewById(R.id.tv);
            if (tv == null) {
                return false;
            }
            tv.performClick();
            started[0] = drainStarted();
            return started[0] != null && started[0].getStringExtra("path") != null;
        });
        assertEquals(VideoActivity.class.getName(), started[0].getComponent().getClassName());

        // The recorded intent is launched by hand, because Robolectric only records activity
        // starts and does not carry them out.
        VideoActivity player = launch(VideoActivity.class, started[0]);
        VideoView video = videoViewOf(player);
        waitFor("the live stream", () -> shadowOf(video).getVideoPath() != null);
        // The live item plays the server's live playlist rather than an on-demand file.
        assertEquals(server.getBaseUrl() + "media/live/kanal/playlist.m3u8", shadowOf(video).getVideoPath());
        waitFor("a stats hit", () -> !hits(LIVE_ID).isEmpty());
        // The live hit marks isLive as true and carries the live title.
        assertEquals("true", hits(LIVE_ID).get(0).params.get("isLive"));
        assertEquals("Canlı Yayın", hits(LIVE_ID).get(0).params.get("t"));
    }

    @Test
    public void articleWithoutVideoHasNoPlayButton() {
        ArticlePagerActivity article = openArticle(NEWS_ID);
        WebView body = article.findViewById(com.garrinix.carbon.R.id.carbon_article_content);
        // The body is loaded with loadDataWithBaseURL once the article arrives; before that,
        // checking the button's visibility would prove nothing.
        waitFor("the article", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null);

        assertFalse(article.findViewById(com.garrinix.carbon.R.id.carbon_article_fab).isShown());
    }

    @Test
    public void endOfContentWithoutPostRollClosesThePlayer() {
        VideoActivity player = playEpisode();
        VideoView video = videoViewOf(player);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Preparing alone must not close the player.
        assertFalse(player.isFinishing());

        // With no post-roll to show, completion of the content is what finishes the activity.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());

        assertTrue(player.isFinishing());
    }

    @Test
    public void contentTellsTheAdLoaderItsProgress() {
        VideoActivity player = playEpisode();
        VideoView video = videoViewOf(player);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // The duration is set only after preparing, so the provider must read it from the
        // VideoView when asked rather than keep a value from preparation.
        shadowOf(video).setDuration(60000);

        // This is the provider the player hands to the ad loader for timing its ads.
        ContentProgressProvider content = player.getVideoFragment().getCarbonVideoPlayerController()
                .getCarbonVideoPlayerWithAdPlayback().getContentProgressProvider();
        assertEquals(60000, content.getContentProgress().getDurationMs());
    }

    @Test
    public void failedMediaRequestTellsTheUserAndItsOkClosesThePlayer() {
        // The intent is made before the server starts failing, so the article and its play button
        // still load and only the player's media request fails.
        Intent intent = playIntent(EPISODE_ID);
        server.setFailing(true);
        VideoActivity player = launch(VideoActivity.class, intent);

        waitFor("the error", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The generic error message is expected, not any message from the server.
        assertEquals(player.getString(com.garrinix.carbon.R.string.carbon_alert_dialog_message_generic),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal and the finish it triggers are posted, so the looper runs before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playerMadeAgainAfterAnotherVideoWasAskedForKeepsItsOwnVideo() {
        // The controller is kept so that this same activity can be recreated later.
        ActivityController<VideoActivity> first = start(VideoActivity.class, playIntent(EPISODE_ID));
        waitFor("a stats hit", () -> !hits(EPISODE_ID).isEmpty());
        // The first player's session id, used to tell its hits apart from those of the recreated
        // player.
        String session = hits(EPISODE_ID).get(0).params.get("playSessionId");
        // Opening a second video's article and tapping play makes that request; the returned
        // intent is dropped because only the request itself matters here.
        playIntent(OTHER_VIDEO_ID);

        // recreate destroys the activity and builds it again with its original intent, as on a
        // configuration change.
        first.recreate();

        // An episode hit with a new session id shows that the rebuilt player has started playing.
        waitFor("the remade player's hit", () -> hits(EPISODE_ID).stream()
                .anyMatch(hit -> !session.equals(hit.params.get("playSessionId"))));
        // Every episode hit, from both sessions, must carry the episode's title and not the other
        // video's.
        for (StubServer.Hit hit : hits(EPISODE_ID)) {
            assertEquals("Yıldız Sokağı 1. Bölüm", hit.params.get("t"));
        }
    }

    @Test
    public void videoViewReportsPlaybackStatesAndProgress() {
        // Built directly with no activity, so the view's own state reports can be watched without
        // a player screen.
        CarbonVideoView view = new CarbonVideoView(RuntimeEnvironment.getApplication());
        // The framework VideoView is the wrapper's first child, as in videoViewOf.
        VideoView video = (VideoView) view.getChildAt(0);
        List<Integer> states = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        // Records only the playback state of each change; errors and size changes are ignored.
        view.addExoPlayerListener(new ExoPlayerListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                states.add(playbackState);
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            }
        });
        view.addPlayerCallback(new ProgressCallback(progress));
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The framework VideoView's info listener, which Robolectric's VideoView keeps as it is.
        MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video, "mOnInfoListener");

        // The path is never fetched; Robolectric only keeps it.
        view.setVideoPath("http://127.0.0.1/media/a.mp4");
        // Calling play before preparing gives the second preparing report, this time with play
        // wanted.
        view.play();
        shadowOf(video).getOnPreparedListener().onPrepared(mediaPlayer);
        info.onInfo(mediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
        info.onInfo(mediaPlayer, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
        // With a duration of 60000 and a seek to 15000, progress is 15000 / 60000 = 25 percent.
        shadowOf(video).setDuration(60000);
        view.seekTo(15000);
        // One second of looper time lets the progress updates the view posts run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        shadowOf(video).getOnCompletionListener().onCompletion(mediaPlayer);

        // 2 preparing, then again with play wanted, 4 ready, 3 buffering, 4 ready, 5 ended.
        assertEquals(Arrays.asList(2, 2, 4, 3, 4, 5), states);
        // The last report is the one checked, since earlier reports may come before the seek or
        // the duration.
        assertEquals(25, (int) progress.get(progress.size() - 1));
    }

    @Test
    public void playLogGoesOutOncePerLevelAndHeartbeatOnItsInterval() {
        QuarkStats stats = initStats();

        // At position 0 the first call sends a heartbeat at 0.0 percent and the first play log.
        stats.sendAllHitsToQuarkStats("q1", "t", "", "", "/m", 1, 0, 0, 240, 10, 0, false);
        // 200 s of 240 s passes 180 s and 25, 50 and 75 percent at once; tick 5 is no heartbeat.
        stats.sendAllHitsToQuarkStats("q1", "t", "", "", "/m", 1, 0, 200, 240, 10, 5, false);
        // At 201 s no new level is passed and tick 6 brings no heartbeat, so nothing is expected
        // between the 200 s hits and the 232 s hits.
        stats.sendAllHitsToQuarkStats("q1", "t", "", "", "/m", 1, 0, 201, 240, 10, 6, false);
        // Tick 10 brings a heartbeat whose percent is 232 / 240 × 100 = 96.67.
        stats.sendAllHitsToQuarkStats("q1", "t", "", "", "/m", 1, 0, 232, 240, 10, 10, false);

        // Each hit is written as its path and playPct. The three percent levels passed together at
        // 200 s each carry that position's 83 percent, the whole part of 200 / 240 × 100.
        List<String> expected = Arrays.asList("/hit/heartbeat 0.0", "/hit/playlog 0", "/hit/playlog 103",
                "/hit/playlog 83", "/hit/playlog 83", "/hit/playlog 83", "/hit/heartbeat 96.67", "/hit/playlog 100");
        // Compared only once at least eight hits have arrived, since they come off the main
        // thread; assertEquals then also catches any extra hits.
        waitFor("the hits", () -> hits("q1").size() >= expected.size());
        assertEquals(expected, hits("q1").stream().map(hit -> hit.path + " " + hit.params.get("playPct"))
                .collect(Collectors.toList()));
    }

    @Test
    public void hitValuesWithQuerySignsArriveWhole() {
        QuarkStats stats = initStats();
        // The title holds &, =, % and #, which separate, escape or end parts of a query.
        String title = "Soru & Cevap = %100 #1";

        // The path also holds &; both values must arrive as the same strings that were sent.
        stats.sendAllHitsToQuarkStats("q2", title, "", "", "/vod/a&b.mp4", 1, 0, 0, 240, 10, 0, false);

        // The call at position 0 sends two hits, and both are checked.
        waitFor("the hits", () -> hits("q2").size() >= 2);
        for (StubServer.Hit hit : hits("q2")) {
            assertEquals(title, hit.params.get("t"));
            assertEquals("/vod/a&b.mp4", hit.params.get("mediaPath"));
        }
    }

    // ---- helpers

    private static QuarkStats initStats() {
        // The same instance is shared across tests, so init runs again each time with this app's
        // session id, which hits filters on.
        QuarkStats stats = QuarkStats.getInstance();
        // All three hit hosts are the API host, so every hit goes to the stub server on its https
        // port.
        stats.init(RuntimeEnvironment.getApplication(), "p", "ImaPlayer",
                Teve2App.getInstance().getApplicationSessionUUID(), Constants.HIT_PLAYLOG_URL,
                Constants.HIT_HEARTBEAT_URL, Constants.HIT_EVENT_URL, Constants.HIT_API_HOST,
                Constants.HIT_API_HOST, Constants.HIT_API_HOST);
        // Left empty because the tests read the hits from the server instead.
        stats.setListener(new QuarkStats.QuarkStatsSenderListener() {
            @Override
            public void heartbeatSent() {
            }

            @Override
            public void playLogSent(int percentage) {
            }

            @Override
            public void eventSent() {
            }
        });
        return stats;
    }

    /**
     * Opens the episode's article, taps its play button and starts the player it asks for, which
     * then gets its media URL from the server.
     */
    private VideoActivity playEpisode() {
        // Waits until the player has set a path on the VideoView, which happens after its media
        // request to the server.
        VideoActivity player = launch(VideoActivity.class, playIntent(EPISODE_ID));
        waitFor("the content", () -> shadowOf(videoViewOf(player)).getVideoPath() != null);
        return player;
    }

    /**
     * Opens that video's article, taps its play button and returns the player intent it starts.
     */
    private Intent playIntent(String id) {
        ArticlePagerActivity article = openArticle(id);
        View play = article.findViewById(com.garrinix.carbon.R.id.carbon_article_fab);
        // The button shows only once the article has loaded and turned out to have a video.
        waitFor("the play button", play::isShown);
        play.performClick();
        // The start is taken from the article's own shadow, so it is the start this activity made.
        return shadowOf(article).getNextStartedActivity();
    }

    private ArticlePagerActivity openArticle(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticlePagerActivity.class);
        // The article is chosen by the feed id placed in the intent.
        IntentUtils.putFeedIdToIntent(intent, id);
        return launch(ArticlePagerActivity.class, intent);
    }

    /**
     * The framework VideoView inside the player's video view.
     */
    private static VideoView videoViewOf(Activity player) {
        ViewGroup view = player.findViewById(com.garrinix.carbon.R.id.carbon_video_view);
        // Fails here with a clear assertion rather than later with a NullPointerException if the
        // player layout lacks the view.
        assertNotNull(view);
        return (VideoView) view.getChildAt(0);
    }

    private static String requestedAdTag() {
        // Takes the first line the controller logged on requesting an ad and returns the tag after
        // the prefix; returns null until such a line is written.
        return ShadowLog.getLogsForTag("CarbonVideoPlayerController").stream()
                .filter(log -> log.msg.startsWith("Requested Ad: "))
                .map(log -> log.msg.substring("Requested Ad: ".length())).findFirst().orElse(null);
    }

    /**
     * The hits about that item from this test's app, which gives each run its own session id.
     */
    private static List<StubServer.Hit> hits(String itemId) {
        // The session id comes from this test's app instance, so hits left by earlier tests fail
        // the session check.
        String session = Teve2App.getInstance().getApplicationSessionUUID();
        return server.getHits().stream().filter(hit -> itemId.equals(hit.params.get("itemId"))
                && session.equals(hit.params.get("s"))).collect(Collectors.toList());
    }

    /**
     * Collects every progress value the player reports, in order; the other callbacks are ignored.
     */
    private static final class ProgressCallback implements CarbonVideoPlayer.PlayerCallback {

        private final List<Integer> progress;

        ProgressCallback(List<Integer> progress) {
            this.progress = progress;
        }

        @Override
        public void onPlay() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onProgressChanged(int progress) {
            this.progress.add(progress);
        }
    }
}
