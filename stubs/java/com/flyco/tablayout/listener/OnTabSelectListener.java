/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener (the library isn't served by Maven Central).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
