/*
 * Holds public string fields only; the star rating and date are kept as text without parsing.
 */
package com.telvemex.doctor.model.Entity;

/**
 * 患者对医生的评价
 */
public class Comment {
    public String id;
    public String tel;
    public String sex;
    public String date;
    public String star;
    public String content;
}
