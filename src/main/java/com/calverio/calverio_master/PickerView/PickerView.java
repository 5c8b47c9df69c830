package com.calverio.calverio_master.PickerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * One-column picker over a list of strings. Only the user's moves (drag or tap) are reported to
 * the listener; setData and setSelected are silent.
 */
public class PickerView extends NumberPicker {

    /**
     * Never null: setData replaces it with a new list.
     */
    private List<String> items = new ArrayList<String>();
    private onSelectListener selectListener;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // No keyboard editing of the shown text: the choice is made by moving the wheel.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // With an empty list the blank row is index 0 but items is empty, so nothing is
                // reported.
                if (selectListener != null && newVal >= 0 && newVal < items.size()) {
                    selectListener.onSelect(items.get(newVal));
                }
            }
        });
    }

    /**
     * Shows a copy of the list and selects its first item. An empty list shows one blank row.
     */
    public void setData(List<String> data) {
        // A copy, so later changes to the caller's list do not show.
        items = new ArrayList<String>();
        if (data != null) {
            items.addAll(data);
        }
        // The old values must go before the range changes, or the picker indexes past them.
        setDisplayedValues(null);
        setMinValue(0);
        if (items.isEmpty()) {
            // NumberPicker needs as many displayed values as the range holds, so an empty list
            // gets the range 0..0 with one blank value.
            setMaxValue(0);
            setDisplayedValues(new String[]{""});
        } else {
            setMaxValue(items.size() - 1);
            setDisplayedValues(items.toArray(new String[items.size()]));
        }
        // setValue does not fire the change listener, so this first selection is not reported.
        setValue(0);
    }

    /**
     * Selects the item at that index; an index outside the list is ignored.
     */
    public void setSelected(int selected) {
        // An out-of-range index is ignored rather than clamped.
        if (selected >= 0 && selected < items.size()) {
            setValue(selected);
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.selectListener = listener;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
