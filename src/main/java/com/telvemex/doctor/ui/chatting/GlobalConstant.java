/*
 * Holds a shared integer request code, 9, for an activity result.
 */
package com.telvemex.doctor.ui.chatting;

public class GlobalConstant {

    public final static int ACTIVITY_FOR_RESULT_VIDEORECORD = 9;// 录制视频

}
