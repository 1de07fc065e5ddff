/*
 * Splits a text novel into volumes and chapters by byte offset. The constructor detects the
 * charset once and fills BookInfo from the file name, size and modification time. parse() decodes
 * the first 512K chunk, reads an optional title header, and picks the first volume pattern and the
 * first chapter pattern that match there. It then rescans the whole file chunk by chunk with each
 * pattern to record byte ranges, and finally groups chapters into volumes by start offset.
 * getVolumes and getChapters return null until parse() has run. readChapterText reads one range
 * through a RandomAccessFile from openAccessFile.
 */
package com.weldalin.mzcz.chapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.security.InvalidParameterException;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将文本文件按卷和章节解析
 */
public class ChapterParser {
    // 缓存大小 512K=524288byte(B)
    private static final int BUFFER_SIZE = 0x80000;

    /**
     * Tried in order against the head chunk only, and the first pattern that matches is used for
     * the whole file. Group 1 is the volume name; the first pattern leaves out a chapter title
     * that follows on the same line.
     */
    private static final String[] VOLUME_PATTERNS = {
            // 卷名后同一行跟有章节标题
            "^(第[0-9零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]{1,10}卷.*)第.+[卷章节回集篇].*$",
            // 整行仅为卷名
            "^(第[0-9零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]{1,10}卷)$"
    };

    /**
     * Group 1 is the heading from "第" onward. Group 0 is the whole line, including up to 15
     * leading characters, and its byte length is later skipped at each chapter's start.
     */
    private static final String[] CHAPTER_PATTERNS = {
            // 行首至多15个字符后,以"第"开头,中间是数字,以"章|节|回|集|篇"结尾
            "^.{0,15}(第[0-9零一二两三四五六七八九十百千万壹贰叁肆伍陆柒捌玖拾佰仟]{1,10}[章节回集篇].*)$",
    };

    /**
     * 书名
     */
    private BookInfo info;

    private File file;
    private String charset;

    private List<ParsedVolume> volumes;
    private List<Chapter> chapters;

    /**
     * Rejects a missing or empty file. The charset detected here is used for every later decode
     * and byte-length calculation.
     */
    public ChapterParser(File file) {
        if (file == null || !file.exists()) {
            throw new InvalidParameterException("文件不存在");
        }
        if (file.length() == 0) {
            throw new InvalidParameterException("文件大小为0");
        }
        this.file = file;
        this.charset = CharsetDetector.detect(file);

        readFileInfo();
    }

    private void parseHeader(String text) {
        // Expects a title line of 1 to 20 characters, a dashed line, one content line and a
        // closing dashed line, which is the layout TextFileWriter.writeEntry produces. Without
        // DOTALL, "(.*)" cannot span line breaks.
        Pattern pattern = Pattern.compile(
                "^(.{1,20})" +
                        "[\n|\r]+--------------------------------------------------------------------------[\n|\r]+" +
                        "(.*)" +
                        "[\n|\r]+--------------------------------------------------------------------------$", Pattern.MULTILINE
        );
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            info.setTitle(matcher.group(1));
            info.setContent(matcher.group(2));
        }
    }

    /** @noinspection CallToSystemGC*/
    private void releaseMemory() {
        System.gc();
        System.runFinalization();
    }

    /**
     * Reads the file basic information.
     */
    private void readFileInfo() {
        info = new BookInfo();
        // 书名取文件名(不带后缀)
        info.setTitle(file.getName().indexOf(".") < 0 ? file.getName() : file.getName().substring(0, file.getName().indexOf(".")));
        info.setLastModified(file.lastModified());
        info.setFileSize(file.length());
    }

    // ---------- Match ----------

    public String matchHeadGroup(String pattern) {
        // Decodes only the first chunk. Returns group 1 of the first multiline match, or null when
        // nothing matches or reading fails.
        FileInputStream in = null;
        try {
            byte[] heap = new byte[BUFFER_SIZE];
            in = new FileInputStream(file);
            int headSize = in.read(heap, 0, heap.length);
            String text = new String(heap, 0, headSize, charset);
            Matcher matcher = Pattern.compile(pattern, Pattern.MULTILINE).matcher(text);
            if (matcher.find()) {
                return matcher.group(1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public List<ParsedVolume> getVolumes() {
        return volumes;
    }

    public RandomAccessFile openAccessFile() throws FileNotFoundException {
        return new RandomAccessFile(file, "r");
    }

    /**
     * 可耗时操作 ，建议在子线程中执行
     */
    public boolean parse() throws IOException {
        RandomAccessFile randomFile = new RandomAccessFile(file, "r");
        try {
        byte[] heap = new byte[BUFFER_SIZE];
        int headSize = randomFile.read(heap, 0, heap.length);
        String headString = new String(heap, 0, headSize, charset);

        // Step 1: 解析标题、内容等
        parseHeader(headString);

        // Step 2: 匹配到第一个卷标题

        Pattern pattern = null;
        long headSize2 = -1;
        for (String p : VOLUME_PATTERNS) {
            Pattern candidate = Pattern.compile(p, Pattern.MULTILINE);
            Matcher matcher = candidate.matcher(headString);
            if (matcher.find()) {
                // Byte length of the text before the first heading. For example, 100 bytes of
                // preamble gives 100, which is later added to the first entry's start.
                headSize2 = headString.substring(0, matcher.start()).getBytes(charset).length;
                pattern = candidate;
                break;
            }
        }

        // Step 3: 扫描卷列表
        randomFile.seek(0);
        // seek(0) is needed because reading the head moved the file pointer. The scan has to count
        // bytes from the file start.
        parseVolumes(pattern, randomFile, headSize2);

        // Step 4: 匹配到第一个章节做标题
        pattern = null;
        headSize2 = -1;
        for (String p : CHAPTER_PATTERNS) {
            Pattern candidate = Pattern.compile(p, Pattern.MULTILINE);
            Matcher matcher = candidate.matcher(headString);
            if (matcher.find()) {
                headSize2 = headString.substring(0, matcher.start()).getBytes(charset).length;
                pattern = candidate;
                break;
            }
        }

        // Step 5: 扫描章节列表
        randomFile.seek(0);
        parseChapters(pattern, randomFile, headSize2);

        } finally {
            // Closes the file even if a scan throws. The grouping below uses only the in-memory
            // lists.
            CharsetDetector.close(randomFile);
        }

        // Step 6: 将默认卷与章节分组
        //  没有找到卷但是找到章节，则生成一个默认的卷信息
        if (!chapters.isEmpty() && volumes.isEmpty()) {
            // The default volume spans from the first chapter's start to the last chapter's end,
            // so every chapter falls inside it.
            long start = chapters.get(0).start;
            long end = chapters.get(chapters.size() - 1).end;
            volumes.add(new ParsedVolume("默认卷", start, end));
        }

        // A chapter whose start lies outside every volume range joins no volume but stays in the
        // chapter list.
        for (Chapter chapter : chapters) {
            for (ParsedVolume volume : volumes) {
                // A chapter joins the volume it starts in, and ends where that volume ends (the
                // last chapter of a volume would otherwise run over the next volume's heading).
                // A volume with no chapters keeps chapters null.
                if (chapter.start >= volume.start && chapter.start < volume.end) {
                    chapter.end = Math.min(chapter.end, volume.end);
                    if (volume.chapters == null) {
                        volume.chapters = new LinkedList<>();
                    }
                    volume.chapters.add(chapter);
                }
            }
        }
        return true;
    }

    /**
     * @return 章节列表
     */
    public List<Chapter> getChapters() {
        return chapters;
    }

    /**
     * 可耗时操作 ，建议在子线程中执行
     * <p>
     * 扫描卷列表，上一卷尾等于下一卷头
     */
    private void parseVolumes(Pattern pattern, RandomAccessFile raf, long headSize) throws IOException {
        // The list is replaced on each call, so a null pattern leaves it empty rather than null.
        volumes = new LinkedList<>();
        if (pattern == null) {
            // 没有卷标题则不做匹配卷操作
            return;
        }
        byte[] heap = new byte[BUFFER_SIZE];
        int readSize = 0;   // number of real readed bytes
        long bookSize = 0;  // 已读取的字节数
        int readCount = 0;  // 读取次数
        int start;

        while ((readSize = raf.read(heap, 0, heap.length)) > 0) {
            readCount++;
            // Trimming a cut character keeps bookSize equal to the bytes actually decoded, so
            // offsets in the next chunk stay exact.
            readSize = wholeCharBytes(heap, readSize, raf);
            String text = new String(heap, 0, readSize, charset);
            Matcher matcher = pattern.matcher(text);

            int tmpOfs = 0;
            while (matcher.find()) {
                start = matcher.start();
                if (volumes.isEmpty()) {
                    // 小说第一部分
                    volumes.add(new ParsedVolume(matcher.group(1), 0));
                } else {
                    // tmp runs from the previous match to this one. In the first match of a chunk,
                    // tmp runs from the chunk start and extends a volume whose end was set to
                    // bookSize.
                    String tmp = text.substring(tmpOfs, start);
                    int tmpLen = tmp.getBytes(charset).length;
                    ParsedVolume lastVolume = volumes.get(volumes.size() - 1);
                    lastVolume.end = lastVolume.end + tmpLen;   // 收尾上一卷

                    // 检查是否重复匹配
                    String matchedVolumeName = matcher.group(1);
                    // A heading with the same name as the previous volume does not open a new
                    // volume. Its text is added to that volume, and tmpOfs still advances past it.
                    if (!lastVolume.name.equals(matchedVolumeName)) {
                        volumes.add(new ParsedVolume(matchedVolumeName, lastVolume.end, lastVolume.end));
                    }
                    tmpOfs += tmp.length();
                }
            }
            bookSize += readSize;
            // The last volume provisionally ends at the bytes read so far. The next chunk's first
            // match extends it from there.
            volumes.get(volumes.size() - 1).end = bookSize;
            // 定期释放内存
            if ((readCount % 15) == 0) {
                releaseMemory();
            }
        }

        if (!volumes.isEmpty()) {
            volumes.get(0).start += headSize; // 第一卷添加上头部大小
        }
        releaseMemory();
    }

    public BookInfo getInfo() {
        return info;
    }

    /**
     * A multibyte character cut at the end of a chunk is left for the next chunk: returns how many
     * of the size bytes read hold whole characters and moves raf back before the rest. At the end
     * of the file every byte read counts.
     */
    private int wholeCharBytes(byte[] heap, int size, RandomAccessFile raf) throws IOException {
        // On the last chunk there is nothing to continue, so all bytes count.
        if (raf.getFilePointer() >= raf.length()) {
            return size;
        }
        ByteBuffer bytes = ByteBuffer.wrap(heap, 0, size);
        // With endOfInput false, the decoder stops before an incomplete trailing sequence and
        // leaves those bytes unconsumed. For example, a chunk ending in 2 of 3 UTF-8 bytes leaves
        // remaining at 2, so the pointer moves back 2 and size-2 is returned.
        Charset.forName(charset).newDecoder()
                .onMalformedInput(CodingErrorAction.REPLACE)
                .onUnmappableCharacter(CodingErrorAction.REPLACE)
                .decode(bytes, CharBuffer.allocate(size), false);
        raf.seek(raf.getFilePointer() - bytes.remaining());
        return bytes.position();
    }

    public String readChapterText(RandomAccessFile raf, Chapter chapter) throws IOException {
        raf.seek(chapter.start);
        // The range is cast to int and read into one array. The decoded text has its leading and
        // trailing line breaks stripped.
        int size = (int) (chapter.end - chapter.start);
        byte[] bytes = new byte[size];
        raf.read(bytes, 0, size);
        String content = new String(bytes, charset);

        return TextUtils2.trimNewlines(content);
    }

    public void closeFile(RandomAccessFile raf) {
        CharsetDetector.close(raf);
    }

    /**
     * 可耗时操作 ，建议在子线程中执行
     * <p>
     * 扫描章节列表，过短的章节会被丢弃
     */
    private void parseChapters(Pattern pattern, RandomAccessFile raf, long headSize) throws IOException {
        // Same chunked scan as parseVolumes, but matches short chapters and keeps byte offsets per
        // chapter.
        chapters = new LinkedList<>();
        if (pattern == null) {
            // 取不到章节标题则不做匹配章节操作
            return;
        }

        byte[] heap = new byte[BUFFER_SIZE];
        int byteSize = 0;   // 当前读操作读到的字节数
        long bookSize = 0;  // 已读取的字节数
        int readCount = 0;  // 读取次数
        int start;

        while ((byteSize = raf.read(heap, 0, heap.length)) > 0) {
            readCount++;
            byteSize = wholeCharBytes(heap, byteSize, raf);
            String text = new String(heap, 0, byteSize, charset);
            Matcher matcher = pattern.matcher(text);

            int tmpOfs = 0;
            while (matcher.find()) {
                start = matcher.start();

                if (chapters.isEmpty()) {
                    // 小说第一部分(多適用於序、楔子)
                    Chapter chapter = new Chapter(matcher.group(1), matcher.group(0), 0);
                    chapters.add(chapter);
                } else {
                    String tmp = text.substring(tmpOfs, start);
                    int tmpLen = tmp.getBytes(charset).length;
                    Chapter lastChapter = chapters.get(chapters.size() - 1);   // 取最后一个章节
                    // tmpOfs of 0 means this is the chunk's first match. The previous chapter then
                    // began in an earlier chunk, so its end, set to bookSize, is extended.
                    // Otherwise the previous chapter began in this chunk at tmpOfs, so its end is
                    // recomputed from its start.
                    if (tmpOfs == 0) {
                        // 累加到上一章节的结尾
                        lastChapter.end += tmpLen;
                    } else {
                        // 按上一章的起点重新计算结尾
                        lastChapter.end = lastChapter.start + tmpLen;
                    }
                    // 章节内容小于30字节则丢弃
                    if (lastChapter.end - lastChapter.start < 30) {
                        // A chapter shorter than 30 bytes, such as a heading line followed
                        // directly by another heading, is dropped. The next chapter starts where
                        // the dropped one ended.
                        chapters.remove(lastChapter);
                    }

                    // For now the new chapter starts at the heading's own offset. The heading
                    // bytes are skipped after the scan.
                    Chapter chapter = new Chapter(matcher.group(1), matcher.group(0), lastChapter.end);
                    chapters.add(chapter);
                    tmpOfs += tmp.length();
                }
            }
            bookSize += byteSize;
            // 更新到最后一个章节的
            chapters.get(chapters.size() - 1).end = bookSize;
            // 定期释放内存
            if ((readCount % 15) == 0) {
                releaseMemory();
            }
        }

        for (int i = 0; i < chapters.size(); i++) {
            Chapter cp = chapters.get(i);
            if (i == 0) {
                cp.start += headSize; // 第一章添加上头部大小
            }
            // Moves each start past its heading line so the chapter text excludes it. In UTF-8,
            // "第1章 开始" adds 3+1+3+1+6 = 14 bytes.
            cp.start += cp.heading.getBytes(charset).length;
        }
        releaseMemory();
    }
}
