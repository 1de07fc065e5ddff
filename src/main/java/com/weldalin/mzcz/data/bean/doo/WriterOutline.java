/*
 * Outline editor over BookOutlineDao. A null id starts with an empty title and content, while a
 * given id loads the stored outline or throws if it is gone. save creates a default outline on its
 * first call and keeps its id, so later saves update that same outline. delete moves the outline
 * to the trash.
 */
package com.weldalin.mzcz.data.bean.doo;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.backup.BookOutlineDao;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.utils.TextHelper;

import common.helper.async.task.BackgroundTask;

/**
 * 大纲写作
 */
public class WriterOutline extends Writer{

	@Nullable
	public String bookOutlineId;

	public WriterOutline(Book book, @Nullable String outlineId) throws Exception {
		super(book);

		if (outlineId == null) {
			title = "";
			content = "";
		} else {
			final BookOutline outline = BookOutlineDao.getInstance().findByOutlineId(outlineId);
			if (outline == null) {
				throw BackgroundTask.error("大纲不存在，可能已删除");
			}
			bookOutlineId = outline.bookOutlineId;
			title = outline.title;
			content = outline.content;
		}
	}

	@Override
	public void delete(Book book) {
		// 丢到垃圾桶
		BookOutlineDao.getInstance().moveToTrash(bookOutlineId);
	}

	@Override
	public boolean isSaved() {
		return bookOutlineId != null;
	}

	@Nullable
	@Override
	public String getTargetId() {
		return bookOutlineId;
	}

	@Override
	public void save(Book book) {
		final BookOutline outline;
		if (bookOutlineId == null) {
			outline = BookOutlineDao.getInstance().createDefaultOutline(bookId);
			bookOutlineId = outline.bookOutlineId;
		} else {
			outline = BookOutlineDao.getInstance().findByOutlineId(bookOutlineId);
		}

		outline.fillBook(bookName);
		// An empty title is stored as "未命名大纲". words takes count as it stands, so count must be
		// current before save.
		outline.title = title.isEmpty() ? "未命名大纲" : TextHelper.trimPunctuation(title);
		outline.content = content;
		outline.words = count;
		BookOutlineDao.getInstance().updateWithTime(outline);
	}
}
