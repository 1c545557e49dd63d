// Stand-in for Android-PickerView's options picker: up to three linked columns; each item shows its
// getPickerViewText() if it has one, else toString().
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.lang.reflect.Method;
import java.util.List;

public class OptionsPickerView extends BasePickerView {
    private final NumberPicker picker1, picker2, picker3;
    private List<?> items1;
    private List<? extends List<?>> items2;
    private List<? extends List<? extends List<?>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        picker1 = addColumn(options.cyclic1);
        picker2 = addColumn(options.cyclic2);
        picker3 = addColumn(options.cyclic3);
        picker1.setOnValueChangedListener((p, oldVal, newVal) -> refresh(newVal, 0, 0));
        picker2.setOnValueChangedListener((p, oldVal, newVal) -> refresh(picker1.getValue(), newVal, 0));
        picker3.setOnValueChangedListener((p, oldVal, newVal) -> refresh(picker1.getValue(), picker2.getValue(), newVal));
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        refresh(0, 0, 0);
    }

    @Override
    protected void onShow() {
        refresh(picker1.getValue(), picker2.getValue(), picker3.getValue());
    }

    private void refresh(int i1, int i2, int i3) {
        List<?> level1 = items1;
        i1 = fill(picker1, level1, i1);
        List<?> level2 = items2 == null || i1 >= size(items2) ? null : items2.get(i1);
        picker2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        i2 = fill(picker2, level2, i2);
        List<? extends List<?>> row3 = items3 == null || i1 >= size(items3) ? null : items3.get(i1);
        List<?> level3 = row3 == null || i2 >= row3.size() ? null : row3.get(i2);
        picker3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill(picker3, level3, i3);
    }

    private static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /** Shows the items (one blank entry when there are none) and returns the clamped index. */
    private static int fill(NumberPicker picker, List<?> items, int index) {
        int n = size(items);
        String[] texts = new String[Math.max(1, n)];
        texts[0] = "";
        for (int i = 0; i < n; i++) texts[i] = textOf(items.get(i));
        index = Math.max(0, Math.min(texts.length - 1, index));
        setColumn(picker, 0, texts.length - 1, texts, index);
        return index;
    }

    private static String textOf(Object item) {
        if (item == null) return "";
        try {
            // Any item with a public no-argument getPickerViewText is read this way, while the
            // library uses that text only for items that implement its IPickerViewData interface.
            Method m = item.getClass().getMethod("getPickerViewText");
            Object text = m.invoke(item);
            return text == null ? "" : text.toString();
        } catch (NoSuchMethodException e) {
            return item.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }

    @Override
    protected void onSubmit(View v) {
        if (options.optionsSelectListener == null || size(items1) == 0) return;
        int i1 = Math.min(picker1.getValue(), size(items1) - 1);
        int i2 = picker2.getVisibility() == View.VISIBLE ? picker2.getValue() : 0;
        int i3 = picker3.getVisibility() == View.VISIBLE ? picker3.getValue() : 0;
        options.optionsSelectListener.onOptionsSelect(i1, i2, i3, v);
    }
}
