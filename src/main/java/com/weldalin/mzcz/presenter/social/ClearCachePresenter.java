/*
 * Backs a settings screen that measures and wipes cached files, loads reward goods and logs the
 * user out. onLoadStart fills the directory list that calculateCacheSize and clearCache walk, so
 * it must run before either of them. Cache work runs in background tasks and reaches the view only
 * while the view is attached, with a fixed error label on failure. Logout has no callback, so the
 * view hears nothing back from it.
 */
package com.weldalin.mzcz.presenter.social;

import android.content.Context;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.dto.GoodsDto;
import com.weldalin.mzcz.data.bean.vo.RewardGoods;
import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.lib.privilege.UserPrivilegeManager;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.storage.CacheStore;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.store.social.cache.UserCardCache;
import com.weldalin.mzcz.utils.FileUtils;
import com.tencent.smtt.sdk.WebStorage;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ClearCachePresenter extends SettingsContract.SettingsPresenter {
	/**
	 * Null until onLoadStart runs; both sizing and deletion walk every entry.
	 */
	private List<File> cacheDirs;

	@Override
	public void onLoadStart() {
		Context context = getContext();
		cacheDirs = new ArrayList<>();
		cacheDirs.add(context.getCacheDir());
		// The external and second storage dirs are added only when storage is ready, so otherwise
		// only the internal cache is measured and cleared.
		if (AppStorage.isStorageReady()) {
			cacheDirs.add(context.getExternalCacheDir());
			cacheDirs.add(AppStorage.getCacheDir2());
		}
	}

	/**
	 * Sums the byte size of every listed directory and formats the total for display; this is
	 * blocking file work, so both callers run it inside a background task.
	 */
	private String calculateCacheSize() {
		long cacheSize = 0;
		for (File dir : cacheDirs) {
			cacheSize += FileUtils.getDirectorySize(dir);
		}
		return FileUtils.formatSize(cacheSize);
	}

	@Override
	public void clearCache() {
		new BackgroundTask<String>() {
			@Override
			public String task() {
				// The API client keeps no response cache of its own; the dirs below hold the caches.
				for (File dir : cacheDirs) {
					FileUtils.deleteDirectory(dir);
				}

				// Once the files are gone, the card cache and store are cleared, orphan sync data
				// is deleted and a privilege refresh is started, all from the same background
				// task.
				UserCardCache.INSTANCE.clearCache();
				CacheStore.getInstance().clear2();
				SyncManager.getInstance().deleteOrphanData();
				UserPrivilegeManager.getInstance().refreshAsync();
				// Measured again after deleting, so the view shows what actually remains instead
				// of assuming zero.
				return calculateCacheSize();
			}
		}.runIO(new BackgroundTask.TaskCallback<String>() {
			@Override
			public void success(String result) {
				if (isViewAttached()) {
					view.showCacheSize(result);
				}
			}

			@Override
			public void fail(Throwable e) {
				if (isViewAttached()) {
					view.showCacheSize("异常");
				}
			}

			@Override
			public void start() {
				showLoading();
			}

			@Override
			public void stop() {
				hideLoading();
			}
		});
	}

	@Override
	public void loadCacheSize() {
		new BackgroundTask<String>() {
			@Override
			public String task() {
				return calculateCacheSize();
			}
		}.runIO(new BackgroundTask.TaskCallback<String>() {
			@Override
			public void success(String result) {
				if (isViewAttached()) {
					view.showCacheSize(result);
				}
			}

			@Override
			public void fail(Throwable e) {
				if (isViewAttached()) {
					view.showCacheSize("异常");
				}
			}
		});
	}

	@Override
	public void loadRewardGoods() {
		// Asks for goods with argument 1, bound to the activity's destroy event, and maps each
		// GoodsDto to a RewardGoods with the id turned into a string and money taken from the cost
		// price.
		bindUntilEvent(applySchedulers(MzczApiService.getInstance().getGoods(1)), ActivityEvent.DESTROY)
				.map(list -> {
					ArrayList<RewardGoods> goodsList = new ArrayList<>();
					for (GoodsDto dto : list) {
						RewardGoods goods = new RewardGoods();
						goods.id = String.valueOf(dto.id);
						goods.title = dto.title;
						goods.brief = dto.brief;
						goods.money = dto.costPrice;
						goodsList.add(goods);
					}
					return goodsList;
				}).subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<ArrayList<RewardGoods>>() {

			@Override
			public void start() {
				showLoading();
			}

			@Override
			public void stop() {
				hideLoading();
			}

			@Override
			public void onSuccess(ArrayList<RewardGoods> response) {
				if (isViewAttached()) {
					// An empty result reaches the view as a null list with a fixed no-data notice,
					// so the view gets either goods or a message.
					if (CollectionUtils.isCollectionNotEmpty(response)) {
						view.showRewardGoods(response, null);
					} else {
						view.showRewardGoods(null, "还没有充值数据");
					}
				}
			}

			@Override
			public void onError(Throwable throwable, String message) {
				if (isViewAttached()) {
					view.showRewardGoods(null, message);
				}
			}
		}));
	}

	@Override
	public void logout() {
		new BackgroundTask<VoidResult>() {

			@Override
			public VoidResult task() throws Exception {
				// Token and uuid are read before the local logout, so the server logout call sends
				// the values of the session being ended.
				final String oldToken = SessionManager.getSelf().token;
				final String oldUuid = SessionManager.getSelf().uuid;
				SessionManager.logout(BaseApp.getInstance());
				WebStorage.getInstance().deleteAllData();
				MzczApiService.getInstance().logout(oldToken, oldUuid);
				return VoidResult.INSTANCE;
			}
		}.runIO();
	}
}
