/*
 * Maps one row of the AllStar table through ORMLite annotations, keyed by user_id, with every
 * persisted column held as a String. The String constants name the columns and are reused in each
 * @DatabaseField, so changing one changes the mapping and any query built on it. statusCallBack
 * carries an extra int that has no annotation, so it is never written to the table.
 */
package com.telvemex.doctor.model.Table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "AllStar")
public class AllStar  {
    /**
     * Same text as the tableName literal on the class annotation; keep the two equal if either
     * changes.
     */
    public static final String TABLE_NAME = "AllStar";
    public static final String USER_ID = "user_id";
    public static final String USER_NAME = "username";
    public static final String DESC = "desc";
    public static final String FOLLOWING = "following";
    public static final String USER_FULL_NAME = "user_full_name";
    public static final String USER_BIO = "user_bio";
    public static final String USER_WEBSITE = "user_website";
    public static final String CN_NAME = "cnname";
    public static final String GROUP_NAME = "group_name";
    public static final String GROUP_ID = "group_id";
    public static final String AVATAR_URL = "avatar_url";
    public static final String BAIKE_URL = "baike_url";
    public static final String IS_AT = "is_at";

    /**
     * Candidate values for statusCallBack; nothing in this class checks that the field holds one
     * of them.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_FINISH = 1;

    /**
     * user_id is the ORMLite id column, so it identifies the row for lookups, updates and deletes
     * by id, and two objects with the same value refer to the same row.
     */
    @DatabaseField(id = true, columnName = USER_ID)
    private String user_id;
    @DatabaseField(columnName = USER_NAME)
    private String username;
    @DatabaseField(columnName = DESC)
    private String desc;
    @DatabaseField(columnName = FOLLOWING)
    private String following;
    @DatabaseField(columnName = USER_FULL_NAME)
    private String user_full_name;
    @DatabaseField(columnName = USER_BIO)
    private String user_bio;
    @DatabaseField(columnName = USER_WEBSITE)
    private String user_website;
    @DatabaseField(columnName = CN_NAME)
    private String cnname;
    @DatabaseField(columnName = GROUP_NAME)
    private String group_name;
    @DatabaseField(columnName = GROUP_ID)
    private String group_id;
    @DatabaseField(columnName = AVATAR_URL)
    private String avatar_url;
    @DatabaseField(columnName = BAIKE_URL)
    private String baike_url;
    /**
     * The Java field is isAt while the column stays is_at through the constant; the getter and
     * setter follow the field name.
     */
    @DatabaseField(columnName = IS_AT)
    private String isAt;


    /**
     * Starts at 0, which is STATUS_NORMAL, unless the int constructor sets it; objects read from
     * the database keep 0 because the column is not mapped.
     */
    private int statusCallBack = 0;

    /**
     * ORMLite needs a no-argument constructor to build instances when it reads rows.
     */
    public AllStar() {
    }

    /**
     * Builds an unsaved holder that only carries a status, leaving every column field null.
     */
    public AllStar(int statusCallBack) {
        this.statusCallBack = statusCallBack;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getBaike_url() {
        return baike_url;
    }

    public void setBaike_url(String baike_url) {
        this.baike_url = baike_url;
    }

    public String getCnname() {
        return cnname;
    }

    public void setCnname(String cnname) {
        this.cnname = cnname;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public String getUser_bio() {
        return user_bio;
    }

    public void setUser_bio(String user_bio) {
        this.user_bio = user_bio;
    }

    public String getUser_full_name() {
        return user_full_name;
    }

    public void setUser_full_name(String user_full_name) {
        this.user_full_name = user_full_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_website() {
        return user_website;
    }

    public void setUser_website(String user_website) {
        this.user_website = user_website;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getIsAt() {
        return isAt;
    }

    public void setIsAt(String isAt) {
        this.isAt = isAt;
    }

    public int getStatusCallBack() {
        return statusCallBack;
    }

    public void setStatusCallBack(int statusCallBack) {
        this.statusCallBack = statusCallBack;
    }

}
