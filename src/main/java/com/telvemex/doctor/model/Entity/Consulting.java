/*
 * A consultation record with every field held as a string. Only id has a getter; the rest are read
 * directly.
 */
package com.telvemex.doctor.model.Entity;

public class Consulting {
    public String id;
    public String title;
    public String question;
    public String describe;
    public String chat;
    public String category;
    public String modify_date;

    public String getId() {
        return id;
    }
}
