/*
 * Hosts the video player that can play ads. Once its layout is inflated, it builds a
 * CarbonVideoPlayerController around the player view with the device's default language. It then
 * forwards resume, pause and destroy to that controller. loadVideo hands a video item's URL,
 * optional ad container and ad config to the controller, then requests ads with the item's
 * pre-roll tag.
 */
package com.garrinix.carbon.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garrinix.carbon.R;
import com.garrinix.carbon.seamless.config.AdConfig;

import java.util.Locale;

public class CarbonVideoFragment extends Fragment {

    private CarbonVideoPlayerController carbonVideoPlayerController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_carbon_video, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller exists only after onViewCreated, hence the null checks here and in
        // onPause and onDestroy.
        if (carbonVideoPlayerController != null) {
            carbonVideoPlayerController.onResume();
        }
    }

    @Override
    public void onPause() {
        // The controller is paused before the fragment's own pause, and on destroy it is likewise
        // released before super.
        if (carbonVideoPlayerController != null) {
            carbonVideoPlayerController.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (carbonVideoPlayerController != null) {
            carbonVideoPlayerController.onDestroy();
        }
        super.onDestroy();
    }

    private void initUi(View view) {
        CarbonVideoPlayerWithAdPlayback carbonVideoPlayerWithAdPlayback = view.findViewById(R.id.carbon_video_player_with_ad_playback);
        // A view made again gets a new controller, so the one of the old view is released first.
        if (carbonVideoPlayerController != null) {
            carbonVideoPlayerController.onDestroy();
        }
        carbonVideoPlayerController = new CarbonVideoPlayerController.Builder(getActivity(), view)
                .videoPlayerWithAdPlayback(carbonVideoPlayerWithAdPlayback)
                .language(Locale.getDefault().getLanguage())
                .build();
    }

    /**
     * Must be called after onViewCreated, because before that the controller is null and the first
     * call throws NullPointerException. The ad config is set on the controller only when the item
     * has an ad container, but it is always passed to requestAndPlayAds.
     */
    public void loadVideo(VideoItem videoItem, AdConfig config) {
        carbonVideoPlayerController.setContentVideo(videoItem.getVideoUrl());

        if (videoItem.getVideoAdContainer() != null) {
            carbonVideoPlayerController.setVideoAdContainer(videoItem.getVideoAdContainer());
            carbonVideoPlayerController.setAdConfig(config);
        }

        carbonVideoPlayerController.requestAndPlayAds(config, videoItem.getPreRollPublisherTag(), true);
    }

    /**
     * False while no controller exists yet.
     */
    public boolean isAdPlaying() {
        return carbonVideoPlayerController != null && carbonVideoPlayerController.isAdPlaying();
    }

    /**
     * Returns null before the view has been created.
     */
    public CarbonVideoPlayerController getCarbonVideoPlayerController() {
        return carbonVideoPlayerController;
    }
}
