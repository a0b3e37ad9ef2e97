/*
 * Settings screen with a text-size slider and a cache-size row. onViewCreated binds the views and
 * calls initElements. That step restores the stored text-size offset from Hawk into the slider and
 * preview and shows the current size of the cache directory. Each slider change is saved to Hawk
 * and passed to the preview as a difference from the last value. Tapping the cache row asks for
 * confirmation, deletes the app's cache directory and refreshes the size label.
 */
package com.garrinix.carbon.fragment;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.utils.FileUtils;
import com.garrinix.carbon.widget.CarbonTextView;
import com.orhanobut.hawk.Hawk;

public class CarbonSettingsFragment extends CarbonBaseFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Last progress value that was saved and applied to the preview; onProgressChanged subtracts
     * it to get the step size.
     */
    private int selectedTextSizeDiff;

    private CarbonTextView textSizeInfo;

    private TextView cacheSizeInfo;

    private SeekBar textSizeSeekBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_carbon_settings;
    }

    @Override
    protected boolean startGemiusAutomatically() {
        return false;
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.carbon_settings_title);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        textSizeInfo = (CarbonTextView) view.findViewById(R.id.carbon_settings_text_size_info);
        textSizeSeekBar = (SeekBar) view.findViewById(R.id.carbon_settings_text_size_seek_bar);

        LinearLayout cacheSizeContainer = (LinearLayout) view.findViewById(R.id.carbon_settings_cache_size_container);
        cacheSizeInfo = (TextView) view.findViewById(R.id.carbon_settings_cache_size);

        textSizeSeekBar.setOnSeekBarChangeListener(this);
        cacheSizeContainer.setOnClickListener(this);

        initElements();
    }

    @Override
    protected boolean isToolbarCustomized() {
        return true;
    }

    private void initElements() {
        int seekBarColorResId = getSeekBarColorResId();
        if (checkVersionForSeekBarThumb() && seekBarColorResId != 0) {
            int seekBarColor = getResources().getColor(seekBarColorResId);
            textSizeSeekBar.getProgressDrawable().setColorFilter(seekBarColor, PorterDuff.Mode.SRC_IN);
            textSizeSeekBar.getThumb().setColorFilter(seekBarColor, PorterDuff.Mode.SRC_IN);
        }


        int textSizeDiff = getTextSizeDiff();

        // Set before setProgress because setProgress can call onProgressChanged; with equal values
        // the guard there skips a second save and preview change.
        selectedTextSizeDiff = textSizeDiff;
        textSizeSeekBar.setProgress(textSizeDiff);
        // Passes the whole stored offset once, while onProgressChanged later passes only
        // differences, so together they add up to the current stored value.
        textSizeInfo.changeTextSize(selectedTextSizeDiff);

        setCacheSizeInfo();
    }

    private boolean checkVersionForSeekBarThumb() {
        return false;
    }

    private void setCacheSizeInfo() {
        // Turns the byte count into a readable size string for the label.
        String formattedCacheSizeString = Formatter.formatFileSize(getActivity(), computeCacheSize());
        cacheSizeInfo.setText(getString(R.string.carbon_settings_cache_size, formattedCacheSizeString));
    }

    private long computeCacheSize() {
        // Measures the application context's cache directory, the same one clearCache deletes.
        return FileUtils.getDirectorySize(getContext().getApplicationContext().getCacheDir());
    }

    private int getTextSizeDiff() {
        // Returns 0 when nothing is stored; CarbonTextSizeDialogFragment reads and writes the same
        // preference key, so both screens share one offset.
        return Hawk.get(getString(R.string.carbon_preference_key_text_size_diff), 0);
    }

    private void putTextSizeDiff(int textSizeDiff) {
        Hawk.put(getString(R.string.carbon_preference_key_text_size_diff), textSizeDiff);
    }

    protected int getSeekBarColorResId() {
        return getColorProvider().getAccentColorResId();
    }

    @Override
    public void onClick(View v) {
        // The id check limits cache clearing to the cache row even if other views use this
        // listener.
        if (v.getId() == R.id.carbon_settings_cache_size_container) {
            onClearCacheClicked();
        }
    }

    private void onClearCacheClicked() {
        new AlertDialog.Builder(getActivity(), getDialogThemeResId())
                .setMessage(R.string.carbon_alert_dialog_message_cache_size)
                .setPositiveButton(R.string.carbon_alert_dialog_button_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes first and then recomputes, so the label shows the size left
                        // after deletion.
                        clearCache();
                        setCacheSizeInfo();
                    }
                })
                .setNegativeButton(R.string.carbon_alert_dialog_button_abort, null)
                .show();
    }

    protected int getDialogThemeResId() {
        return CarbonApp.getInstance().getThemeProvider().getDialogThemeResId();
    }

    private void clearCache() {
        FileUtils.deleteDirectory(getContext().getApplicationContext().getCacheDir());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both setProgress and user drags land here; the guard drops calls that do not change the
        // value.
        if (selectedTextSizeDiff != progress) {
            putTextSizeDiff(progress);

            // Example: moving from 2 to 5 gives +3, and moving back to 1 gives -4, so the preview
            // changes by the step, not by the absolute value.
            int textSizeDiff = progress - selectedTextSizeDiff;
            textSizeInfo.changeTextSize(textSizeDiff);

            selectedTextSizeDiff = progress;
        }
    }

    /**
     * Only progress changes matter; touch start and stop need no handling.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    protected String getScreenName() {
        // The screen name is the same as the toolbar title.
        return getToolbarTitle();
    }
}
