/*
 * Full-width, title-less dialog for writing a comment, with an optional username field.
 * newInstance records whether a username is required. onCreateView reads that flag, hides the
 * username field when it is not required and wires the send button. Send marks each empty required
 * field with an error and keeps the dialog open. When both are filled, it posts a SendCommentEvent
 * with the username and comment on the default EventBus and dismisses. onStart widens the window
 * and keeps the soft keyboard shown.
 */
package com.garrinix.carbon.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.garrinix.carbon.R;
import com.garrinix.carbon.event.SendCommentEvent;

import de.greenrobot.event.EventBus;

public class CarbonWriteCommentDialogFragment extends DialogFragment {

    public static final String TAG = "CarbonWriteCommentDialogFragment";

    private static final String KEY_IS_USERNAME_MANDATORY = "nickname_is_mandatory";

    /**
     * Stays false when the arguments lack the key, for example when the fragment is built without
     * newInstance.
     */
    private boolean isUsernameMandatory;

    public static CarbonWriteCommentDialogFragment newInstance(boolean isUsernameMandatory) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_USERNAME_MANDATORY, isUsernameMandatory);

        CarbonWriteCommentDialogFragment fragment = new CarbonWriteCommentDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        Window window = dialog.getWindow();
        // Must happen before the dialog receives its content view, which DialogFragment sets after
        // this method returns.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // getDialog() is null when the fragment is not shown as a dialog, so the window setup is
        // skipped then.
        if (dialog != null) {
            Window window = dialog.getWindow();
            // Full width gives the text fields the whole screen width, while the height follows
            // the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // make the dialog focusable so the soft keyboard can show up
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // Keeps the keyboard up whenever the dialog window has focus, so typing can start at
            // once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_carbon_write_comment, container, false);

        final EditText username = (EditText) rootView.findViewById(R.id.carbon_write_comment_username);
        final EditText comment = (EditText) rootView.findViewById(R.id.carbon_write_comment);
        Button send = (Button) rootView.findViewById(R.id.carbon_write_comment_send);

        Bundle bundle = getArguments();

        // Read on every view creation, so the flag is restored from the arguments after
        // recreation.
        if (bundle != null && bundle.containsKey(KEY_IS_USERNAME_MANDATORY)) {
            isUsernameMandatory = bundle.getBoolean(KEY_IS_USERNAME_MANDATORY);
        }

        if (!isUsernameMandatory) {
            // GONE frees the field's space; its text is still sent later, and the user cannot edit
            // it while hidden.
            username.setVisibility(View.GONE);
        }

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A username counts as missing only when it is mandatory, so a hidden field never
                // blocks sending.
                boolean isUsernameMissing = isUsernameMandatory && TextUtils.isEmpty(username.getText());
                boolean isCommentMissing = TextUtils.isEmpty(comment.getText());

                // Both flags are computed before acting, so one tap can mark both fields; nothing
                // is posted while either is empty.
                if (isCommentMissing || isUsernameMissing) {
                    if (isCommentMissing) {
                        comment.setError(getString(R.string.carbon_error_empty_field));
                    }
                    if (isUsernameMissing) {
                        username.setError(getString(R.string.carbon_error_empty_field));
                    }
                } else {
                    EventBus.getDefault().post(new SendCommentEvent(username.getText().toString(),
                            comment.getText().toString()));
                    // Allowing state loss lets the dismissal go through even after the state was
                    // saved, though it may then not be restored.
                    dismissAllowingStateLoss();
                }
            }
        });

        return rootView;
    }
}
