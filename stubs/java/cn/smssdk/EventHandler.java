/*
 * Stand-in for Mob SMSSDK's EventHandler (the SMS service can't be had): receives the results of
 * SMSSDK calls.
 */
package cn.smssdk;

/**
 * Only afterEvent is here; SMSSDK's EventHandler also has beforeEvent, onRegister and
 * onUnregister.
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
