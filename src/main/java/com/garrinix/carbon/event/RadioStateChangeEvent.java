/*
 * Immutable message reporting a CarbonRadioService.STATE value so listeners can react when the
 * radio service changes state.
 */
package com.garrinix.carbon.event;

import com.garrinix.carbon.service.CarbonRadioService;

public final class RadioStateChangeEvent {

    private final CarbonRadioService.STATE radioState;

    public RadioStateChangeEvent(final CarbonRadioService.STATE radioState) {

        this.radioState = radioState;
    }

    public CarbonRadioService.STATE getRadioState() {

        return radioState;
    }
}
