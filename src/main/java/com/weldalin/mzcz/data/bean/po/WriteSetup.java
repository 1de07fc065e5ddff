/*
 * Holds one user's writing-editor preferences and the per-content sync timestamps as a LitePal
 * row. Preferences include text size, brightness, text style, night mode, alignment, line spacing,
 * landscape and typewriter mode. Each preference setter saves with sync set to true, so the change
 * is stored and also queued for upload. The sync-time setters save locally only. Uploads go
 * through a lazily built RxJava stream that debounces changes for one minute, then serialises the
 * current preferences into the same JSON keys the (userId, json) constructor reads back. Text
 * colour lives outside the row in MMKV, under separate day and night keys.
 */
package com.weldalin.mzcz.data.bean.po;

import android.graphics.Color;
import android.view.Gravity;

import androidx.annotation.ColorInt;

import common.helper.async.result.VoidResult;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.mvp.model.api.NetworkUtils;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.utils.StringUtils3;

import common.helper.async.task.BackgroundTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 写作设置
 */
public class WriteSetup extends LitePalSupport {
    // 用户ID
    private String userId;
    private String recordSyncId; // 创作记录同步id
    // 文字尺寸、亮度
    private Integer textSize, lightness;
    private Boolean isBold, isItalic, isUnderline, isNight;
    private Integer underlineColor; //下划线颜色
    private Boolean isWifiSync;
    private Boolean isWakey, isArticleWakey;
    private Boolean isAutoSensitive, isIndent, isDoubleLine, isTrimBlank;
    private Integer align; // 对齐方式
    // 行间距
    private Float lineSpace;
    /**
     * Sync times are stored as given strings; this class never parses or compares them.
     */
    private String bookSyncTime, bookChapterSyncTime, articleSyncTime, bookVolumeSyncTime;
    /** 同步完成时间 */
    private Long syncFinishTime;
    private String inspirationSyncTime;
    private String bookGroupSyncTime;
    private String bookSettingSyncTime;
    private String bookSettingGroupSyncTime;
    private String bookOutlineSyncTime;
    // 是否横屏，打字机模式
    private Boolean isLandscape, isTypewriter;

    /**
     * Takes userId from the current session's uuid. The values match the fallbacks of the JSON
     * constructor, so both paths give the same defaults. Nothing is persisted until the first
     * save, which inserts the row. Sync times stay null.
     */
    public static WriteSetup getDefault() {
        WriteSetup setup = new WriteSetup();
        setup.userId = SessionManager.getSelf().uuid;
        setup.textSize = 56;
        setup.lightness = -1;
        setup.isBold = false;
        setup.isItalic = false;
        setup.isUnderline = false;
        setup.underlineColor = Color.parseColor("#E52a2a2a");
        setup.isNight = false;
        setup.isWifiSync = false;
        setup.isWakey = false;
        setup.isArticleWakey = false;
        setup.isAutoSensitive = false;
        setup.isIndent = false;
        setup.isDoubleLine = false;
        setup.isTrimBlank = false;
        // -1 falls into getTextAlign's default branch, so text starts left-aligned.
        setup.align = -1;
        setup.lineSpace = 1f;
        setup.isLandscape = false;
        setup.isTypewriter = false;
        return setup;
    }

    public WriteSetup() {
    }

    public WriteSetup(String userId, String json) throws JSONException {
        // A null or empty string becomes "{}", so every field takes its fallback. Malformed,
        // non-empty JSON still throws JSONException from the JSONObject constructor.
        json = StringUtils3.isEmpty(json) ? "{}" : json;
        JSONObject jsonObject = new JSONObject(json);
        this.userId = userId;
        // optInt returns the fallback when the key is absent or cannot be converted, so a partial
        // JSON object still fills every field. The sync times are not part of this JSON and stay
        // null.
        this.textSize = jsonObject.optInt("textSize", 56);
        this.lightness = jsonObject.optInt("lightness", -1);
        this.isBold = jsonObject.optBoolean("isBold", false);
        this.isItalic = jsonObject.optBoolean("isItalic", false);
        this.isUnderline = jsonObject.optBoolean("isUnderline", false);
        this.underlineColor = jsonObject.optInt("underlineColor", Color.parseColor("#E52a2a2a"));
        this.isNight = jsonObject.optBoolean("isNight", false);
        this.isWifiSync = jsonObject.optBoolean("isWifiSync", false);
        this.isWakey = jsonObject.optBoolean("isWakey", false);
        this.isArticleWakey = jsonObject.optBoolean("isArticleWakey", false);
        this.isAutoSensitive = jsonObject.optBoolean("isAutoSensitive", false);
        this.isIndent = jsonObject.optBoolean("isIndent", false);
        this.isDoubleLine = jsonObject.optBoolean("isDoubleLine", false);
        this.isTrimBlank = jsonObject.optBoolean("isTrimBlank", false);
        this.align = jsonObject.optInt("align", -1);
        // Read as a double and narrowed to float; the fallback is 1.
        this.lineSpace = (float) jsonObject.optDouble("lineSpace", 1f);
        this.isLandscape = jsonObject.optBoolean("isLandscape", false);
        this.isTypewriter = jsonObject.optBoolean("isTypewriter", false);
    }

    /**
     * 修改后同步应用设置
     */
    @Column(ignore = true)
    private transient ObservableEmitter<VoidResult> mSyncTask;

    /**
     * Stores the raw alignment code; getTextAlign maps it to a Gravity value when read.
     */
    public void setAlign(int align) {
        this.align = align;
        save(true);
    }

    public int getAlign() {
        return align;
    }


    public void setLightness(int lightness) {
        this.lightness = lightness;
        save(true);
    }

    public int getLightness() {
        return lightness;
    }

    /**
     * Stores the raw value; getTextSize maps the small step values when read.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        save(true);
    }

    /** 获取文字大小 */
    public int getTextSize() {
        // Values 1 to 11 are step indices mapped to 12 + 4 × (n − 1), so 3 gives 20 and 11 gives
        // 52. Any other value, such as the default 56, is returned unchanged.
        int size;
        switch (textSize) {
            case 1:
                size = 12;
                break;
            case 2:
                size = 16;
                break;
            case 3:
                size = 20;
                break;
            case 4:
                size = 24;
                break;
            case 5:
                size = 28;
                break;
            case 6:
                size = 32;
                break;
            case 7:
                size = 36;
                break;
            case 8:
                size = 40;
                break;
            case 9:
                size = 44;
                break;
            case 10:
                size = 48;
                break;
            case 11:
                size = 52;
                break;
            default:
                size = textSize;
                break;
        }
        return size;
    }

    /** 设置行间距 */
    public void setLineSpace(float lineSpace) {
        this.lineSpace = lineSpace;
        save(true);
    }

    /** 获取行间距 */
    public float getLineSpace() {
        return lineSpace;
    }

    public void setNight(boolean isNight) {
        this.isNight = isNight;
        save(true);
    }

    public boolean isNight() {
        return isNight;
    }

    /** 获取对齐方式 */
    public int getTextAlign() {
        // 0 maps to CENTER_HORIZONTAL and 1 maps to RIGHT. 2 and every other value, including the
        // default -1, map to LEFT.
        int align;
        switch (this.align) {
            case 0:
                align = Gravity.CENTER_HORIZONTAL;
                break;
            case 1:
                align = Gravity.RIGHT;
                break;
            case 2:
            default:
                align = Gravity.LEFT;
                break;
        }
        return align;
    }

    public void setBold(boolean isBold) {
        this.isBold = isBold;
        save(true);
    }

    public boolean isBold() {
        return isBold;
    }

    public void setTypewriter(Boolean typewriter) {
        isTypewriter = typewriter;
        save(true);
    }

    public Boolean isTypewriter() {
        return isTypewriter;
    }

    public void setItalic(boolean isItalic) {
        this.isItalic = isItalic;
        save(true);
    }

    public boolean isItalic() {
        return isItalic;
    }

    /**
     * The flag and colour are written together, so a single save and a single sync request cover
     * both.
     */
    public void setUnderline(boolean isUnderline, @ColorInt int underlineColor) {
        this.isUnderline = isUnderline;
        this.underlineColor = underlineColor;
        save(true);
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public Integer getUnderlineColor() {
        return underlineColor;
    }

    public void setWifiSync(boolean isWifiSync) {
        this.isWifiSync = isWifiSync;
        save(true);
    }

    public boolean isWifiSync() {
        return isWifiSync;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
        save(true);
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setWakey(boolean wakey) {
        this.isWakey = wakey;
        save(true);
    }

    public boolean isWakey() {
        return isWakey;
    }

    public void setArticleWakey(boolean articleWakey) {
        this.isArticleWakey = articleWakey;
        save(true);
    }

    public boolean isArticleWakey() {
        return isArticleWakey;
    }

    public void setAutoSensitive(boolean autoSensitive) {
        this.isAutoSensitive = autoSensitive;
        save(true);
    }

    public boolean isAutoSensitive() {
        return isAutoSensitive;
    }

    public void setIndent(boolean indent) {
        this.isIndent = indent;
        save(true);
    }

    public boolean isIndent() {
        return isIndent;
    }

    public void setDoubleLine(boolean doubleLine) {
        this.isDoubleLine = doubleLine;
        save(true);
    }

    public boolean isDoubleLine() {
        return isDoubleLine;
    }

    public void setTrimBlank(boolean trimBlank) {
        this.isTrimBlank = trimBlank;
        save(true);
    }

    public boolean isTrimBlank() {
        return isTrimBlank;
    }

    /**
     * The colour is not stored in the database row and triggers no sync. The key follows the
     * current isNight, so day and night colours are kept apart, and a call made after setNight
     * writes to the other slot.
     */
    public void setTextColor(String color) {
        MMKVHelper.put(isNight ? "SP_WRITE_BOOK_FONT_COLOR_NIGHT" : "SP_WRITE_BOOK_FONT_COLOR", color);
    }

    public String getTextColor() {
        // When nothing is stored, this falls back to "#858587" at night and "#2A2A2A" by day. The
        // stored value is cast to String.
        return (String) MMKVHelper.get(
                isNight ? "SP_WRITE_BOOK_FONT_COLOR_NIGHT" : "SP_WRITE_BOOK_FONT_COLOR",
                isNight ? "#858587" : "#2A2A2A");
    }


    public String getUserId() {
        return userId;
    }

    public String getBookSyncTime() {
        return bookSyncTime;
    }

    /**
     * This and the other sync-time setters call save(false), so they persist locally and never
     * start an upload.
     */
    public void setBookSyncTime(String bookSyncTime) {
        this.bookSyncTime = bookSyncTime;
        save(false);
    }

    public String getBookChapterSyncTime() {
        return bookChapterSyncTime;
    }

    public void setBookChapterSyncTime(String bookChapterSyncTime) {
        this.bookChapterSyncTime = bookChapterSyncTime;
        save(false);
    }

    public String getArticleSyncTime() {
        return articleSyncTime;
    }

    public void setArticleSyncTime(String articleSyncTime) {
        this.articleSyncTime = articleSyncTime;
        save(false);
    }

    public String getInspirationSyncTime() {
        return inspirationSyncTime;
    }

    public void setInspirationSyncTime(String inspirationSyncTime) {
        this.inspirationSyncTime = inspirationSyncTime;
        save(false);
    }

    public String getBookGroupSyncTime() {
        return bookGroupSyncTime;
    }

    public void setBookGroupSyncTime(String bookGroupSyncTime) {
        this.bookGroupSyncTime = bookGroupSyncTime;
        save(false);
    }

    public String getBookSettingSyncTime() {
        return bookSettingSyncTime;
    }

    public void setBookSettingSyncTime(String bookSettingSyncTime) {
        this.bookSettingSyncTime = bookSettingSyncTime;
        save(false);
    }

    public String getBookSettingGroupSyncTime() {
        return bookSettingGroupSyncTime;
    }

    public void setBookSettingGroupSyncTime(String bookSettingGroupSyncTime) {
        this.bookSettingGroupSyncTime = bookSettingGroupSyncTime;
        save(false);
    }

    public String getBookOutlineSyncTime() {
        return bookOutlineSyncTime;
    }

    public void setBookOutlineSyncTime(String bookOutlineSyncTime) {
        this.bookOutlineSyncTime = bookOutlineSyncTime;
        save(false);
    }

    public String getBookVolumeSyncTime() {
        return bookVolumeSyncTime;
    }

    public void setBookVolumeSyncTime(String bookVolumeSyncTime) {
        this.bookVolumeSyncTime = bookVolumeSyncTime;
        save(false);
    }

    public void setRecordSyncId(String recordSyncId) {
        this.recordSyncId = recordSyncId;
        save(false);
    }

    public String getRecordSyncId() {
        return recordSyncId;
    }

    public void setSyncFinishTime(Long syncFinishTime) {
        this.syncFinishTime = syncFinishTime;
        save(false);
    }

    public Long getSyncFinishTime() {
        return syncFinishTime;
    }

    /**
     * Routes a plain save through save(false), so only the preference setters ever upload.
     */
    @Override
    public boolean save() {
        return save(false);
    }

    public boolean save(boolean sync) {
        boolean success = false;
        // Inserts on first save and afterwards updates the stored row by base id, so repeated
        // saves keep a single row.
        if (isSaved()) {
            success = update(getBaseObjId()) > 0;
        }
        else {
            success = super.save();
        }

        // An upload is queued only when sync is requested and the network is available at the time
        // of the call. Otherwise the change stays local and is not queued for later.
        if (sync && NetworkUtils.isNetworkAvailable())  {
            //noinspection unchecked
            if (mSyncTask == null) {
                Observable.create((ObservableOnSubscribe<Object>) it -> mSyncTask = (ObservableEmitter<VoidResult>) (ObservableEmitter) it)
                        .debounce(1, TimeUnit.MINUTES)
                        .flatMap(o -> {
                            // The network is checked again when the debounced item fires, not at
                            // the time of the save.
                            NetworkUtils.checkNetwork();

                            // The JSON is built from the fields as they are when the item fires,
                            // so it carries the latest values rather than those of the triggering
                            // save. Every field is unboxed, so all must be non-null; getDefault
                            // and the JSON constructor set all of them. The keys mirror the ones
                            // the constructor reads.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("textSize", textSize.intValue());
                            jsonObject.put("lightness", lightness.intValue());
                            jsonObject.put("isBold", isBold.booleanValue());
                            jsonObject.put("isItalic", isItalic.booleanValue());
                            jsonObject.put("isUnderline", isUnderline.booleanValue());
                            jsonObject.put("underlineColor", underlineColor.intValue());
                            jsonObject.put("isNight", isNight.booleanValue());
                            jsonObject.put("isWifiSync", isWifiSync.booleanValue());
                            jsonObject.put("isWakey", isWakey.booleanValue());
                            jsonObject.put("isArticleWakey", isArticleWakey.booleanValue());
                            jsonObject.put("isAutoSensitive", isAutoSensitive.booleanValue());
                            jsonObject.put("isIndent", isIndent.booleanValue());
                            jsonObject.put("isDoubleLine", isDoubleLine.booleanValue());
                            jsonObject.put("isTrimBlank", isTrimBlank.booleanValue());
                            jsonObject.put("align", align.intValue());
                            jsonObject.put("lineSpace", lineSpace.floatValue());
                            jsonObject.put("isLandscape", isLandscape.booleanValue());
                            jsonObject.put("isTypewriter", isTypewriter.booleanValue());
                            return MzczApiService.getInstance().updateAppSetup(jsonObject.toString());
                        }).subscribe(new BackgroundTask.TaskCallback<Void>() {
                    @Override
                    public void stop() {
                        mSyncTask = null;
                    }

                    @Override
                    public void success(Void result) {
                    }
                });
            }
            // Each sync save pushes one item; the debounce collapses a burst of them into one
            // upload.
            mSyncTask.onNext(VoidResult.INSTANCE);
        }
        // The result reflects only the local insert or update, never the upload.
        return success;
    }
}
