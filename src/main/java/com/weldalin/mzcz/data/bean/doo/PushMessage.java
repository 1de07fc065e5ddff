/*
 * Plain holder for a push message's title, type, action, category and scheme.
 */
package com.weldalin.mzcz.data.bean.doo;

public class PushMessage {
    public String title;
    public String type;
    public String action;
    public String category;
    public String openScheme;
}
