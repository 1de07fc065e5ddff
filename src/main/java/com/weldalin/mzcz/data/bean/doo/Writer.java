/*
 * Base for editors of book text. It keeps the book identity, the current title and content, and
 * hash snapshots used for change detection, while subclasses supply storage through save, delete,
 * isSaved and getTargetId. hasChange and its variants compare against the snapshot taken by
 * saveContentNode, and both snapshot fields are 0 until that method first runs.
 */
package com.weldalin.mzcz.data.bean.doo;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.data.bean.po.Book;

/**
 * 写作
 */
public abstract class Writer {
	/**
	 * 字数最大限制
	 */
	public int maxCount = 20000;

	public String userId;
	public String bookId;
	public String bookName;

	// 写入的内容

	public String title;
	public String content;
	/**
	 * 字数
	 */
	public int count;
	public int zhCount;

	// 草稿处理

	public int lastTitleCode;
	public int lastContentCode;
	
	public Writer(Book book) {
		this.userId = book.userId;
		this.bookId = book.bookId;
		this.bookName = book.name;
	}
	
	// 草稿 ==================================================

	public boolean hasChange() {
		// Compares String.hashCode values rather than the strings, so an edit that yields the same
		// hash goes unseen. Title and content must be non-null.
		return lastTitleCode != title.hashCode() || lastContentCode != content.hashCode();
	}

	public boolean hasContentChange() {
		return lastContentCode != content.hashCode();
	}

	public boolean hasTitleChange() {
		return lastTitleCode != title.hashCode();
	}
	
	public void saveContentNode() {
		lastTitleCode = title.hashCode();
		lastContentCode = content.hashCode();
	}

	/**
	 * 是否已经保存到数据库中
	 */
	public abstract boolean isSaved();
	/**
	 * 返回保存ID用于退出时记录处理
	 */
	@Nullable
	public abstract String getTargetId();

	// 记录操作 ==============================================

	/**
	 * 保存记录
	 */
	public abstract void save(Book book) throws Exception;

	/**
	 * 删除记录
	 */
	public abstract void delete(Book book);
	
}
