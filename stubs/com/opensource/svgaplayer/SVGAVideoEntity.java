/* Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer), which is not served: a plain own version that reads
 * an animation's size, frame rate and frame count (2.x protobuf or 1.x zip) and plays its frame timeline with
 * callbacks; it draws no sprites (no renderer is rebuilt). */
package com.opensource.svgaplayer;

/** An animation's canvas size, frame rate and frame count. */
public class SVGAVideoEntity {
    private final double videoWidth;
    private final double videoHeight;
    private final int fps;
    private final int frames;

    SVGAVideoEntity(double videoWidth, double videoHeight, int fps, int frames) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps;
        this.frames = frames;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public double getVideoWidth() {
        return videoWidth;
    }

    public double getVideoHeight() {
        return videoHeight;
    }
}
