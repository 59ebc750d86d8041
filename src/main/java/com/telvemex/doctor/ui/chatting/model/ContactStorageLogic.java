/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.telvemex.doctor.ui.chatting.model;

public class ContactStorageLogic {

}
