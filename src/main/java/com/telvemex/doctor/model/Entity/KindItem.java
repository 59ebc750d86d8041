/*
 * Plain holder pairing a kind string with a title string.
 */
package com.telvemex.doctor.model.Entity;

public
class KindItem {
    public String mKind;
    public String mTitle;
}
