/*
 * Runs paged keyword searches for articles and turns each result into a view item that marks where
 * the keyword first appears in the title. The last page number from the previous response is kept,
 * so a request past it returns an empty list without a network call.
 */
package com.weldalin.mzcz.ui.feed.post;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.sellarel.fdroid.mvp.model.api.bean.LifecycleSubscriber;
import com.weldalin.mzcz.data.bean.dto.ArticleDto;
import com.weldalin.mzcz.data.bean.vo.ArticleVo;
import com.weldalin.mzcz.mvp.model.api.MzczApiService;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateUtils2;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleSearchPresenter extends ArticleSearchContract.ArticleSearchBasePresenter {
	/**
	 * Zero means no response has arrived yet, and in that state no page is cut off.
	 */
	private int lastPage;

	@Override
	public void searchArticles(String s, int page) {
		// With lastPage 3, asking for page 4 shows an empty list at once and makes no request.
		if (lastPage != 0 && page > lastPage) {
			view.showArticles(Collections.emptyList(), null);
			return;
		}
		// Requests 20 items per page; the map step records lastPage before it converts the items.
		bindLifecycle(applySchedulers(MzczApiService.getInstance().searchArticles(s, page, 20))).map(list -> {
			lastPage = list.lastPage;
			List<ArticleVo> articles = new ArrayList<>(list.size);
			if (CollectionUtils.isCollectionNotEmpty(list.list)) {
				// The keyword is escaped so it matches as literal text: searching "1+1" compiles
				// "1\+1" and finds a literal plus sign.
				Pattern p = Pattern.compile(escape(s));
				for (ArticleDto dto : list.list) {
					ArticleVo vo = new ArticleVo();
					vo.serviceId = dto.id.intValue();
					vo.articleId = dto.articleUuid;
					vo.postId = dto.dynamicId;
					vo.title = dto.title;
					vo.summary = dto.intro;
					vo.coverUrl = dto.imageUrl;
					// The time label is the author's nickname, three spaces, then the creation
					// time formatted as minutes and seconds.
					vo.time = dto.nickName + "   " + DateUtils2.formatMillis(dto.createTime, "mm:ss");
					Matcher m = p.matcher(dto.title);
					// Only the first match is recorded, as a start and end pair: keyword "ab" in
					// title "xabc" gives {1, 3}.
					if (m.find()) {
						vo.searchCharsRange = new Integer[] {m.start(), m.end()};
					}
					articles.add(vo);
				}
			}
			return articles;
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(MzczApiService.getInstance().wrapSubscriber(new LifecycleSubscriber<List<ArticleVo>>() {
			@Override
			public void onSuccess(List<ArticleVo> list) {
				if (isViewAttached()) {
					view.showArticles(list, null);
				}
			}

			@Override
			public void onError(Throwable throwable, String msg) {
				if (isViewAttached()) {
					view.showArticles(null, msg);
				}
			}
		}));
	}

	/**
	 * Backslash is escaped first; otherwise the backslashes added for the later characters would
	 * be doubled again.
	 */
	private static String escape(String s) {
		return s.replace("\\", "\\\\").replace("*", "\\*").replace("+", "\\+").replace("|", "\\|").replace("{", "\\{").replace("}", "\\}")
				.replace("(", "\\(").replace(")", "\\)").replace("^", "\\^").replace("$", "\\$").replace("[", "\\[").replace("]", "\\]")
				.replace("?", "\\?").replace(",", "\\,").replace(".", "\\.").replace("&", "\\&");
	}
}
