/*
 * Carries a single int event code, chosen from the constants below, which getState reads and
 * setState replaces.
 */
package com.telvemex.doctor.model.Event;

public class EventMain {

    public static final int EVENT_DYNA = 0;
    public static final int EVENT_FIND = 1;
    public static final int EVENT_NEWS = 2;
    public static final int EVENT_USER = 3;
    public static final int EVENT_STAR_VISIBLE = 4;
    public static final int EVENT_STAR_GONE = 5;
    public static final int EVENT_UPDATE = 7;
    public static final int EVENT_UPDATE_WALLET = 112;
    public static final int EVENT_CANCEL_VIDEO = 113;
    public static final int EVENT_UPDATE_EVA_LIST = 114;


    /**
     * The -1 default never survives construction, since the only constructor assigns the passed
     * code.
     */
    private int state = -1;

    public EventMain(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
