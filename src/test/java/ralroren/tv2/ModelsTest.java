/*
 * Fetches an article and a video feed from the test server through the app's network APIs,
 * blocking on each observable with toBlocking().single(). It then checks the parsed fields. The
 * feed list is written into an Intent, flattened into a Parcel and read back, the path extras take
 * between processes, and the result must equal the original.
 */
package ralroren.tv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import com.garrinix.carbon.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.ArticleItem;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.support.AppTestSupport;

/**
 * The app's models as the server's JSON fills them, and as they travel between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelsTest extends AppTestSupport {

    @Test
    public void articleIsReadFromTheServersJsonWithItsDate() {
        // single() fails unless the observable emits exactly one item.
        ArticleItem article = Teve2App.getInstance().getNetworkManager().getArticleApi()
                .getArticle("5f0000000000000000000221").toBlocking().single();

        assertEquals("Şehirde yeni park açıldı", article.getTitle());
        // The expected Date is built from calendar fields in the JVM's default time zone.
        assertEquals(new GregorianCalendar(2025, Calendar.FEBRUARY, 27, 9, 30).getTime(), article.getDate());
        assertTrue(article.getContent().startsWith("<p>Sahil yolundaki yeni park"));
        assertTrue(article.getImageUrl().endsWith("haberler/park.jpg"));
    }

    @Test
    public void feedItemsSurviveATripThroughAnIntent() {
        ArrayList<FeedItem> items = Teve2App.getInstance().getNetworkManager().getFeedApi()
                .getFeedList(server.getBaseUrl() + "videos").toBlocking().single();
        // Setting the flag to true, rather than its default, shows the round trip carries it
        // instead of merely recreating the default.
        items.get(0).setShowBluTv(true);
        Intent intent = new Intent();
        IntentUtils.putFeedItemsToIntent(intent, items);

        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read must start at position 0; without rewinding it would begin at the end of what
        // was written.
        parcel.setDataPosition(0);
        Intent read = Intent.CREATOR.createFromParcel(parcel);
        // The extras bundle needs a class loader that can find FeedItem before it can unparcel the
        // list.
        read.setExtrasClassLoader(FeedItem.class.getClassLoader());
        ArrayList<FeedItem> back = read.getParcelableArrayListExtra("feed_items");

        assertEquals(items, back);
        assertTrue(back.get(0).showBluTv());
        assertEquals(items.get(1).getImageUrl(), back.get(1).getImageUrl());
        assertEquals(items.get(1).getAncestors().size(), back.get(1).getAncestors().size());
        // Besides equals, the image URL, ancestor count and video flag are compared one by one.
        assertEquals(items.get(1).isVideo(), back.get(1).isVideo());
    }
}
