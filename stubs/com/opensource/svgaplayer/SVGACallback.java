/* Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served: a plain own version that reads
 * an animation's size, frame rate and frame count (2.x protobuf or 1.x zip) and plays its frame timeline with
 * callbacks; it draws no sprites (no renderer is rebuilt). */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
