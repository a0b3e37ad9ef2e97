/*
 * Shows one gallery image with pinch zoom and an HTML description in a sliding-up panel. The
 * layout root must be a SlidingUpPanelLayout. Tapping the photo posts a sticky ImageTapEvent, and
 * onEvent toggles the description when it receives one. Sharing stores the image URL, then either
 * shares at once or asks for write-storage permission and shares from the permission callback.
 * Subclasses can change the description filter, line spacing, placeholder and tap behavior.
 */
package com.garrinix.carbon.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.event.ImageTapEvent;
import com.garrinix.carbon.network.model.CarbonGalleryInterface;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.utils.CompatUtils;
import com.garrinix.carbon.utils.ContextUtils;
import com.garrinix.carbon.utils.PermissionUtils;
import com.garrinix.carbon.utils.ShareUtils;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

public abstract class CarbonImageFragment<G extends CarbonGalleryInterface> extends CarbonBaseFragment {

  /**
   * Matched in onRequestPermissionsResult to tell this fragment's storage request apart from
   * others.
   */
  private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 100;
  private PhotoView image;
  private TextView description;
  private ScrollView scrollView;
  private SlidingUpPanelLayout slidingUpPanelLayout;
  /**
   * Kept in a field so the asynchronous permission callback can still share the image chosen when
   * share was tapped.
   */
  private String url;

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_carbon_image;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    image = (PhotoView) view.findViewById(R.id.carbon_gallery_image);
    description = (TextView) view.findViewById(R.id.carbon_gallery_image_description);
    scrollView = (ScrollView) view.findViewById(R.id.carbon_gallery_scroll_view);
    slidingUpPanelLayout = (SlidingUpPanelLayout) view;

    PhotoViewAttacher attacher = new PhotoViewAttacher(image);
    attacher.setOnPhotoTapListener(new OnPhotoTapListener() {
      @Override
      public void onPhotoTap(ImageView view, float x, float y) {
        if (hideContentWhenTapped()) {
          // Removing the old sticky event first leaves only one, the newest, held by the bus for
          // later subscribers.
          EventBus.getDefault().removeStickyEvent(ImageTapEvent.class);
          EventBus.getDefault().postSticky(new ImageTapEvent());
        }
      }
    });

    loadImage(image, getGalleryItem().getImageUrl(), getPlaceholderResId());
    fillDescription();
  }

  private void fillDescription() {
    if (!TextUtils.isEmpty(getGalleryItem().getDescription())) {
      description.setText(Html.fromHtml(filterDescription(getGalleryItem().getDescription())));
      description.setLineSpacing(0, getLineSpacingMultiplier());
      // Passes true because a non-empty description has its visibility set from the toolbar once
      // layout is done.
      setSlidingPanelHeight(true);
    } else {
      description.setVisibility(View.GONE);
    }
  }

  protected void loadImage(final ImageView imageView, String imageUrl, int placeholderResId) {
    if (imageView != null && ContextUtils.isContextValid(imageView.getContext())) {
      Glide.with(imageView.getContext())
        .load(imageUrl)
        .placeholder(placeholderResId)
        .into(imageView);
    }
  }

  private void setSlidingPanelHeight(final boolean shouldChangeDescriptionVisibility) {
    // Waits for a layout pass because the description's measured height is not known before it.
    description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Removed on the first callback so the height adjustment runs once for each call of
        // setSlidingPanelHeight.
        CompatUtils.removeOnGlobalLayoutListener(description, this);
        int realHeight = description.getMeasuredHeight() + scrollView.getPaddingTop();
        int maxHeight = getResources().getDimensionPixelSize(R.dimen.carbon_gallery_sliding_panel_height);

        SlidingUpPanelLayout.LayoutParams params = (SlidingUpPanelLayout.LayoutParams) scrollView.getLayoutParams();

        // A description shorter than the maximum shrinks the panel to fit and locks it. With a
        // 200px maximum, 120px of text and 16px top padding, realHeight is 136, the scroll view
        // gets 136px and the panel height is 120px. A zero result leaves the default sizing.
        if (maxHeight > realHeight && realHeight != 0) {
          params.height = realHeight;
          slidingUpPanelLayout.setPanelHeight(realHeight - scrollView.getPaddingTop());
          slidingUpPanelLayout.setEnabled(false);
        }

        if (shouldChangeDescriptionVisibility) {
          // Matches the description to the toolbar, so both appear or disappear together in
          // full-screen viewing.
          if (getActivityToolbar().isShown()) {
            description.setVisibility(View.VISIBLE);
          } else {
            description.setVisibility(View.GONE);
          }
        }
      }
    });
  }

  @Override
  protected boolean isTabFragment() {
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.carbon_gallery_share) {
      onShareClicked();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  private void onShareClicked() {
    url = getGalleryItem().getImageUrl();
    requestWriteExternalStoragePermission();
  }

  public void onEvent(ImageTapEvent event) {
    if (description.getVisibility() == View.VISIBLE) {
      description.setVisibility(View.GONE);
    } else {
      // An empty description is never shown again. When shown, the panel is resized without
      // changing visibility a second time.
      if (!TextUtils.isEmpty(description.getText())) {
        description.setVisibility(View.VISIBLE);
        setSlidingPanelHeight(false);
      }
    }
  }

  @Override
  protected boolean isAnalyticsEnabled() {
    return false;
  }

  /*---------------------------------------------------*/
  /*        REQUEST WRITE EXTERNAL STORAGE PERMISSION  */
  /*---------------------------------------------------*/

  private void requestWriteExternalStoragePermission() {
    // With permission already granted the image is shared immediately; otherwise sharing waits for
    // the result callback.
    if (PermissionUtils.isPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      ShareUtils.shareImage(getContext(), url);
    } else {
      PermissionUtils.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
        // Checks the current permission state again instead of reading grantResults; on denial it
        // only shows a toast.
        if (PermissionUtils.isPermissionGranted(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          ShareUtils.shareImage(getContext(), url);
        } else {
          Toast.makeText(getContext(), getString(R.string.carbon_toast_share_text), Toast.LENGTH_SHORT).show();
        }
        break;
      default:
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        break;
    }
  }

  /**
   * Reads and casts the "gallery_item" argument again on each call instead of caching it.
   */
  protected final G getGalleryItem() {
    return (G) BundleUtils.getParcelableFromBundle(getArguments(), "gallery_item");
  }

  protected String filterDescription(String description) {
    return description;
  }

  protected float getLineSpacingMultiplier() {
    return 1.1f;
  }

  protected int getPlaceholderResId() {
    return 0;
  }

  protected boolean hideContentWhenTapped() {
    return true;
  }

}
