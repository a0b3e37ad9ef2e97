/*
 * Title-less dialog for adjusting the shared text-size offset. newInstance stores a dimension
 * resource id in the arguments. onViewCreated sizes the preview to that dimension plus the stored
 * offset in pixels and sets the slider to the offset. Each slider change saves the new offset to
 * Hawk and posts the difference as a TextSizeDiffChangeEvent on the default EventBus. It then
 * updates the preview. The OK button only dismisses the dialog.
 */
package com.garrinix.carbon.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.fragment.app.DialogFragment;

import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonApp;
import com.garrinix.carbon.event.TextSizeDiffChangeEvent;
import com.garrinix.carbon.utils.BundleUtils;
import com.garrinix.carbon.widget.CarbonTextView;
import com.orhanobut.hawk.Hawk;

import de.greenrobot.event.EventBus;

public final class CarbonTextSizeDialogFragment extends DialogFragment
        implements SeekBar.OnSeekBarChangeListener {

    public static final String TAG = "CarbonTextSizeDialogFragment";

    /**
     * Holds a dimension resource id; onViewCreated passes it to getDimensionPixelSize.
     */
    private static final String KEY_DEFAULT_TEXT_SIZE_RES_ID = "default_text_size_res_id";

    /**
     * Offset currently applied to the preview; it starts at the stored value and is the base for
     * the differences posted in onProgressChanged.
     */
    private int selectedTextSizeDiff;
    private CarbonTextView textSizeInfo;

    public static CarbonTextSizeDialogFragment newInstance(int defaultTextSize) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DEFAULT_TEXT_SIZE_RES_ID, defaultTextSize);

        CarbonTextSizeDialogFragment fragment = new CarbonTextSizeDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the app's dialog theme with no title area.
        setStyle(STYLE_NO_TITLE, getDialogThemeResId());
    }

    private int getDialogThemeResId() {
        return CarbonApp.getInstance().getThemeProvider().getDialogThemeResId();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // Must run before the dialog gets its content, which DialogFragment sets only after
        // onCreateDialog returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_carbon_text_size, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        int defaultTextSize = BundleUtils.getIntFromBundle(bundle, KEY_DEFAULT_TEXT_SIZE_RES_ID);
        // Resolves the resource to whole pixels, so the offset is added in pixels: a 16 px base
        // and a stored offset of 2 give an 18 px preview.
        float textSize = getResources().getDimensionPixelSize(defaultTextSize);

        textSizeInfo = (CarbonTextView) view.findViewById(R.id.carbon_text_size_info);

        SeekBar seekBar = (SeekBar) view.findViewById(R.id.carbon_text_size_seek_bar);
        Button ok = (Button) view.findViewById(R.id.carbon_text_size_ok);

        // Read and applied before the listener is attached, so restoring the slider position
        // neither saves nor posts anything.
        selectedTextSizeDiff = getTextSizeDiff();

        // COMPLEX_UNIT_PX matches the pixel value computed above; the default unit would rescale
        // it.
        textSizeInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + selectedTextSizeDiff);
        seekBar.setProgress(selectedTextSizeDiff);
        seekBar.setOnSeekBarChangeListener(this);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (selectedTextSizeDiff != progress) {
            // Saved on every step, so the stored offset is current even if the dialog closes
            // without OK.
            putTextSizeDiff(progress);

            // Example: from 2 to 5 posts +3; subscribers and the preview get the step, not the new
            // total.
            int textSizeDiff = progress - selectedTextSizeDiff;
            EventBus.getDefault().post(new TextSizeDiffChangeEvent(textSizeDiff));
            textSizeInfo.changeTextSize(textSizeDiff);

            selectedTextSizeDiff = progress;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    private int getTextSizeDiff() {
        // Goes through getActivity(), so it needs the fragment to be attached; a missing value
        // reads as 0.
        return Hawk.get(getActivity().getString(R.string.carbon_preference_key_text_size_diff), 0);
    }

    private void putTextSizeDiff(int textSizeDiff) {
        Hawk.put(getActivity().getString(R.string.carbon_preference_key_text_size_diff), textSizeDiff);
    }
}
