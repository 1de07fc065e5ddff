/*
 * Builds the fixed list of writing backgrounds in a BackgroundTask and hands it to the view. Each
 * entry pairs a name with a thumbnail drawable URI and a background value. For the first six
 * entries that value is a parsed color int, and for the rest it is a full-size drawable URI. The
 * list is built inside task() and runIO is given a callback whose success and fail methods report
 * to the view only while it is attached.
 */
package com.weldalin.mzcz.writebackground;

import android.graphics.Color;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.WriteBackgroundVo;
import common.helper.async.task.BackgroundTask;

import java.util.ArrayList;
import java.util.List;

public class WriteBackgroundPresenter extends WriteBackgroundContract.WriteBackgroundBasePresenter {


    @Override
    public void loadWriteBackgrounds() {
        // Nothing is cached, so every call rebuilds the list: fifteen new entries and 24
        // getDrawableUri calls, each of which uses getContext().
        new BackgroundTask<List<WriteBackgroundVo>>() {

            @Override
            public List<WriteBackgroundVo> task() throws Exception {
                List<WriteBackgroundVo> data = new ArrayList<>();
                // The first six entries use a solid color. Color.parseColor turns a six-digit hex
                // string into an opaque ARGB int, so "#FFFFFF" becomes 0xFFFFFFFF. A string it
                // cannot parse throws IllegalArgumentException, which ends task() before the list
                // is returned.
                data.add(new WriteBackgroundVo("default",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_default_mini),
                        Color.parseColor("#FFFFFF")));
                data.add(new WriteBackgroundVo("protect_green",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_protect_green_mini),
                        Color.parseColor("#D5EED3")));
                data.add(new WriteBackgroundVo("color_yellow",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_color_yellow_mini),
                        Color.parseColor("#EEDAA3")));
                data.add(new WriteBackgroundVo("color_another_pink",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_color_another_pink_mini),
                        Color.parseColor("#F9E8D0")));
                data.add(new WriteBackgroundVo("color_pink",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_color_pink_mini),
                        Color.parseColor("#F7C4BA")));
                data.add(new WriteBackgroundVo("color_blue",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_color_blue_mini),
                        Color.parseColor("#93D5DC")));
                // From this entry on, the third argument is a full-size drawable URI instead of a
                // color. The second argument is still the _mini thumbnail of the same image.
                data.add(new WriteBackgroundVo("flower",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_flower_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_flower)));
                data.add(new WriteBackgroundVo("landscape_painting",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_landscape_painting_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_landscape_painting)));
                data.add(new WriteBackgroundVo("desert_yellow",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_desert_yellow_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_desert_yellow)));
                data.add(new WriteBackgroundVo("desert_pink",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_desert_pink_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_desert_pink)));
                data.add(new WriteBackgroundVo("cloudy",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_cloudy_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_cloudy)));
                data.add(new WriteBackgroundVo("beach",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_beach_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_beach)));
                data.add(new WriteBackgroundVo("galaxy",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_galaxy_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_galaxy)));
                data.add(new WriteBackgroundVo("psychedelic_pink",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_psychedelic_pink_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_psychedelic_pink)));
                data.add(new WriteBackgroundVo("psychedelic_blue",
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_psychedelic_blue_mini),
                        WriteBackgroundVo.getDrawableUri(getContext(), R.drawable.pic_psychedelic_blue)));
                // The view receives the list in this order: six colors, then nine images.
                return data;
            }
        }.runIO(new BackgroundTask.TaskCallback<List<WriteBackgroundVo>>() {

            @Override
            public void success(List<WriteBackgroundVo> writeBackgroundVos) {
                // The result is dropped if the view has detached by the time it arrives.
                if (isViewAttached()) {
                    view.showWriteBackground(writeBackgroundVos, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    // On failure the view gets a null list and the exception's message, which
                    // Throwable.getMessage can return as null.
                    view.showWriteBackground(null, e.getMessage());
                }
            }
        });
    }
}
