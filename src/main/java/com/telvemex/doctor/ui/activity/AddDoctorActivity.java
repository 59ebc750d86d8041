/*
 * Declares an empty class with no fields, methods or explicit superclass.
 */
package com.telvemex.doctor.ui.activity;

public class AddDoctorActivity  {
}
