/*
 * Makes a set of RadioButtons act as one exclusive choice. Each added button uses this object as
 * its click listener. A click stores the button's view id as the selection and rechecks every
 * button so that only the one with that id stays checked. getSelectedId returns the last id set,
 * either by a click or by a direct call.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.widget.RadioButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public final class RadioButtonGroup implements View.OnClickListener {
    private final ArrayList<RadioButton> buttons = new ArrayList<>();
    private int selectedId;

    public final void addButtons(RadioButton... btns) {
        for (RadioButton btn : btns) {
            btn.setOnClickListener(this);
            this.buttons.add(btn);
        }
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View v) {
        setSelectedId(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final int getSelectedId() {
        return this.selectedId;
    }

    /**
     * The loop does not check whether value belongs to a button, so a value that matches no id
     * unchecks every button but is still stored.
     */
    public final void setSelectedId(int value) {
        this.selectedId = value;
        for (RadioButton btn : this.buttons) {
            btn.setChecked(btn.getId() == value);
        }
    }
}
