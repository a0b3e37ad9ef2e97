/*
 * Sends events through the QuarkTracker singleton and reads the resulting requests back from the
 * stub server held in AppTestSupport's server field. Each test inits the tracker with its own
 * application UUID and keeps only hits on the event path that carry that UUID, so requests from
 * other tests on the shared server are not counted. The hit may arrive after send returns, so each
 * test polls with waitFor before asserting.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Build;

import com.garrinix.carbon.stats.QuarkTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import ralroren.tv2.model.Constants;
import ralroren.tv2.support.AppTestSupport;
import stubserver.StubServer;

/**
 * QuarkTracker: an event built with its EventBuilder reaches the stats server as one hit.
 */
@RunWith(RobolectricTestRunner.class)
public class QuarkTrackerTest extends AppTestSupport {

    @Test
    public void builtEventIsSentAsOneHitWithItsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before any send, with the app's hit URL and API host and this test's own
        // UUID.
        QuarkTracker.getInstance().initQuarkTracker(app, "android", "app-uuid",
                Constants.HIT_EVENT_URL, Constants.HIT_API_HOST);

        QuarkTracker.getInstance().send(new QuarkTracker.EventBuilder()
                .setContentId("5f0000000000000000000221")
                .setContentTitle("Şehirde yeni park açıldı")
                .setEventName("changeProgramEvent")
                .setEventValue("Akşam Haberleri")
                .build());

        waitFor("the event hit", () -> !eventHits("app-uuid").isEmpty());
        List<StubServer.Hit> hits = eventHits("app-uuid");
        // One send gives exactly one hit.
        assertEquals(1, hits.size());
        Map<String, String> params = hits.get(0).params;
        assertEquals("android", params.get("a"));
        assertEquals("app-uuid", params.get("s"));
        assertEquals("5f0000000000000000000221", params.get("itemId"));
        assertEquals("Şehirde yeni park açıldı", params.get("t"));
        assertEquals("changeProgramEvent", params.get("e"));
        assertEquals("Akşam Haberleri", params.get("v"));
        // The app and OS versions are in the hit as well, though the builder never set them.
        assertEquals("2.2.3", params.get("appVer"));
        assertEquals(Build.VERSION.RELEASE, params.get("osVer"));
    }

    @Test
    public void valuesWithQuerySignsArriveWhole() {
        // A UUID different from the first test's, so this test's filter cannot pick up that test's
        // hit.
        QuarkTracker.getInstance().initQuarkTracker(RuntimeEnvironment.getApplication(), "android", "signs-uuid",
                Constants.HIT_EVENT_URL, Constants.HIT_API_HOST);

        QuarkTracker.getInstance().send(new QuarkTracker.EventBuilder()
                .setContentId("5f0000000000000000000221")
                .setContentTitle("Soru & Cevap = %100 #1")
                .setEventName("changeProgramEvent")
                .setEventValue("Haber & Spor")
                .build());

        waitFor("the event hit", () -> !eventHits("signs-uuid").isEmpty());
        Map<String, String> params = eventHits("signs-uuid").get(0).params;
        assertEquals("Soru & Cevap = %100 #1", params.get("t"));
        assertEquals("Haber & Spor", params.get("v"));
        assertEquals("5f0000000000000000000221", params.get("itemId"));
    }

    /**
     * The event hits of the tracker set up with that application UUID.
     */
    private static List<StubServer.Hit> eventHits(String applicationUuid) {
        // A hit counts only if it is on the event path and carries this UUID under the key the
        // first test checks.
        return server.getHits().stream().filter(hit -> hit.path.equals("/hit/event")
                && applicationUuid.equals(hit.params.get("s"))).collect(Collectors.toList());
    }
}
