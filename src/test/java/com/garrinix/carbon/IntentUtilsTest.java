/*
 * Checks that ArticlePagerActivity.start puts the item list and position into its intent under the
 * keys the activity reads back. The intent is captured from the calling activity's shadow instead
 * of being launched, then replayed into buildActivity. The pager it builds must hold every item
 * and open on the chosen one.
 */
package com.garrinix.carbon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import ralroren.tv2.activity.ArticlePagerActivity;
import ralroren.tv2.model.response.FeedItem;
import ralroren.tv2.support.AppTestSupport;

/**
 * IntentUtils' extra keys are the ones the started activity reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest extends AppTestSupport {

    @Test
    public void articlePagerOpensTheListAtThePositionPutByIntentUtils() {
        ArrayList<FeedItem> items = new ArrayList<>();
        // The items carry only an id; every other field keeps its default.
        for (String id : new String[]{"5f0000000000000000000221", "5f0000000000000000000222",
                "5f0000000000000000000223"}) {
            FeedItem item = new FeedItem();
            item.setId(id);
            items.add(item);
        }

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ArticlePagerActivity.start(caller, items, 2);
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is taken and replayed below.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<ArticlePagerActivity> controller =
                Robolectric.buildActivity(ArticlePagerActivity.class, intent).setup();

        ViewPager pager = controller.get().findViewById(R.id.carbon_article_view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Position 2 is the last of three items and differs from the pager's first page, so a
        // wrong key would show here.
        assertEquals(2, pager.getCurrentItem());
        controller.pause().stop().destroy();
    }
}
