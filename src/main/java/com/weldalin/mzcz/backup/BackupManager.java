/*
 * Writes plain-text backups of every book's chapters, outlines and settings into a folder tree
 * under the book storage root, either for all books at once or one record at a time. Every path
 * goes through childOf, which checks that the canonical path stays inside the backup root, and
 * then through writeTextFile, which writes one `.txt` file per record. Each book folder holds an
 * intro file plus chapter, outline and setting subfolders. The async methods queue work on a
 * shared cached thread pool, so their writes run concurrently and in no fixed order.
 */
package com.weldalin.mzcz.backup;

import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookOutline;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.po.BookVolume;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackupManager {
    /**
     * Folder name under AppStorage.getBookDir(); getBackupDir joins the two to make the root of
     * every backup path.
     */
    public static final String BACKUP_DIR = "备份";
    /** 章节 */
    private static final String CHAPTER_DIR = "章节";
    /** 大纲 */
    private static final String OUTLINE_DIR = "大纲";
    /** 设定 */
    private static final String SETTING_DIR = "设定";

    /**
     * Built eagerly when the class loads; the static childOf reaches this instance to find the
     * root it checks paths against.
     */
    private static final BackupManager INSTANCE = new BackupManager();

    /**
     * Set lazily by getBackupDir and only read after that; childOf rejects any target outside it.
     */
    private File backupDir;

    /**
     * A cached pool reuses idle threads or creates new ones, so queued backups may run in parallel
     * and finish in any order.
     */
    private ExecutorService executor;

    private BackupManager() {
        executor = Executors.newCachedThreadPool();
    }

    public static BackupManager getInstance() {
        return INSTANCE;
    }

    public void backupAsync() {
        // Returns at once; the whole walk runs on a pool thread and any IOException is printed per
        // book, never passed back.
        executor.execute(this::backupBooks);
    }

    public void backup() {
        // Runs the same walk as backupAsync but on the calling thread, returning only after every
        // book has been processed.
        backupBooks();
    }

    /**
     * 备份所有书籍
     */
    private void backupBooks() {
        // The root is read once here; createBookDirs and the write helpers check each path against
        // it again through childOf.
        File backupDir = getBackupDir();

        List<Book> books = BookDao.getInstance().findAllNormal();
        for (Book book : books) {
            // The try sits inside the loop, so an IOException, such as a name rejected by childOf,
            // stops only the current book and the loop moves on to the next one.
            try {
                /// 创建书籍备份目录
                File[] bookDirs = createBookDirs(backupDir, book.name, book.intro);

                /// 备份章节
                File chapterDir = bookDirs[0];
                // Volumes come in ascending order and each volume's chapters are written into a
                // folder named after the volume title, so two volumes with the same title share
                // one folder.
                List<BookVolume> volumes = BookVolumeCache.getInstance().findActiveVolumesAsc(book.bookId);
                for (BookVolume volume : volumes) {
                    List<BookChapter> chapters = BookChapterDao.getInstance().findByVolumeIdDirect(volume.bookVolumeId);
                    for (BookChapter chapter : chapters) {
                        // Writes chapterDir/volumeTitle/chapterTitle.txt; chapters with the same
                        // title in one volume overwrite each other, and the last one written wins.
                        writeChapterFile(chapterDir, volume.title, chapter.title, chapter.content);
                    }
                }

                /// 备份大纲
                File outlineDir = bookDirs[1];
                List<BookOutline> outlines = BookOutlineDao.getInstance().findAllByBookId(book.bookId);
                for (BookOutline outline : outlines) {
                    writeOutlineFile(outlineDir, outline.title, outline.content);
                }

                /// 备份设定
                File settingDir = bookDirs[2];
                List<BookSettingGroup> settingGroups = BookSettingGroupDao.getInstance().listByBook(book.bookId);
                for (BookSettingGroup settingGroup : settingGroups) {
                    List<BookSetting> settings = BookSettingDao.getInstance().listByGroup(settingGroup.bookSettingGroupId);
                    for (BookSetting setting : settings) {
                        // The description file goes into settingDir/groupTitle/settingTitle, and
                        // the child items below are written into that same folder.
                        writeSettingDescFile(settingDir, settingGroup.title, setting.title, setting.content);
                        List<BookSetting> items = BookSettingDao.getInstance().listChildren(setting.bookSettingId);
                        for (BookSetting item : items) {
                            // An item titled the same as the description file's fixed name would
                            // overwrite that description.
                            writeSettingItemFile(settingDir, settingGroup.title, setting.title, item.title, item.content);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void backupBookAsync(String name, String intro) {
        executor.execute(() -> {
            try {
                // Builds one book's folder tree and rewrites its intro file; the three returned
                // folders are not needed here.
                createBookDirs(getBackupDir(), name, intro);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public void backupChapterAsync(String bookName, String volumeTitle, String chapterTitle, String content) {
        executor.execute(() -> {
            try {
                // The book name and subfolder are joined before childOf, so the whole relative
                // path is checked; a book name such as `../x` resolves outside the root and
                // throws.
                File chapterDir = ensureDir(childOf(getBackupDir(), bookName + File.separator + CHAPTER_DIR));
                writeChapterFile(chapterDir, volumeTitle, chapterTitle, content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public void backupOutlineAsync(String bookName, String title, String content) {
        executor.execute(() -> {
            try {
                // The outline is written flat into the outline folder, with no volume level as
                // chapters have.
                File outlineDir = ensureDir(childOf(getBackupDir(), bookName + File.separator + OUTLINE_DIR));
                writeOutlineFile(outlineDir, title, content);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public void backupSettingAsync(String bookName, String settingGroupTitle, String settingTitle, String settingDesc) {
        executor.execute(() -> {
            try {
                // Uses the same folder layout as writeSettingDescFile, so the description and its
                // items written by backupSettingItemAsync end up side by side.
                File settingDir = ensureDir(childOf(getBackupDir(), bookName + File.separator + SETTING_DIR));
                writeSettingDescFile(settingDir, settingGroupTitle, settingTitle, settingDesc);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    public void backupSettingItemAsync(String bookName, String settingGroupTitle, String settingTitle, String itemTitle, String itemDesc) {
        executor.execute(() -> {
            try {
                File settingDir = ensureDir(childOf(getBackupDir(), bookName + File.separator + SETTING_DIR));
                writeSettingItemFile(settingDir, settingGroupTitle, settingTitle, itemTitle, itemDesc);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 书籍备份目录
     */
    private File[] createBookDirs(File backupDir, String bookName, String summary) throws IOException {
        // Only the book name comes from outside, so only this path is checked; the three
        // subfolders use fixed constant names under it.
        File bookDir = childOf(backupDir, bookName);
        ensureDir(bookDir);

        /// 创建章节目录
        File chapterDir = new File(bookDir, CHAPTER_DIR);
        ensureDir(chapterDir);

        /// 创建大纲目录
        File outlineDir = new File(bookDir, OUTLINE_DIR);
        ensureDir(outlineDir);

        /// 创建设定目录
        File settingDir = new File(bookDir, SETTING_DIR);
        ensureDir(settingDir);

        /// 写简介
        writeTextFile(bookDir, "简介", summary);

        // The order of this array is chapter, outline, setting, and backupBooks reads it by index
        // 0, 1 and 2, so the order must not change.
        return new File[] {chapterDir, outlineDir, settingDir};
    }

    /**
     * 章节备份
     */
    private void writeChapterFile(File chapterDir, String volumeTitle, String chapterTitle, String content) throws IOException {
        // The volume title becomes a folder name and is checked by childOf, so a title with
        // separators can nest folders but cannot leave the root.
        File volumeDir = childOf(chapterDir, volumeTitle);
        ensureDir(volumeDir);

        writeTextFile(volumeDir, chapterTitle, content);
    }

    /**
     * 大纲备份
     */
    private void writeOutlineFile(File outlineDir, String title, String content) throws IOException {
        writeTextFile(outlineDir, title, content);
    }

    /**
     * 设定备份
     */
    private void writeSettingDescFile(File settingDir, String settingGroupTitle, String settingTitle, String settingDesc) throws IOException {
        // Group and setting titles are joined into a two-level path; for example, group A with
        // setting B gives settingDir/A/B.
        File descDir = childOf(settingDir, settingGroupTitle + File.separator + settingTitle);
        ensureDir(descDir);

        writeTextFile(descDir, "设定描述", settingDesc);
    }

    private void writeSettingItemFile(File settingDir, String settingGroupTitle, String settingTitle, String itemTitle, String itemDesc) throws IOException {
        File descDir = childOf(settingDir, settingGroupTitle + File.separator + settingTitle);
        ensureDir(descDir);

        writeTextFile(descDir, itemTitle, itemDesc);
    }

    /**
     * Canonical paths resolve `..` and symlinks before the comparison; for example, with the root
     * at /r/备份, the child `../x` becomes /r/x and throws an IOException.
     */
    private static File childOf(File parent, String child) throws IOException {
        File file = new File(parent, child);
        String base = getInstance().getBackupDir().getCanonicalPath();
        String path = file.getCanonicalPath();
        // Equality allows the root itself, and the trailing separator stops a sibling folder whose
        // name only starts with the root's name from passing the prefix test.
        if (!path.equals(base) && !path.startsWith(base + File.separator)) {
            throw new IOException("Path outside backup directory: " + child);
        }
        return file;
    }

    /**
     * mkdirs also creates any missing parent folders; a folder that already exists is left as it
     * is.
     */
    private static File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public File getBackupDir() {
        // Double-checked lazy setup: the lock is only taken while the field is still null, and the
        // second check stops two threads from both assigning it.
        if (backupDir == null) {
            synchronized (this) {
                if (backupDir == null) {
                    backupDir = new File(AppStorage.getBookDir(), BACKUP_DIR);
                }
            }
        }
        return backupDir;
    }

    public String getChapterPath(String bookName, String volumeTitle, String chapterTitle) {
        // Builds by string the same layout that writeChapterFile produces, root/book/chapter
        // folder/volume/chapter.txt, without passing it through childOf.
        return getBackupDir() + File.separator + bookName + File.separator + CHAPTER_DIR + File.separator + volumeTitle + File.separator + chapterTitle + ".txt";
    }

    private static void writeTextFile(File dir, String name, String content) throws IOException {
        // The `.txt` suffix is added before the check, so the final file name is what childOf
        // validates.
        File txt = childOf(dir, name + ".txt");

        /// 如果同名目录则先删除
        if (txt.isDirectory()) {
            // A folder in the file's place would make the FileWriter below fail, so it is removed
            // first.
            txt.delete();
        }

        if (!txt.exists()) {
            txt.createNewFile();
        }

        // FileWriter opens the file for overwrite, truncating it, so the file holds only the new
        // content; the finally block closes the writer even when the write throws.
        BufferedWriter writer = new BufferedWriter(new FileWriter(txt));
        try {
            writer.write(content);
            writer.flush();
        } finally {
            writer.close();
        }
    }
}
