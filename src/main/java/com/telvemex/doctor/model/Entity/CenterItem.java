/*
 * Data for one list row, extending Entity, with public and mostly string fields. Getters cover
 * only some fields, and setters exist only for title, icon, type, url and deepshareurl. The rest
 * are reached directly through the public fields.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 个人中心、工具、设置列表的一行; item_type 为行的视图类型
 */
public class CenterItem extends Entity {
    public int item_type;
    public int item_id;
    public int icon_type;
    public String headUrl;
    public String name;
    public String department;
    public String position;
    public String reason;
    public String value;
    public String count;
    public String title;
    public String icon;
    public String type;
    public String url;
    public String deepshareurl;

    public int getItem_type() {
        return item_type;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }

    public String getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDeepshareurl(String deepshareurl) {
        this.deepshareurl = deepshareurl;
    }
}
