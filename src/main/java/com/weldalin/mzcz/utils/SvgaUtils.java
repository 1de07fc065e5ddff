/*
 * Loads SVGA animations from app assets into an SVGAImageView and plays part of a loaded
 * animation. loadSvga decodes in the background and sets an SVGADrawable on the view when decoding
 * finishes, and returns the view at once. playSvgaRange reads the frame count from that drawable,
 * so it needs a completed load first and clamps the requested range to the frames that exist.
 */
package com.weldalin.mzcz.utils;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARange;

import org.jetbrains.annotations.NotNull;

/**
 * svga 工具类
 */
public class SvgaUtils {
    public static SVGAImageView loadSvga(final SVGAImageView imageView, String url) {
        SVGAParser parser = new SVGAParser(imageView.getContext());
        // url is used as an asset name. On error the callback does nothing, so the view keeps
        // whatever drawable it had.
        parser.decodeFromAssets(
                url,
                new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        imageView.setImageDrawable(drawable);
                    }

                    @Override
                    public void onError() {
                    }
                });
        return imageView;
    }

    /**
     * 播放svga 一个区域
     *
     * @param startFrame 起始帧
     * @param frameCount 范围
     * @return 结束帧，起始帧越界时为 0
     */
    public static int playSvgaRange(SVGAImageView svgaImage, int startFrame, int frameCount) {
        // The cast requires the view's drawable to already be an SVGADrawable; otherwise it
        // throws, ClassCastException for another drawable type and NullPointerException for none.
        int totalCount = ((SVGADrawable) svgaImage.getDrawable()).getVideoItem().getFrames();
        if (startFrame >= totalCount) {
            return 0;
        }
        // Trims the range at the last frame: with 50 frames, start 40 and count 20 give end 60,
        // count becomes 10, frames 40–49 play, and 50 is returned.
        int endFrame = startFrame + frameCount;
        if (endFrame > totalCount) {
            frameCount = frameCount - (endFrame - totalCount);
        }
        svgaImage.startAnimation(new SVGARange(startFrame, frameCount), false);
        return startFrame + frameCount;
    }
}
