/*
 * Static helpers for spelling features: splitting comma-separated id strings, filtering out
 * spelling events this client cannot handle, and producing a shareable ranking image. The image
 * path builds a poster bitmap inside a BackgroundTask and saves it to the app cache directory. On
 * success it opens a share dialog, reports the share to the server and forwards each lifecycle
 * event to the caller's optional callback.
 */
package com.weldalin.mzcz.lib.spelling;

import io.reactivex.schedulers.Schedulers;
import android.content.Context;
import android.graphics.Bitmap;

import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.data.bean.doo.SpellingEvent;
import com.weldalin.mzcz.data.bean.dto.SpellingRankingDto;
import com.weldalin.mzcz.data.bean.vo.PlayerRecordVo;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.biz.SpellingRankingPoster;
import com.weldalin.mzcz.utils.BitmapUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.widget.dialog.SharePictureDialog;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

public class SpellingHelper {

    /**
     * Returns an immutable empty list for empty input. Otherwise String.split drops trailing
     * empties, so "a,b," gives [a, b] while "a,,b" keeps an empty middle entry.
     */
    public static List<String> splitIds(String uids) {
        if (StringUtils3.isEmpty(uids)) return Collections.emptyList();
        return CollectionUtils.toArrayList(uids.split(","));
    }

    /**
     * An event is compatible only when targetPlatform is "app" or "all" and version is exactly
     * "3". For example, platform "all" with version "2" is incompatible, and so is platform "web"
     * with version "3". Null fields also count as incompatible, because the constant is the
     * receiver of equals.
     */
    public static boolean isIncompatibleEvent(SpellingEvent event) {
        return !("app".equals(event.targetPlatform) || "all".equals(event.targetPlatform))
                || !"3".equals(event.version);
    }

    /**
     * 生成并分享拼字排行榜图片
     */
    public static void shareRankingImage(Context context, SpellingRankingDto rankingDto, List<PlayerRecordVo> playerRecordVoList, BackgroundTask.TaskCallback<File> callback) {
        new BackgroundTask<File>() {
            @Override
            public File task() throws Exception {
                // 生成图片写入 File
                SpellingRankingPoster spellingRankingPoster = new SpellingRankingPoster(context, rankingDto, playerRecordVoList);
                Bitmap bitmap = spellingRankingPoster.renderPoster();
                if (bitmap == null) throw error("图片生成失败");
                // The name embeds the current time to the second, so two shares within the same
                // second write to the same path.
                File file = new File(AppStorage.getCacheDir2(), DateUtils2.formatDateTime(new DateTime(), "青禾_拼字排行榜_yyyy_MM_dd_HH_mm_ss") + ".jpg");
                if (BitmapUtils.save(bitmap, file)) {
                    return file;
                } else {
                    throw error("分享失败，无写入权限");
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<File>() {
            @Override
            public void success(File file) {
                // 弹分享窗
                SharePictureDialog.newInstance("分享拼字排行榜", "拼字排行榜", file).showDefault();
                // The share report runs on the io scheduler and its result is ignored; errors are
                // only printed, so a failed report never reaches the caller's callback.
                MzczApiService.getInstance().shareRankList().subscribeOn(Schedulers.io()).subscribe(v -> {}, Throwable::printStackTrace);
                if (callback != null) callback.success(file);
            }

            @Override
            public void fail(Throwable e) {
                if (callback != null) callback.fail(e);
            }

            @Override
            public void start() {
                if (callback != null) callback.start();
            }

            @Override
            public void stop() {
                if (callback != null) callback.stop();
            }
        });
    }
}
