/*
 * Chapter editor that loads or prepares a chapter, saves it through BookChapterDao and records the
 * book's last written chapter. A null chapter id picks a volume by fallback and derives a title.
 * An existing id copies the stored title and content, or throws if the chapter or its volume is
 * gone. save also snapshots history once enough text has changed.
 */
package com.weldalin.mzcz.data.bean.doo;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookChapterHistoryRepository;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.event.RefreshEvent;
import com.weldalin.mzcz.utils.DiffMatchPatch;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.TextHelper;

import common.helper.async.task.BackgroundTask;
import common.helper.app.util.RxBus;

import java.util.Date;
import java.util.LinkedList;

public class WriterChapter extends Writer{

	/**
	 * null 表示新建
	 */
	@Nullable
	public String bookChapterId;
	public String bookVolumeId;
	/**
	 * 卷名称
	 */
	public String bookVolumeName;

	public long writeTimestamp;
	public int writeWords;

	public Float money;

	/**
	 * @param chapterId null 表示新建，否则读取已有
	 */
	public WriterChapter(Book book, @Nullable String chapterId, @Nullable String initVolumeId) throws Exception {
		super(book);

		// Replaces the userId that Writer copied from the book with the session user's id. bookId
		// and bookName repeat what super already set.
		userId = SessionManager.getSelf().uuid;
		bookId = book.bookId;
		bookName = book.name;
		money = book.money;

		if (chapterId == null) {
			BookVolume volume = null;
			// Volume choice runs in order: initVolumeId if it names an active volume, then the
			// volume of the book's last written chapter, then the book's latest active volume.
			// Each step runs only while volume is still null.
			if (!StringUtils3.isEmpty(initVolumeId)) {
				volume = BookVolumeCache.getInstance().findActiveVolumeByVolumeId(initVolumeId);
			}
			if (volume == null) {
				// 新建章节时，优先放到本书上次写的章节所在的卷下面
				BookChapter chapter = BookChapterDao.getInstance().findFirstPendingByChapterId(book.lastWriteBookChapterId);
				if (chapter != null) {
					volume = BookVolumeCache.getInstance().findActiveVolumeByVolumeId(chapter.bookVolumeId);
				}
			}
			if (volume == null) {
				volume = BookVolumeCache.getInstance().findLatestActiveVolume(book.bookId);
			}
			if (volume != null) {
				bookVolumeId = volume.bookVolumeId;
				bookVolumeName = volume.title;

				// 推测章节名称
				BookChapter chapter = BookChapterDao.getInstance().findLastPendingByVolumeId(volume.bookVolumeId);
				// The title is built by TextHelper.incrementChapterNumber from the volume's last
				// pending chapter. With no such chapter or no volume at all, it falls back to
				// "第一章".
				if (chapter != null) {
					title = TextHelper.incrementChapterNumber(chapter.title);
				} else {
					title = "第一章";
				}
			} else {
				title = "第一章";
			}
			content = "";
		} else {
			BookChapter chapter = BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(chapterId);
			if (chapter == null) {
				throw BackgroundTask.error("章节不存在，可能已删除");
			}
			BookVolume volume = BookVolumeCache.getInstance().findActiveVolumeByVolumeId(chapter.bookVolumeId);
			if (volume == null) {
				throw BackgroundTask.error("卷不存在，可能已删除");
			}
			bookVolumeId = volume.bookVolumeId;
			bookVolumeName = volume.title;
			bookChapterId = chapter.bookChapterId;
			title = chapter.title;
			content = chapter.content;
		}
	}

	@Override
	public void delete(Book book) {
		// After the soft delete, the book's last-write fields are reset only when the deleted
		// chapter was the last written one or when softDeleteChapter returned null.
		BookChapter chapter = BookChapterDao.getInstance().softDeleteChapter(bookChapterId);

		if (chapter != null && !chapter.bookChapterId.equals(book.lastWriteBookChapterId)) {
			// 删除的不是上次写的章节，无需处理
			return;
		}

		// 清空本书上次写的章节记录
		book.setToDefault("lastWriteBookTime");
		book.setToDefault("lastWriteBookChapterId");
		BookDao.getInstance().updateWithDefaults(book);
	}

	@Override
	public boolean isSaved() {
		return bookChapterId != null;
	}

	@Override
	public String getTargetId() {
		return bookChapterId;
	}

	// 保存

	@Override
	public void save(Book book) throws Exception {
		// 新建章节且没有关联卷时，创建默认卷用于关联
		final BookChapter chapter;
		// On the first save a missing volume becomes a default one. The new chapter id is kept so
		// that later saves update this chapter instead of creating another.
		if (bookChapterId == null) {
			if (bookVolumeId == null) {
				BookVolume volume = BookVolumeCache.getInstance().createDefaultVolume(bookId);
				bookVolumeId = volume.bookVolumeId;
				bookVolumeName = volume.title;
			}
			chapter = BookChapterDao.getInstance().createChapter(bookId, bookVolumeId);
			bookChapterId = chapter.bookChapterId;
		} else {
			chapter = BookChapterDao.getInstance().findFirstPendingByChapterIdDirect(bookChapterId);
		}

		chapter.fillBook(bookName, bookVolumeName);
		// An empty title is stored as "未命名章节". wordsCount takes count as it stands, so count must
		// be current before save.
		chapter.title = title.isEmpty() ? "未命名章节" : TextHelper.trimPunctuation(title);
		chapter.content = content;
		chapter.wordsCount = count;
		if (!BookChapterDao.getInstance().updateModified(chapter)) {
			// 更新失败，放弃保存
			throw BackgroundTask.error("保存失败");
		}

		// 修改本书上次写的章节
		book.lastWriteBookTime = new Date();
		book.lastWriteBookChapterId = bookChapterId;
		BookDao.getInstance().updateWithDefaults(book);

		// 变动字数达到 300 时记录编辑历史
		String oldContent = BookChapterHistoryRepository.getInstance().getLatestContent(bookChapterId);
		DiffMatchPatch dmp = new DiffMatchPatch();
		LinkedList<DiffMatchPatch.Diff> diffs = dmp.diffMain(oldContent, chapter.content);
		int change = 0;
		for (DiffMatchPatch.Diff diff : diffs) {
			switch (diff.operation) {
				case INSERT:
				case DELETE:
					change += diff.text.length();
					break;
				default:
					break;
			}
			if (change >= 300) {
				BookChapterHistoryRepository.getInstance().recordHistory(chapter);
				RxBus.getDefault().post(new RefreshEvent(2));
				break;
			}
		}
	}
}
