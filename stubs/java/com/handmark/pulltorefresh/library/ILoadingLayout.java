/*
 * Stand-in for Android-PullToRefresh's ILoadingLayout (the library isn't served by Maven
 * Central): the labels of a pull header or footer.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
