/*
 * Event that carries a single banner string as given to its constructor.
 */
package com.weldalin.mzcz.event;

public class BannerEvent {
    public String banner;

    public BannerEvent(String banner) {
        super();
        this.banner = banner;
    }
}
