/*
 * Stand-in for FlycoDialog's OnBtnClickL (the library isn't served by Maven Central).
 */
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
