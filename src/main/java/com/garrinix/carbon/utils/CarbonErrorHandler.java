/*
 * Sorts a failure into one of three error categories and shows it either inside a fragment's
 * multi-state view or as a blocking alert dialog. Both onError overloads print the stack trace,
 * classify the throwable through getErrorType, then pick a string resource for that category. The
 * fragment path takes its text from the fragment's own getters, and the context path uses fixed
 * library strings. The dialog can't be cancelled by back or an outside touch, and its OK button
 * finishes the activity when the context is one.
 */
package com.garrinix.carbon.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;

import com.garrinix.carbon.R;
import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.widget.CarbonMultiStateView;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public final class CarbonErrorHandler {

    private CarbonErrorHandler() {
    }

    /**
     * Only the throwable's own class is tested, not its cause chain, so a wrapped network
     * exception falls to GENERIC. ConnectException is a SocketException subclass, so testing it in
     * the first branch keeps it under NETWORK rather than TIMEOUT.
     */
    @NonNull
    private static ErrorType getErrorType(Throwable throwable) {
        ErrorType errorType = ErrorType.GENERIC;
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            errorType = ErrorType.NETWORK;
        } else if (throwable instanceof SocketException || throwable instanceof SocketTimeoutException) {
            errorType = ErrorType.TIMEOUT;
        }
        return errorType;
    }

    public static void onError(CarbonBaseFragment fragment, Throwable throwable) {
        throwable.printStackTrace();
        // With no multi-state view, nothing is shown beyond the printed stack trace.
        if (fragment.getMultiStateView() != null) {
            CarbonMultiStateView multiStateView = fragment.getMultiStateView();
            @StringRes int errorTextResId;
            switch (getErrorType(throwable)) {
                case NETWORK:
                    errorTextResId = fragment.getNetworkErrorTextResId();
                    break;
                case TIMEOUT:
                    errorTextResId = fragment.getTimeoutErrorTextResId();
                    break;
                case GENERIC:
                default:
                    errorTextResId = fragment.getGenericErrorTextResId();
                    break;
            }
            multiStateView.setState(CarbonMultiStateView.State.ERROR);
            multiStateView.setErrorText(errorTextResId);
        }
    }

    /**
     * The alertTheme style is passed to the dialog builder, so the dialog's look comes from the
     * caller rather than from this class.
     */
    public static void onError(final Context context, Throwable throwable, @StyleRes int alertTheme) {
        throwable.printStackTrace();
        @StringRes int alertDialogMessage;

        switch (getErrorType(throwable)) {
            case NETWORK:
                alertDialogMessage = R.string.carbon_alert_dialog_message_network;
                break;
            case TIMEOUT:
                alertDialogMessage = R.string.carbon_alert_dialog_message_timeout;
                break;
            case GENERIC:
            default:
                alertDialogMessage = R.string.carbon_alert_dialog_message_generic;
                break;
        }
        showAlertDialog(context, alertTheme, alertDialogMessage);
    }

    private static void showAlertDialog(final Context context, @StyleRes int alertTheme, @StringRes int messageRes) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Nothing is shown for an activity that is already finishing. A non-Activity context
            // skips this check and always gets the dialog.
            if (activity.isFinishing()) {
                return;
            }
        }
        AlertDialog alertDialog = new AlertDialog.Builder(context, alertTheme)
                .setTitle(R.string.carbon_alert_dialog_title_warning)
                .setPositiveButton(R.string.carbon_alert_dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // With a non-Activity context, pressing OK only closes the dialog.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .setMessage(messageRes)
                .setCancelable(false)
                .create();
        alertDialog.show();
    }

    private enum ErrorType {
        NETWORK,
        TIMEOUT,
        GENERIC
    }
}
