/*
 * Empty activity class with no members.
 */
package com.telvemex.doctor.ui.activity;

public class GoodatSetActivity {
}
