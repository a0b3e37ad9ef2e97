/*
 * Shows a photo gallery fetched by its id. start puts the gallery id and title into the intent.
 * fetchGallery then requests that gallery and passes it to a subscriber, which hands the list from
 * GalleryItem.getGalleryItems to onResponse and sends any error to CarbonErrorHandler with the
 * theme's dialog style. The pager adapter is built over the resulting items.
 */
package ralroren.tv2.activity;

import android.content.Context;
import android.content.Intent;

import com.garrinix.carbon.activity.CarbonGalleryActivity;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.utils.CarbonErrorHandler;
import com.garrinix.carbon.utils.IntentUtils;

import ralroren.tv2.adapter.GalleryAdapter;
import ralroren.tv2.core.Teve2App;
import ralroren.tv2.model.response.GalleryItem;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GalleryActivity extends CarbonGalleryActivity<GalleryAdapter, GalleryItem> {

	public static void start(Context context, String id, String title) {
		Intent intent = new Intent(context, GalleryActivity.class);
		IntentUtils.putGalleryIdToIntent(intent, id);
		IntentUtils.putGalleryTitleToIntent(intent, title);
		context.startActivity(intent);
	}
	
	@Override
	protected void fetchGallery() {
		// getId() is inherited from the base class; subscribeOn runs the request on the io
		// scheduler, and observeOn delivers results on the main thread so onResponse can touch
		// views.
		Teve2App.getInstance().getNetworkManager().getGalleryApi().getGalleryItems(getId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(galleryItemSubscriber());
	}
	
	protected Subscriber<GalleryItem> galleryItemSubscriber() {
		return new Subscriber<GalleryItem>() {
			
			@Override
			public void onError(Throwable e) {
				CarbonErrorHandler.onError(
						GalleryActivity.this, 
						e, 
						CarbonApp.getInstance().getThemeProvider().getDialogThemeResId());
			}
			
			@Override
			public void onCompleted() {
			}
			
			@Override
			public void onNext(GalleryItem item) {
				GalleryActivity.this.onResponse(GalleryItem.getGalleryItems(item));
			}
		};
	}

	@Override
	protected GalleryAdapter createViewPagerAdapter(ArrayList<GalleryItem> items) {
		return new GalleryAdapter(getSupportFragmentManager(), items);
	}
}
