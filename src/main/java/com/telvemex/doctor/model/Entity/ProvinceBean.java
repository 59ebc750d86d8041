/*
 * Picker item for the pickerview library. getPickerViewText returns name, which is the text the
 * picker shows. id, description and others are stored by the constructor but never read here.
 */
package com.telvemex.doctor.model.Entity;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 选择器的一项, 显示 name
 */
public class ProvinceBean implements IPickerViewData {
    private long id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(long id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public String getPickerViewText() {
        return name;
    }
}
