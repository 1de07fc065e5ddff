/*
 * Keeps the signed-in user's inspirations in LitePal. Every query is scoped by the userId from
 * SessionManager, and a modify flag marks rows that still need uploading. Local changes
 * (createInspiration, updateContent, updateTheme, markDeleted, markModified) raise the flag; a
 * sync pass reads flagged rows with findModifiedInspirationsLimited and lowers it with markSynced
 * or clearModifiedByIds. Server copies come in through mergeInspirations, which stores them
 * without raising the flag. A user deletion is a status change kept in the table, while merge
 * removes rows outright.
 */
package com.weldalin.mzcz.backup;

import android.content.ContentValues;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils;
import com.weldalin.mzcz.utils.TextHelper;

import java.util.List;

import org.litepal.LitePal;

public class InspirationCache {
    private InspirationCache() {
    }

    public static InspirationCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final InspirationCache INSTANCE = new InspirationCache();
    }

    public void mergeInspirations(List<Inspiration> mCacheTargets) {
        for (Inspiration mergeTarget : mCacheTargets) {
            mergeInspiration(mergeTarget);
        }
    }

    private void deleteInspiration(Inspiration inspiration) {
        inspiration.delete();
    }

    public List<Inspiration> findActiveInspirations() {
        // Returns rows with status 0, oldest updateTime first. findActiveInspirationsDesc gives
        // the reverse order.
        return LitePal.where("userId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.integerToString(0)).order("updateTime").find(Inspiration.class);
    }

    public List<Inspiration> findActiveInspirationsDesc() {
        return LitePal.where("userId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.integerToString(0)).order("updateTime desc").find(Inspiration.class);
    }

    public Inspiration findByInspirationId(String inspirationId) {
        // Matches any status and returns null when the user has no such row. mergeInspiration
        // relies on this to match deleted rows too.
        return LitePal.where("userId = ? and inspirationId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(inspirationId)).limit(1).findFirst(Inspiration.class);
    }

    public Inspiration findPendingByInspirationId(String inspirationId) {
        // Adds status 0 to the match, so rows marked by markDeleted are not returned.
        return LitePal.where("userId = ? and inspirationId = ? and status = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(inspirationId), StringUtils.integerToString(0)).limit(1).findFirst(Inspiration.class);
    }

    /**
     * For local creation: stamps the current user and queues the row for upload.
     */
    public void insertInspiration(Inspiration inspiration) {
        inspiration.userId = SessionManager.getSelf().uuid;
        inspiration.modify = true;

        inspiration.save();
    }

    /**
     * For server copies, which are saved already in sync.
     */
    public void insertUnmodified(Inspiration inspiration) {
        inspiration.userId = SessionManager.getSelf().uuid;
        inspiration.modify = false;

        inspiration.save();
    }

    public boolean updateInspiration(Inspiration inspiration) {
        // Returns true only when exactly one row with this local id was written.
        return inspiration.update(inspiration.id) == 1;
    }

    /**
     * Writes all edited fields in one statement keyed on inspirationId and returns true if any row
     * matched. The caller supplies updateTime, and ContentValues writes empty or zero values too.
     */
    public boolean updateContent(String inspirationId, String title, String summary, String content, Inspiration.Theme theme, long updateTime) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("summary", summary);
        values.put("content", content);
        // The enum is stored as the value from getThemeValue, the same form createInspiration
        // saves.
        values.put("theme", Inspiration.Theme.getThemeValue(theme));
        values.put("modify", true);
        values.put("updateTime", updateTime);

        return LitePal.updateAll(Inspiration.class, values, "userId = ? and inspirationId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(inspirationId)) > 0;
    }

    public boolean updateTheme(String inspirationId, Inspiration.Theme theme) {
        ContentValues values = new ContentValues();
        values.put("theme", Inspiration.Theme.getThemeValue(theme));
        values.put("modify", true);

        return LitePal.updateAll(Inspiration.class, values, "userId = ? and inspirationId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(inspirationId)) > 0;
    }

    /**
     * Soft delete: sets status 1 with a fresh updateTime and modify=true. The row drops out of
     * status-0 queries but is still uploaded.
     */
    public boolean markDeleted(String inspirationId) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        values.put("updateTime", DateTimeUtils.currentTimeMillis());
        values.put("modify", true);

        return LitePal.updateAll(Inspiration.class, values, "userId = ? and inspirationId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(inspirationId)) > 0;
    }

    public boolean markModified(Inspiration inspiration) {
        inspiration.modify = true;
        inspiration.updateTime = DateTimeUtils.currentTimeMillis();
        return updateInspiration(inspiration);
    }

    public Inspiration createInspiration(String title, String summary, String content, Inspiration.Theme theme) {
        Inspiration inspiration = new Inspiration();
        inspiration.inspirationId = TextHelper.randomUuid();
        inspiration.title = title;
        inspiration.summary = summary;
        inspiration.content = content;
        inspiration.theme = Inspiration.Theme.getThemeValue(theme);
        // status and sort both start at 0, which puts the new row in the status-0 queries.
        inspiration.status = inspiration.sort = 0;
        inspiration.createTime = DateTimeUtils.currentTimeMillis();
        inspiration.updateTime = inspiration.createTime;

        insertInspiration(inspiration);
        return inspiration;
    }

    /**
     * Local rows of any status are matched. An incoming status 1 deletes the matched row.
     * Otherwise the fields are copied and the local modify flag is kept. An unmatched status 1 is
     * skipped; any other unmatched entry is inserted with modify=false.
     */
    public void mergeInspiration(Inspiration inspiration) {
        // A null result means no local row of any status exists, so the entry counts as new.
        Inspiration merged = findByInspirationId(inspiration.inspirationId);
        if (merged != null) {
            if (inspiration.status == Inspiration.STATUS_DELETE) {
                deleteInspiration(merged);
            } else {
                merged.inspirationId = inspiration.inspirationId;
                merged.title = inspiration.title;
                merged.summary = inspiration.summary;
                merged.content = inspiration.content;
                merged.theme = inspiration.theme;
                merged.sort = inspiration.sort;
                merged.status = inspiration.status;
                merged.createTime = inspiration.createTime;
                merged.updateTime = inspiration.updateTime;

                updateInspiration(merged);
            }
        } else {
            if (inspiration.status != Inspiration.STATUS_DELETE) {
                insertUnmodified(inspiration);
            }
        }
    }

    public boolean hasModifiedInspirations() {
        // Existence check only; no rows are loaded.
        return LitePal.isExist(Inspiration.class, "userId = ? and modify = ?", SessionManager.getSelf().uuid, StringUtils.booleanToFlag(true));
    }

    public void markSynced(List<Inspiration> inspirations) {
        // Null or empty input does nothing; otherwise each row is written back by its local id.
        if (CollectionUtils.isCollectionEmpty(inspirations)) {
            return;
        }
        for (Inspiration inspiration : inspirations) {
            inspiration.modify = false;
            inspiration.update(inspiration.id);
        }
    }

    public void clearModifiedByIds(List<String> inspirationIds) {
        // Clears the flag per inspirationId for the current user, one update per id. An id with no
        // row changes nothing.
        if (CollectionUtils.isCollectionEmpty(inspirationIds)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("modify", false);
        for (String inspirationId : inspirationIds) {
            LitePal.updateAll(Inspiration.class, values, "userId = ? and inspirationId = ?", SessionManager.getSelf().uuid, StringUtils.nullToText(inspirationId));
        }
    }

    public List<Inspiration> findModifiedInspirationsLimited(int limit) {
        // Returns up to limit flagged rows, highest status first, so rows set to 1 by markDeleted
        // come before status-0 rows.
        return LitePal.where("userId = ? and modify = ?", SessionManager.getSelf().uuid, StringUtils.booleanToFlag(true)).order("status desc").limit(limit).find(Inspiration.class);
    }
}
