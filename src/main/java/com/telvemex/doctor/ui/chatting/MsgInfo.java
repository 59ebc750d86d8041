/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.telvemex.doctor.ui.chatting;

public class MsgInfo {

}
