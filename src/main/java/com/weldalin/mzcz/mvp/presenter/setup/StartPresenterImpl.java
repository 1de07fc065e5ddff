/*
 * Prepares app startup in a background task. prepareStart times buildStartMode, pads the wait to a
 * minimum and hands the resulting StartModeVo to the view. buildStartMode readies the SDKs and
 * storage, returns an upgrade mode when an update is pending, and otherwise runs migrateData
 * before returning the normal mode. migrateData reads a stored data version, falls through every
 * migration step from that version up to the latest, then records the latest version so the steps
 * do not run again.
 */
package com.weldalin.mzcz.mvp.presenter.setup;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.elvishew.xlog.XLog;
import common.helper.async.task.BackgroundTask;
import com.weldalin.mzcz.utils.ToastUtils;

import com.sellarel.fdroid.mvp.AppDelegate;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.appupdate.UpdateManager;
import com.weldalin.mzcz.data.bean.po.Article;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookChapterHistory;
import com.weldalin.mzcz.data.bean.po.BookGroup;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.po.GroupInfo;
import com.weldalin.mzcz.data.bean.po.Inspiration;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.po.WriteRecord;
import com.weldalin.mzcz.data.bean.po.WriteRecordSegment;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.data.bean.vo.StartModeVo;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.lib.push.JPushManager;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.store.social.cache.FriendCache;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.utils.DateTimeUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.TextHelper;
import com.umeng.analytics.MobclickAgent;

import org.litepal.LitePal;

import java.util.List;

/**
 * App启动
 */
public class StartPresenterImpl extends StartContract.StartPresenter {
    /**
     * Order matters: storage must initialise before the later steps, and a pending update returns
     * before migrateData, so no migration runs in that case.
     */
    private StartModeVo buildStartMode() {
        XLog.d("start");
        AppDelegate.ensureSdksReady();
        // 初始化存储系统
        if (!AppStorage.init(getContext())) {
            // A storage failure becomes a fail mode carrying a user-facing string rather than an
            // exception.
            return StartModeVo.fail(getContext().getString(R.string.storage_unavailable));
        }

        XLog.d("检测新版本");
        if (UpdateManager.hasPendingUpdate()) {
            // 需要升级
            return StartModeVo.upgrade();
        }

        XLog.d("初始化配置");
        // 数据迁移
        migrateData();
        return StartModeVo.normal();
    }

    /**
     * 数据迁移, 用于版本兼容/升级
     */
    private void migrateData() {
        try {
            // A missing SP_VERSION_NUMBER reads as Integer.MAX_VALUE, which matches no case, so a
            // fresh install runs no step and just stores 15. Cases have no break, so version 3
            // runs every step from the bookshelf display setting through migrateV14, and version
            // 12 runs migrateRecordSegments, recomputeWordCounts and migrateV14. Only 15 returns
            // without writing.
            final int next_version = 15;
            // 版本号从旧到新, 依次向下执行
            switch ((Integer) MMKVHelper.get("SP_VERSION_NUMBER", Integer.MAX_VALUE)) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    // Versions 0 through 3 share this step.
                    MMKVHelper.put("SP_BOOKSHELF_DISPLAY", 3);
                }

                case 4: {
                    if (SessionManager.isLoggedIn()) {
                        // 设置推送用户别名
                        JPushManager.getInstance().setAlias(BaseApp.getInstance(), SessionManager.getSelf().uuid);
                    }
                }

                case 5: {
                    if (SessionManager.getSelf().tokenValid()) {
                        FriendCache.INSTANCE.reload();
                    }
                }

                case 6:
				case 7: {
					UserPrivilegeManager.getInstance().loadPrivileges();
                    MMKVHelper.remove("SP_START_WELCOME");
				}

                case 8: {
                    UserCardCache.INSTANCE.clearCache();
                }

                case 9: {
                    migrateSelfUuid();
                }

                case 10: {
                    migrateGroupInfo();
                }

                case 11: {
                    migrateRecordChanges();
                }
                case 12: {
                    migrateRecordSegments();
                }
                case 13: {
                    recomputeWordCounts();
                }
                case 14: {
                    migrateV14();
                    // The only break: after the last step control leaves the switch and reaches
                    // the version write.
                    break;
                }

                case next_version:
                    // 已是最新
                    return;
            }
            // Reached after a completed chain or an unmatched version. An exception from any step
            // jumps to the catch and skips this write, so the chain repeats from the same stored
            // version on the next start, and steps that already ran run again.
            MMKVHelper.put("SP_VERSION_NUMBER", next_version);
        } catch (Exception e) {
            // Errors are logged and reported to analytics, then swallowed, so buildStartMode still
            // returns the normal mode.
            e.printStackTrace();
            XLog.e(e);
            MobclickAgent.reportError(getContext(), e);
        }
    }

    private void migrateV14() {
        // One ContentValues is reused; clear() between the two updates keeps the outline column
        // out of the SelfInfo update.
        ContentValues cv = new ContentValues();
        cv.put("deleteTime", 0L);
        LitePal.updateAll(BookOutline.class, cv);
        // update userinfo
        cv.clear();
        cv.put("spellingAllowGuild", true);
        cv.put("spellingAllowGuildSpelling", true);
        cv.put("isCertification", false);
        cv.put("msTemporaryCount", 0);
        cv.put("msPermanentCount", 0);
        cv.put("mbCount", 0);
        cv.put("mzCount", 0);
        LitePal.updateAll(SelfInfo.class, cv);
    }

    /** 群组数据修复 */
    private void migrateGroupInfo() {
        // Every GroupInfo row gets the same defaults; no filter is applied.
        ContentValues cv = new ContentValues();
        cv.put("invitedStatus", 0);
        cv.put("invitedType", "");
        cv.put("invitedTypeCode", 0);
        cv.put("newMember", 2);
        cv.put("allowTemporaryConversation", 0);
        cv.put("hasNewGroupNotice", false);
        LitePal.updateAll(GroupInfo.class, cv);
        // 清除群通知推送设置
        MMKVHelper.remove("SP_GROUP_NOTICE_PUSH");
    }

    /** 将用户UUID迁移到各数据表 */
    private void migrateSelfUuid() {
        // On failure the self_uuid flag is cleared and the error is passed on, so migrateData does
        // not store the new version.
        try {
            // self_uuid is committed before the tables are updated. A failure clears it again, so
            // the next run repeats the whole method.
            if (MMKVHelper.contains("self_uuid")) return;
            // No SelfInfo row or an empty uuid returns without setting the flag or throwing, so
            // migrateData still advances the version and this step is not retried.
            SelfInfo selfInfo = LitePal.findFirst(SelfInfo.class);
            if (selfInfo == null || StringUtils3.isEmpty(selfInfo.uuid)) {
                return;
            }

            SharedPreferences.Editor editor = MMKVHelper.edit();
            editor.putString("self_uuid", selfInfo.uuid);
            editor.commit();

            ContentValues cv = new ContentValues();
            // The same userId is written to every row of each listed table, with no filter.
            cv.put("userId", selfInfo.uuid);
            LitePal.updateAll(Article.class, cv);
            LitePal.updateAll(Book.class, cv);
            LitePal.updateAll(BookChapter.class, cv);
            LitePal.updateAll(BookChapterHistory.class, cv);
            LitePal.updateAll(BookGroup.class, cv);
            LitePal.updateAll(BookOutline.class, cv);
            LitePal.updateAll(BookSetting.class, cv);
            LitePal.updateAll(BookSettingGroup.class, cv);
            LitePal.updateAll(BookVolume.class, cv);
            LitePal.updateAll(Inspiration.class, cv);
            LitePal.updateAll(WriteRecord.class, cv);
            LitePal.updateAll(WriteRecordSegment.class, cv);
            SessionManager.loadSelf();
            SessionManager.syncSelfInfo();

            /* 同步时间等设置迁移到 WriteSetup */
            cv.clear();
            // The cleared ContentValues is refilled for WriteSetup. Missing preference strings
            // become null, while the two long keys default to 0, so articleSyncTime becomes the
            // string 0.
            cv.put("userId", selfInfo.uuid);
            SharedPreferences sp = MMKVHelper.getPreferences();
            cv.put("bookGroupSyncTime", sp.getString("SP_BOOK_GROUP_SYNC_TIME", null));
            cv.put("bookSyncTime", sp.getString("SP_BOOK_SYNC_TIME", null));
            cv.put("bookVolumeSyncTime", sp.getString("SP_BOOK_VOLUME_SYNC_TIME", null));
            String bookChapterSyncTime = sp.getString("SP_BOOK_CHAPTER_SYNC_TIME", null);
            try {
                // The chapter sync time is stored as the string form of the parsed value; if
                // parsing throws, the raw string is kept instead.
                cv.put("bookChapterSyncTime", bookChapterSyncTime == null ? null : String.valueOf(DateTimeUtils.parseDateTime(bookChapterSyncTime)));
            } catch (Exception ignore) {
                cv.put("bookChapterSyncTime", bookChapterSyncTime);
            }
            cv.put("bookSettingGroupSyncTime", sp.getString("SP_BOOK_SETTING_GROUP_SYNC_TIME", null));
            cv.put("bookSettingSyncTime", sp.getString("SP_BOOK_SETTING_SYNC_TIME", null));
            cv.put("bookOutlineSyncTime", sp.getString("SP_BOOK_OUTLINE_SYNC_TIME", null));
            cv.put("inspirationSyncTime", sp.getString("SP_INSPIRATION_SYNC_TIME", null));
            cv.put("recordSyncId", sp.getString("SP_RECORD_SYNC_ID", null));
            cv.put("articleSyncTime", String.valueOf(sp.getLong("SP_ARTICLE_PULL_TIME", 0)));
            cv.put("syncFinishTime", sp.getLong("SP_SYNC_FINISH_TIME", 0));

            cv.put("isTypewriter", false);
            cv.put("underlineColor", Color.parseColor("#E52a2a2a"));
            LitePal.updateAll(WriteSetup.class, cv);
        } catch (Exception e) {
            // 迁移失败时清除标记, 下次启动重新执行
            MMKVHelper.remove("self_uuid");
            throw new RuntimeException(e);
        }
    }

    /** 重新计算大纲字数 */
    private void recomputeWordCounts() {
        // Words are recomputed from each outline's content and saved one row at a time, so the
        // table costs one write per outline.
        List<BookOutline> outlines = LitePal.findAll(BookOutline.class);
        for (BookOutline outline : outlines) {
            outline.words = TextHelper.countNonSpace(outline.content);
            outline.save();
        }
    }

    /** 重置WriteRecord(Segment)的分平台字数变化 */
    private void migrateRecordChanges() {
        ContentValues cv = new ContentValues();
        cv.put("androidChange", 0);
        cv.put("iosChange", 0);
        cv.put("pcChange", 0);
        LitePal.updateAll(WriteRecord.class, cv);

        cv.clear();
        cv.put("changeWords", 0);
        LitePal.updateAll(WriteRecordSegment.class, cv);
    }

    /** 重置 WriteRecordSegment 的中文字数字段 */
    private void migrateRecordSegments() {
        ContentValues cv = new ContentValues();
        cv.put("zhWords", 0);
        cv.put("zhWordsDelete", 0);
        LitePal.updateAll(WriteRecordSegment.class, cv);
    }

    @Override
    public void prepareStart(int minDuration) {
        // Exceptions inside buildStartMode are caught in task() and returned as a fail mode, so
        // they reach success with that mode rather than the fail callback.
        new BackgroundTask<StartModeVo>() {
            @Override
            public StartModeVo task() {
                try {
                    long start = System.currentTimeMillis();
                    StartModeVo start_vo = buildStartMode();
                    long duration = System.currentTimeMillis() - start;
                    // Pads the wait to minDuration milliseconds: with 2000 and a 500 ms build the
                    // thread sleeps 1500, while a build longer than 2000 returns at once.
                    if (duration < minDuration) {
                        try {
                            // An interrupted sleep is ignored and the mode is returned early.
                            Thread.sleep(minDuration - duration);
                        } catch (Exception ignore) {}
                    }
                    return start_vo;
                } catch (Exception e) {
                    return StartModeVo.fail(e.getMessage());
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<StartModeVo>() {
            @Override
            public void success(StartModeVo start_vo) {
                // The view gets the activity as its context only when still attached; otherwise
                // the result is dropped.
                if (isViewAttached()) view.start(getActivity(), start_vo);
            }

            @Override
            public void fail(Throwable t) {
                // Shows a toast with the failure message; the view is not called here.
                ToastUtils.show(getContext(), "无法启动:" + t.getMessage());
            }
        }, view);
    }
}
