// Stand-in for Android-PickerView's WheelAdapter (com.contrarywind.adapter), which no registry
// serves: the rows a WheelView shows.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
