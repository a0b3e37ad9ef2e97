/*
 * Takes an UpdateConfig from an rx stream and has the dialog manager build an update prompt when
 * an update is available; when none is available or the stream fails, it calls the listener with a
 * null dialog instead.
 */
package com.garrinix.carbonupdater;

import rx.Subscriber;

final class UpdateConfigSubscriber extends Subscriber<UpdateConfig> {

    private final UpdateDialogManager dialogManager;
    private final UpdateDialogListener listener;

    UpdateConfigSubscriber(UpdateDialogManager dialogManager, UpdateDialogListener listener) {
        this.dialogManager = dialogManager;
        this.listener = listener;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if (listener != null) {
            listener.onUpdateDialogCreated(null);
        }
    }

    @Override
    public void onNext(UpdateConfig updateConfig) {
        if (updateConfig.isUpdateAvailable()) {
            dialogManager.createAndNotify(updateConfig);
        } else {
            // The listener is optional, so a null check guards every direct call to it here.
            if (listener != null) {
                listener.onUpdateDialogCreated(null);
            }
        }
    }
}
