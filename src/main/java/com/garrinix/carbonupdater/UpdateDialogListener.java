/*
 * Callbacks for the update check: the built dialog, or null, and its dismissal.
 */
package com.garrinix.carbonupdater;

import androidx.appcompat.app.AlertDialog;

public interface UpdateDialogListener {
    void onUpdateDialogCreated(AlertDialog dialog);
    void onUpdateDialogDismissed(boolean isForceUpdate);
}
