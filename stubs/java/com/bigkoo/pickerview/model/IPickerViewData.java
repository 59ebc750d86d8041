/*
 * Stand-in for Android-PickerView's IPickerViewData (the library isn't served by Maven Central):
 * an item that gives the text the picker shows for it.
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
