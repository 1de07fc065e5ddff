/*
 * Lists a folder's subfolders plus its .txt and .icz files, creates folders, exports a stored book
 * to a password-protected .icz zip, and imports a book from a .txt file or an .icz archive. Each
 * public action runs its work in a BackgroundTask through runIO. It reports to the view only while
 * the view is still attached, passing null on success or the error message on failure. Export
 * turns the book's database rows into book.json plus one volume_N.json per volume inside a
 * temporary cache folder, zips that folder and deletes it. Import reverses this, giving every
 * book, volume, chapter and setting a fresh UUID. Both import paths place the new book after the
 * latest one by sort value and pass the chapter word total to WriteSegmentRepository.
 */
package com.weldalin.mzcz.backup.filebackup;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import common.helper.async.result.VoidResult;
import common.helper.async.task.BackgroundTask;

import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.BookChapterDao;
import com.weldalin.mzcz.backup.BookDao;
import com.weldalin.mzcz.backup.BookSettingDao;
import com.weldalin.mzcz.backup.BookSettingGroupDao;
import com.weldalin.mzcz.backup.BookVolumeCache;
import com.weldalin.mzcz.backup.WriteSegmentRepository;
import com.weldalin.mzcz.chapter.Chapter;
import com.weldalin.mzcz.chapter.ChapterParser;
import com.weldalin.mzcz.chapter.ParsedVolume;
import com.weldalin.mzcz.chapter.TextFileWriter;
import com.weldalin.mzcz.data.bean.doo.BackupBook;
import com.weldalin.mzcz.data.bean.doo.BackupBookChapter;
import com.weldalin.mzcz.data.bean.doo.BackupBookSetting;
import com.weldalin.mzcz.data.bean.doo.BackupBookSettingGroup;
import com.weldalin.mzcz.data.bean.doo.BackupBookSettingValue;
import com.weldalin.mzcz.data.bean.doo.BackupBookVolume;
import com.weldalin.mzcz.data.bean.doo.Diffs;
import com.weldalin.mzcz.data.bean.po.Book;
import com.weldalin.mzcz.data.bean.po.BookChapter;
import com.weldalin.mzcz.data.bean.po.BookSetting;
import com.weldalin.mzcz.data.bean.po.BookSettingGroup;
import com.weldalin.mzcz.data.bean.po.BookVolume;
import com.weldalin.mzcz.data.bean.vo.BookBackupVo;
import com.weldalin.mzcz.data.bean.vo.StorageBook;
import com.weldalin.mzcz.data.bean.vo.StorageDirectory;
import com.weldalin.mzcz.data.bean.vo.StorageFile;
import com.weldalin.mzcz.data.bean.vo.StorageTxt;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.DateUtils2;
import com.weldalin.mzcz.utils.FileUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.weldalin.mzcz.utils.StringUtils3;
import com.weldalin.mzcz.utils.TextHelper;
import com.weldalin.mzcz.utils.ZipUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 备份本地书籍
 */
public class BookBackupPresenter extends StorageContract.StoragePresenter {
    @Override
    public void showFiles(File dir, List<StorageFile> list) {
        // Listing runs in the background; the returned Diffs carries both lists and the DiffUtil
        // result so the view can apply the change set in one step.
        new BackgroundTask<Diffs<StorageFile>>() {
            @Override
            public Diffs<StorageFile> task() throws Exception {
                // 找出所有文件
                List<StorageFile> directoryList = new ArrayList<>();
                List<StorageFile> fileList = new ArrayList<>();
                // listFiles returns null when dir is not a readable directory or an I/O error
                // occurs; that case becomes a user-facing error instead of an empty listing.
                File[] files = dir.listFiles();
                if (files == null) {
                    throw BackgroundTask.error("目录加载失败，请返回重试");
                }
                // Only directories and files whose names end exactly in ".txt" or ".icz" are kept.
                // The suffix check is case-sensitive, so "BOOK.TXT" is skipped; every other file
                // is dropped.
                for (File file : files) {
                    if (file.isDirectory()) {
                        // file.list() can also return null for an unreadable folder, which shows
                        // as "0项" rather than failing the whole listing; a folder with 3 entries
                        // shows "3项".
                        String[] contents = file.list();
                        StorageDirectory directory = new StorageDirectory(file,
                                file.getName(),
                                DateUtils2.formatMillis(file.lastModified(), "yyyy.MM.dd HH:mm"),
                                contents == null ? "0项" : contents.length + "项");
                        directoryList.add(directory);
                    }
                    else if (file.isFile() && file.getName().endsWith(".txt")) {
                        StorageTxt txt = new StorageTxt(file,
                                file.getName(),
                                DateUtils2.formatMillis(file.lastModified(), "yyyy.MM.dd HH:mm"));
                        fileList.add(txt);
                    }
                    else if (file.isFile() && file.getName().endsWith(".icz")) {
                        StorageBook book = new StorageBook(file,
                                file.getName(),
                                DateUtils2.formatMillis(file.lastModified(), "yyyy.MM.dd HH:mm"));
                        fileList.add(book);
                    }
                }
                // 排序
                Collections.sort(directoryList, (b1, b2) -> b1.name.compareTo(b2.name));
                Collections.sort(fileList, (b1, b2) -> b1.name.compareTo(b2.name));
                directoryList.addAll(fileList);
                // 比较差异
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                        new DirectoryDiffCallback(directoryList, list),
                        false);
                return new Diffs<>(directoryList, list, diffResult);
            }
        }.runIO(new BackgroundTask.TaskCallback<Diffs<StorageFile>>() {
            @Override
            public void success(Diffs<StorageFile> diff) {
                // The view may have detached while the task ran; this check keeps the callback
                // from reaching a view that is gone.
                if (isViewAttached()) {
                    view.showDirectoryList(diff, null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.showDirectoryList(null, throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void createDirectory(File directory, String name) {
        // Fails with a separate message when the parent is not a directory, when an entry with
        // that name already exists, or when mkdirs returns false. mkdirs also creates any missing
        // intermediate folders.
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                // 正常创建目录
                if (directory.isDirectory()) {
                    File fileDir = new File(directory, name);
                    // exists() is true for a plain file of the same name as well, so that case
                    // also reports "文件夹已存在".
                    if (fileDir.exists()) {
                        throw BackgroundTask.error("文件夹已存在");
                    }
                    if (!fileDir.mkdirs()) {
                        throw BackgroundTask.error("文件夹创建失败");
                    }
                    else {
                        return VoidResult.INSTANCE;
                    }
                }
                else {
                    throw BackgroundTask.error("当前目录无法创建文件夹");
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult data) {
                if (isViewAttached()) {
                    view.createDirectory(null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.createDirectory(throwable.getMessage());
                }
            }
        });
    }

    @Override
    public void importBook(int how, File bookFile) {
        new BackgroundTask<VoidResult>() {
            @Override
            public VoidResult task() throws Exception {
                try {
                    // Any how other than 1 is treated as an .icz archive, so callers pass 1 only
                    // for .txt files. A false return and an IOException both give "文件解析失败"; other
                    // exceptions, such as the errors raised inside unpackIczArchive, keep their
                    // own message.
                    boolean success = how == 1
                            ? importTxtFile(bookFile)
                            : unpackIczArchive(bookFile);
                    if (success) {
                        return VoidResult.INSTANCE;
                    }
                    throw BackgroundTask.error("文件解析失败");
                } catch (IOException e) {
                    // 解析失败
                    throw BackgroundTask.error("文件解析失败");
                }
            }
        }.runIO(new BackgroundTask.TaskCallback<VoidResult>() {
            @Override
            public void success(VoidResult data) {
                if (isViewAttached()) {
                    view.bookImport(null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.bookImport(throwable.getMessage());
                }
            }

            // start and stop wrap the task with the loading indicator, so it stays visible for the
            // whole import.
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
    public void backupBook(File directory, BookBackupVo param) {
        new BackgroundTask<BackgroundTask.ResultPair<StorageBook, StorageTxt>>() {
            @Override
            public BackgroundTask.ResultPair<StorageBook, StorageTxt> task() throws Exception {
                // The book is looked up by the id in the request. A missing row ends the task with
                // "书籍不存在" before any temporary folder is made.
                Book book = BookDao.getInstance().findByBookId(param.bookId);
                if (book == null) {
                    throw BackgroundTask.error("书籍不存在");
                }
                // Only the .icz archive is produced here. The text slot of the pair is always
                // null, so the view receives a StorageBook and a null StorageTxt.
                return BackgroundTask.ResultPair.of(packBookArchive(book, directory), null);
            }
        }.runIO(new BackgroundTask.TaskCallback<BackgroundTask.ResultPair<StorageBook, StorageTxt>>() {
            @Override
            public void success(BackgroundTask.ResultPair<StorageBook, StorageTxt> pair) {
                if (isViewAttached()) {
                    view.bookExport(pair.first(), pair.second(), null);
                }
            }

            @Override
            public void fail(Throwable throwable) {
                if (isViewAttached()) {
                    view.bookExport(null, null, throwable.getMessage());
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

    /**
     * 创建.icz文件（压缩文件）
     *
     * @param book 要备份的书籍
     * @return 返回生成的icz文件
     * @throws Exception 备份出问题抛异常
     */
    private StorageBook packBookArchive(Book book, File directory) throws Exception {
        // One random UUID names the temporary folder and is also the bookUuid written into every
        // JSON record, which ties the archive contents together. Steps: clear any leftover folder
        // of that name, create it, write book.json and the volume files, zip the folder to "<book
        // name>.icz" in the target directory, then delete the folder.
        String bookUuid = TextHelper.randomUuid();
        File temp = new File(AppStorage.getCacheDir2(), bookUuid);
        if (temp.exists()) {
            if (!FileUtils.deleteFile(temp)) {
                throw BackgroundTask.error("导出失败，文件被占用");
            }
        }
        // mkdirs can return false for several reasons, but every such failure is reported here as
        // a missing read/write permission.
        if (!temp.mkdirs()) {
            throw BackgroundTask.error("没有读写权限");
        }
        // 备份内容
        writeBookJson(temp, bookUuid, book);
        writeVolumeFiles(temp, bookUuid, book.bookId);
        // 生成压缩文件
        String dest = ZipUtils.zipFile(temp.getAbsolutePath(), directory.getAbsolutePath() + File.separator + book.name + ".icz", "BACKUP_ARCHIVE_PASSWORD");
        // The folder is deleted before dest is checked, so it is removed whether or not zipping
        // succeeded. A null dest is then treated as failure.
        FileUtils.deleteFile(temp);
        // 构建结果
        if (dest == null) {
            throw BackgroundTask.error("导出失败");
        }
        File result = new File(dest);
        return new StorageBook(result, result.getName(), DateUtils2.formatMillis(result.lastModified(), "yyyy.MM.dd HH:mm"));
    }

    private void writeBookJson(File directory, String bookUuid, Book book) throws IOException {
        FileUtils.writeFile(directory, "book.json", buildBackupBookJson(bookUuid, book));
    }

    /**
     * 创建出一本书的 Json
     *
     * @param bookUuid 外部传来的书的UUID
     * @param book     [数据库] 书
     * @return 返回本地生存的json字符串
     */
    private String buildBackupBookJson(String bookUuid, Book book) {
        // Builds a three-level tree: setting group, then top-level setting, then its child values.
        // Database ids are not exported; each node gets a new UUID and points to its parent by
        // those UUIDs, so the archive does not depend on local row ids.
        BackupBook backupBook = new BackupBook();
        backupBook.bookUuid = bookUuid;
        backupBook.name = book.name;
        backupBook.bookType = book.type;
        backupBook.bookTypeId = book.typeId;
        backupBook.bookTypeName = book.typeName;
        backupBook.brief = book.intro;
        backupBook.imageUrl = book.cover;
        backupBook.createTime = book.createTime;
        backupBook.updateTime = book.updateTime;
        backupBook.status = book.status;
        // SettingGroup
        List<BookSettingGroup> groupList = BookSettingGroupDao.getInstance().listByBook(book.bookId);
        backupBook.bookSetting = new ArrayList<>(groupList.size());
        for (BookSettingGroup group : groupList) {
            BackupBookSettingGroup backupBookSettingGroup = new BackupBookSettingGroup();
            backupBookSettingGroup.bookUuid = backupBook.bookUuid;
            backupBookSettingGroup.bookSettingUuid = TextHelper.randomUuid();
            backupBookSettingGroup.title = group.title;
            backupBookSettingGroup.type = group.type;
            backupBookSettingGroup.createTime = group.createTime;
            backupBookSettingGroup.status = group.status;
            // Setting
            List<BookSetting> settingList = BookSettingDao.getInstance().listByGroup(group.bookSettingGroupId);
            backupBookSettingGroup.settingContentList = new ArrayList<>(settingList.size());
            for (BookSetting setting : settingList) {
                BackupBookSetting backupBookSetting = new BackupBookSetting();
                backupBookSetting.bookSettingUuid = backupBookSettingGroup.bookSettingUuid;
                backupBookSetting.bookSettingContentUuid = TextHelper.randomUuid();
                // Top-level settings use "0" as the parent marker, matching the parentId "0" that
                // importSettingGroups writes back.
                backupBookSetting.parentUuid = "0";
                backupBookSetting.title = setting.title;
                backupBookSetting.content = setting.content;
                backupBookSetting.type = setting.type;
                backupBookSetting.createTime = setting.createTime;
                backupBookSetting.status = setting.status;
                // Value
                List<BookSetting> valueList = BookSettingDao.getInstance().listChildren(setting.bookSettingId);
                backupBookSetting.details = new ArrayList<>(valueList.size());
                for (BookSetting value : valueList) {
                    BackupBookSettingValue backupBookSettingValue = new BackupBookSettingValue();
                    // Child values carry the group's UUID in bookSettingUuid, while parentUuid
                    // points at the parent setting's content UUID. Import rebuilds the hierarchy
                    // from the nested lists rather than from these fields.
                    backupBookSettingValue.bookSettingUuid = backupBookSettingGroup.bookSettingUuid;
                    backupBookSettingValue.bookSettingContentUuid = TextHelper.randomUuid();
                    backupBookSettingValue.parentUuid = backupBookSetting.bookSettingContentUuid;
                    backupBookSettingValue.title = value.title;
                    backupBookSettingValue.content = value.content;
                    backupBookSettingValue.type = value.type;
                    backupBookSettingValue.createTime = value.createTime;
                    backupBookSettingValue.status = value.status;
                    backupBookSetting.details.add(backupBookSettingValue);
                }
                backupBookSettingGroup.settingContentList.add(backupBookSetting);
            }
            backupBook.bookSetting.add(backupBookSettingGroup);
        }
        return JsonUtils.getInstance().getGson().toJson(backupBook);
    }

    /**
     * 构造txt文件，导出全部章节
     *
     * @param book      要备份的书籍
     * @param directory 要保存到的目录
     * @return 返回生成的txt文件
     */
    private StorageTxt exportTxtFile(Book book, File directory) {
        // Writes the intro first. Then, for every chapter of every active volume, it writes a
        // header line "volumeTitle chapterTitle", CRLF, the content and another CRLF. Returns null
        // if the writer cannot open the directory or any exception occurs, and closes the writer
        // in every case.
        TextFileWriter writer = new TextFileWriter(book.name);
        try {
            if (!writer.open(directory)) {
                return null;
            }
            BufferedWriter bw = writer.getWriter();
            // 输出
            writer.writeEntry(book.intro);
            List<BookVolume> volumeList = BookVolumeCache.getInstance().findActiveVolumesAsc(book.bookId);
            for (int volumeIdx = 0; volumeIdx < volumeList.size(); volumeIdx++) {
                BookVolume bookVolume = volumeList.get(volumeIdx);
                StringBuilder volumeTitle = new StringBuilder();
                // A volume title without a "第…卷" marker of 1 to 10 characters gets a prefix from
                // its 1-based position. The first volume titled "开端" becomes "第1卷 开端", while a
                // title like "第二卷 风起" is kept as it is.
                if (!bookVolume.title.matches(".*第.{1,10}卷.*")) {
                    volumeTitle.append("第").append(volumeIdx + 1).append("卷 ");
                }
                volumeTitle.append(bookVolume.title);
                // 章节
                List<BookChapter> bookChapterList = BookChapterDao.getInstance().findPendingByVolumeId(bookVolume.bookVolumeId);
                for (int chapterIdx = 0; chapterIdx < bookChapterList.size(); chapterIdx++) {
                    BookChapter bookChapter = bookChapterList.get(chapterIdx);
                    StringBuilder chapterTitle = new StringBuilder();
                    // Chapters follow the same rule and accept 章, 节, 回, 集 or 篇 as the marker.
                    // Numbering restarts at 1 in each volume, so the third chapter titled "夜行"
                    // becomes "第3章 夜行".
                    if (!bookChapter.title.matches(".*第.{1,10}[章节回集篇].*")) {
                        chapterTitle.append("第").append(chapterIdx + 1).append("章 ");
                    }
                    chapterTitle.append(bookChapter.title);
                    bw.write(volumeTitle + " " + chapterTitle);
                    // 换行
                    bw.write("\r\n");
                    // 内容
                    String content = bookChapter.content;
                    bw.write(content);
                    // 换行
                    bw.write("\r\n");
                    // Flushing after each chapter writes it out before the next one starts, so an
                    // exception partway through still leaves the earlier chapters in the file.
                    bw.flush();
                }
            }
            return new StorageTxt(writer.getFile(), writer.getFile().getName(), DateUtils2.formatMillis(writer.getFile().lastModified(), "yyyy.MM.dd HH:mm"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 填充文件内容到 temp 文件夹
     *
     * @param directory 临时文件夹
     * @param bookUuid  外部传来的书的UUID
     * @param bookId    书籍ID
     * @throws IOException IO问题包含数据转化问题，把解析文件交给外面
     */
    private void writeVolumeFiles(File directory, String bookUuid, String bookId) throws IOException {
        // 卷
        List<BookVolume> bookVolumeList = BookVolumeCache.getInstance().findActiveVolumesAsc(bookId);
        // Volumes come from findActiveVolumesAsc and chapters from findPendingByVolumeId. These
        // are the same queries exportTxtFile uses, so both exports select the same chapters.
        List<BackupBookVolume> backupBookVolumeList = new ArrayList<>(bookVolumeList.size());
        for (BookVolume bookVolume : bookVolumeList) {
            BackupBookVolume backupBookVolume = new BackupBookVolume();
            backupBookVolume.bookUuid = bookUuid;
            backupBookVolume.volumeUuid = TextHelper.randomUuid();
            backupBookVolume.volumeTitle = bookVolume.title;
            backupBookVolume.brief = bookVolume.intro;
            backupBookVolume.sort = bookVolume.sort;
            backupBookVolume.type = bookVolume.type;
            backupBookVolume.createTime = bookVolume.createTime;
            backupBookVolume.status = bookVolume.status;
            // 章节
            List<BookChapter> chapterList = BookChapterDao.getInstance().findPendingByVolumeId(bookVolume.bookVolumeId);
            backupBookVolume.bookChapterList = new ArrayList<>(chapterList.size());
            for (BookChapter chapter : chapterList) {
                BackupBookChapter backupBookChapter = new BackupBookChapter();
                backupBookChapter.bookUuid = bookUuid;
                backupBookChapter.volumeUuid = backupBookVolume.volumeUuid;
                backupBookChapter.chapterUuid = TextHelper.randomUuid();
                backupBookChapter.chapterTitle = chapter.title;
                backupBookChapter.content = chapter.content;
                backupBookChapter.sort = chapter.sort;
                // lastUpdateUsn is written as 0 in the archive, and importVolumeFile also sets 0
                // on the new rows.
                backupBookChapter.lastUpdateUsn = 0;
                backupBookChapter.wordsCount = chapter.wordsCount;
                backupBookChapter.createTime = chapter.createTime;
                backupBookChapter.updateTime = chapter.updateTime;
                backupBookChapter.deleteTime = chapter.deleteTime;
                backupBookChapter.status = chapter.status;
                backupBookVolume.bookChapterList.add(backupBookChapter);
            }
            backupBookVolumeList.add(backupBookVolume);
        }
        // Files are named by list position: volume_0.json, volume_1.json and so on. Import checks
        // only the "volume_" prefix and restores order from each volume's stored sort value, not
        // from the file name.
        for (int i = 0; i < backupBookVolumeList.size(); i++) {
            FileUtils.writeFile(directory, "volume_" + i + ".json", JsonUtils.getInstance().getGson().toJson(backupBookVolumeList.get(i)));
        }
    }

    /**
     * 解压压缩文件，读取相关数据，并导入书籍
     *
     * @param file 要解析的压缩文件
     */
    private boolean unpackIczArchive(File file) throws Exception {
        // Extracts into a fresh UUID-named cache folder using the password from packBookArchive,
        // then imports every recognised entry under one new bookId.
        String uuidDestDirectory = TextHelper.randomUuid();
        File destDirectory = new File(AppStorage.getCacheDir2(), uuidDestDirectory);
        if (destDirectory.exists()) {
            if (!FileUtils.deleteFile(destDirectory)) {
                throw BackgroundTask.error("导入失败，文件被占用");
            }
        }
        File[] list = ZipUtils.extractZip(file.getAbsolutePath(), destDirectory.getAbsolutePath(), "BACKUP_ARCHIVE_PASSWORD");
        // A new book id is generated instead of reusing the archive's bookUuid, so importing the
        // same archive twice creates two separate books.
        String bookId = TextHelper.randomUuid();
        int wordsCount = 0;
        // Entries are handled in the order extractZip returns them. Names other than "book.json"
        // or those starting with "volume_" are ignored.
        for (File insideFile : list) {
            if (insideFile.getName().equals("book.json")) {
                importBookJson(insideFile, bookId);
            }
            else if (insideFile.getName().startsWith("volume_")) {
                wordsCount += importVolumeFile(insideFile, bookId);
            }
        }
        // 记录字数统计
        updateVolumeWordCount(bookId, wordsCount);
        FileUtils.deleteFile(destDirectory);
        // Reaching this line means every entry was imported. Failures surface as exceptions, never
        // as false.
        return true;
    }

    /**
     * 解析 book.json 文件创建出一本书
     */
    private void importBookJson(File file, String bookId) throws IOException {
        // Parses book.json with Gson. Missing name, type name and intro go through
        // StringUtils3.nullToDefault, while cover, times and status are copied as they are.
        String json = FileUtils.readFileText(file);
        BackupBook backupBook = JsonUtils.getInstance().getGson().fromJson(json, BackupBook.class);
        BookDao dao = BookDao.getInstance();
        // 排序
        Book one = dao.findLatest();
        // The new book is placed after the latest existing book by sort. If findLatest returns a
        // book with sort 300, the import gets 400; with no books it gets 0.
        int sort = one == null ? 0 : one.sort + 100;
        // book
        Book book = new Book();
        book.bookId = bookId;
        book.name = StringUtils3.nullToDefault(backupBook.name);
        book.type = backupBook.bookType;
        book.typeId = backupBook.bookTypeId;
        book.typeName = StringUtils3.nullToDefault(backupBook.bookTypeName);
        book.intro = StringUtils3.nullToDefault(backupBook.brief);
        book.cover = backupBook.imageUrl;
        book.createTime = backupBook.createTime;
        book.updateTime = backupBook.updateTime;
        book.sort = sort;
        book.status = backupBook.status;
        // The book row is saved before its settings, whose groups reference book.bookId.
        dao.saveModified(book);
        importSettingGroups(book.bookId, backupBook.bookSetting);
    }

    /**
     * 导入书籍的设定
     */
    private void importSettingGroups(String bookId, List<BackupBookSettingGroup> backupBookSettingGroupList) {
        // Setting Group
        for (BackupBookSettingGroup backupBookSettingGroup : backupBookSettingGroupList) {
            // Each level is saved before its children, since the children store the new parent id.
            // The group comes first, then its settings with parentId "0", then their values with
            // parentId set to the setting's new id. updateTime copies createTime at every level
            // because the export writes no update time for settings.
            BookSettingGroup group = new BookSettingGroup();
            group.bookId = bookId;
            group.bookSettingGroupId = TextHelper.randomUuid();
            group.title = StringUtils3.nullToDefault(backupBookSettingGroup.title);
            group.type = backupBookSettingGroup.type;
            group.createTime = backupBookSettingGroup.createTime;
            group.updateTime = group.createTime;
            group.status = backupBookSettingGroup.status;
            BookSettingGroupDao.getInstance().saveLocal(group);
            // Setting
            for (BackupBookSetting backupBookSetting : backupBookSettingGroup.settingContentList) {
                BookSetting setting = new BookSetting();
                setting.bookSettingGroupId = group.bookSettingGroupId;
                setting.bookSettingId = TextHelper.randomUuid();
                setting.parentId = "0";
                setting.title = StringUtils3.nullToDefault(backupBookSetting.title);
                setting.content = StringUtils3.nullToDefault(backupBookSetting.content);
                setting.type = backupBookSetting.type;
                setting.createTime = backupBookSetting.createTime;
                setting.updateTime = setting.createTime;
                setting.status = backupBookSetting.status;
                BookSettingDao.getInstance().saveLocal(setting);
                // Value
                for (BackupBookSettingValue value : backupBookSetting.details) {
                    BookSetting detail = new BookSetting();
                    detail.bookSettingGroupId = group.bookSettingGroupId;
                    detail.bookSettingId = TextHelper.randomUuid();
                    detail.parentId = setting.bookSettingId;
                    detail.title = StringUtils3.nullToDefault(value.title);
                    detail.content = StringUtils3.nullToDefault(value.content);
                    detail.type = value.type;
                    detail.createTime = value.createTime;
                    detail.updateTime = detail.createTime;
                    detail.status = value.status;
                    BookSettingDao.getInstance().saveLocal(detail);
                }
            }
        }
    }

    /**
     * 解析 volume_index.json 文件创建出一个卷
     */
    private int importVolumeFile(File file, String bookId) throws IOException {
        // Rebuilds one volume and its chapters under the given book and the current session user,
        // each with a new UUID. Returns the sum of the chapter word counts as stored in the file,
        // without recounting.
        int wordsCount = 0;
        String json = FileUtils.readFileText(file);
        BackupBookVolume backupBookVolume = JsonUtils.getInstance().getGson().fromJson(json, BackupBookVolume.class);
        BookVolume volume = new BookVolume();
        volume.userId = SessionManager.getSelf().uuid;
        volume.bookId = bookId;
        volume.bookVolumeId = TextHelper.randomUuid();
        volume.title = StringUtils3.nullToDefault(backupBookVolume.volumeTitle);
        volume.intro = StringUtils3.nullToDefault(backupBookVolume.brief);
        volume.sort = backupBookVolume.sort;
        volume.type = backupBookVolume.type;
        volume.createTime = backupBookVolume.createTime;
        volume.status = backupBookVolume.status;
        // The volume is inserted through BookVolumeCache before its chapters are saved, since the
        // chapters reference its new id.
        BookVolumeCache.getInstance().insertVolume(volume);
        // 解析章节
        List<BookChapter> bookChapterList = new ArrayList<>();
        for (BackupBookChapter backupBookChapter : backupBookVolume.bookChapterList) {
            BookChapter chapter = new BookChapter();
            chapter.userId = SessionManager.getSelf().uuid;
            chapter.bookId = bookId;
            chapter.bookVolumeId = volume.bookVolumeId;
            chapter.bookChapterId = TextHelper.randomUuid();
            chapter.title = StringUtils3.nullToDefault(backupBookChapter.chapterTitle);
            chapter.content = StringUtils3.nullToDefault(backupBookChapter.content);
            chapter.sort = backupBookChapter.sort;
            chapter.lastUpdateUsn = 0;
            chapter.wordsCount = backupBookChapter.wordsCount;
            chapter.createTime = backupBookChapter.createTime;
            chapter.updateTime = backupBookChapter.updateTime;
            chapter.deleteTime = backupBookChapter.deleteTime;
            chapter.status = backupBookChapter.status;
            chapter.modify = true;
            bookChapterList.add(chapter);
            wordsCount += chapter.wordsCount;
        }
        // 保存
        BookChapterDao.getInstance().saveChapters(bookChapterList);
        return wordsCount;
    }

    /**
     * 解析 .txt 文件创建出一本书
     *
     * @param bookFile .txt 文件
     */
    private boolean importTxtFile(File bookFile) throws IOException {
        // If the parser cannot handle the file, this returns false, which importBook reports as
        // "文件解析失败"; nothing is written to the database in that case.
        ChapterParser parser = new ChapterParser(bookFile);
        if (!parser.parse()) {
            return false;
        }
        BookDao dao = BookDao.getInstance();
        // 排序
        Book one = dao.findLatest();
        // Same placement rule as importBookJson: latest sort plus 100, or 0 when there are no
        // books.
        int sort = one == null ? 0 : one.sort + 100;
        // book
        Book book = new Book();
        // Type, type name and cover get empty defaults, and every time field takes the moment of
        // import.
        book.bookId = TextHelper.randomUuid();
        book.name = parser.getInfo().getTitle();
        book.type = 0;
        book.typeId = 0;
        book.typeName = "";
        book.intro = StringUtils3.nullToDefault(parser.getInfo().getContent());
        book.cover = "";
        book.createTime = System.currentTimeMillis();
        book.updateTime = book.createTime;
        book.sort = sort;
        book.status = Book.STATUS_NORMAL;
        dao.saveModified(book);
        List<ParsedVolume> volumes = parser.getVolumes();
        // With no parsed volumes only the book row is saved, and the settings block below still
        // runs.
        if (CollectionUtils.isCollectionNotEmpty(volumes)) {
            // 解析卷
            RandomAccessFile accessFile = null;
            try {
                // readChapterText reads each chapter body through this handle. closeFile in the
                // finally block releases it even when reading fails, and the catch rethrows the
                // IOException unchanged.
                accessFile = parser.openAccessFile();
                int wordsCount = 0;
                List<BookVolume> bookVolumeList = new ArrayList<>();
                int v = 0;
                for (ParsedVolume parsedVolume : volumes) {
                    // volume
                    BookVolume volume = new BookVolume();
                    volume.userId = SessionManager.getSelf().uuid;
                    volume.bookId = book.bookId;
                    volume.bookVolumeId = TextHelper.randomUuid();
                    volume.title = parsedVolume.name;
                    volume.intro = "";
                    // Volumes and chapters get sort values spaced by 100 in parse order: 0, 100,
                    // 200 and so on. Chapter numbering restarts at 0 in each volume.
                    volume.sort = v++ * 100;
                    volume.type = BookVolume.TYPE_USER;
                    volume.createTime = book.createTime;
                    volume.updateTime = book.createTime;
                    volume.status = BookVolume.STATUS_NORMAL;
                    volume.modify = true;
                    bookVolumeList.add(volume);
                    // 章节
                    if (CollectionUtils.isCollectionNotEmpty(parsedVolume.chapters)) {
                        List<BookChapter> bookChapterList = new ArrayList<>(parsedVolume.chapters.size());
                        int c = 0;
                        for (Chapter parsedChapter : parsedVolume.chapters) {
                            BookChapter chapter = new BookChapter();
                            chapter.userId = SessionManager.getSelf().uuid;
                            chapter.bookId = book.bookId;
                            chapter.bookVolumeId = volume.bookVolumeId;
                            chapter.bookChapterId = TextHelper.randomUuid();
                            // Titles pass through trimPunctuation and are then cut to their first
                            // 20 characters.
                            chapter.title = TextHelper.trimPunctuation(parsedChapter.title);
                            if (chapter.title.length() > 20) {
                                chapter.title = chapter.title.substring(0, 20);
                            }
                            chapter.content = parser.readChapterText(accessFile, parsedChapter);
                            // 2_0000 is 20000. Longer chapter text is cut to its first 20000
                            // characters, and the word count is recomputed from the cut text with
                            // countNonSpace, so a 25000-character chapter counts at most 20000.
                            if (chapter.content.length() > 2_0000) {
                                chapter.content = chapter.content.substring(0, 2_0000);
                            }
                            chapter.lastUpdateUsn = 0;
                            // 重新计算
                            chapter.wordsCount = TextHelper.countNonSpace(chapter.content);
                            chapter.createTime = book.createTime;
                            chapter.updateTime = book.createTime;
                            chapter.sort = c++ * 100;
                            chapter.status = BookChapter.STATUS_NORMAL;
                            chapter.modify = true;
                            bookChapterList.add(chapter);
                            wordsCount += chapter.wordsCount;
                        }
                        // Chapters are saved per volume as soon as that volume is built, while the
                        // volumes themselves are saved together after the loop.
                        BookChapterDao.getInstance().saveChapters(bookChapterList);
                    }
                }
                // 记录字数统计
                updateVolumeWordCount(book.bookId, wordsCount);
                // 保存卷
                BookVolumeCache.getInstance().saveVolumes(bookVolumeList);
            } catch (IOException e) {
                throw e;
            } finally {
                parser.closeFile(accessFile);
            }
        }
        // 备注
        String extra = parser.matchHeadGroup("--------------------------------------------------------------------------[\n|\r]+(\\{.*\\})[\n|\r]+--------------------------------------------------------------------------");
        if (!TextUtils.isEmpty(extra)) {
            try {
                BackupBook backupBook = JsonUtils.getInstance().getGson().fromJson(extra, BackupBook.class);
                importSettingGroups(book.bookId, backupBook.bookSetting);
            } catch (Exception e) {
                // 放弃解析
            }
        }
        return true;
    }

    /**
     * 记录字数统计
     */
    private void updateVolumeWordCount(String bookId, int wordsCount) {
        // Only a positive total reaches WriteSegmentRepository.addDuration; a zero count records
        // nothing.
        if (wordsCount > 0) {
            WriteSegmentRepository.getInstance().addDuration(bookId, wordsCount);
        }
    }

    /**
     * 比较新旧文件差异
     */
    private class DirectoryDiffCallback extends Diffs.SimpleDiff<StorageFile> {
        /**
         * Compares directory listings by the formatted modification time text only; item identity
         * is decided in Diffs.SimpleDiff.
         */
        DirectoryDiffCallback(List<StorageFile> oldList, List<StorageFile> newList) {
            super(oldList, newList);
        }

        @Override
        public boolean areContentsTheSame(int oldPos, int newPos) {
            StorageFile oldFile = getOldList(oldPos);
            StorageFile newFile = getNewList(newPos);
            return TextUtils.equals(oldFile.time, newFile.time);
        }

        /**
         * Returns a Bundle holding only the new "time" text when it changed, so the view can
         * update just that field. Returns null when the two times are equal.
         */
        @Nullable
        @Override
        public Object getChangePayload(int oldPos, int newPos) {
            Bundle bundle = new Bundle();
            StorageFile oldFile = getOldList(oldPos);
            StorageFile newFile = getNewList(newPos);
            if (!TextUtils.equals(oldFile.time, newFile.time)) {
                bundle.putString("time", newFile.time);
            }
            return bundle.isEmpty() ? null : bundle;
        }
    }
}
