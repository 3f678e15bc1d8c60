/*
 * Stand-in for the Baidu push service's notification builder: it keeps the status bar icon.
 */
package com.baidu.android.pushservice;

public class BasicPushNotificationBuilder {
    private int statusbarIcon;

    public void setStatusbarIcon(int icon) {
        statusbarIcon = icon;
    }
}
