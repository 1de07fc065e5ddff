/*
 * Checks ChapterParser against .txt files written into a temporary folder in a chosen charset.
 * parse() fills the header info and the volumes with their chapters, and a chapter's text is read
 * back by passing a RandomAccessFile from openAccessFile() to readChapterText. The tests cover a
 * header with title and intro, files with no volume lines, and a UTF-8 character split across a
 * read boundary.
 */
package com.weldalin.mzcz.chapter;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

/**
 * Importing a book from a .txt file: the header gives title and intro, "第…卷" lines open volumes,
 * "第…章" lines open chapters, whatever the file's encoding.
 */
public class ChapterParserTest {
    /**
     * The dash line sets the intro apart in the header of the first test's file.
     */
    private static final String RULE = "--------------------------------------------------------------------------";
    /**
     * BODY ends in CRLF, and the tests compare trimmed text, so line endings around a chapter's
     * body do not affect the result.
     */
    private static final String BODY = "这一段正文足够长，不会被当作过短的章节丢弃。\r\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The bytes are written in the named charset, so the same text reaches the parser as GBK in
     * one test and UTF-8 in the others.
     */
    private File write(String name, String text, String charset) throws Exception {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(Charset.forName(charset)));
        return file;
    }

    @Test
    public void gbkNovelSplitsIntoVolumesAndChapters() throws Exception {
        File file = write("旧稿.txt", "山河记\r\n" + RULE + "\r\n一个关于远行的故事\r\n" + RULE + "\r\n"
                + "第一卷\r\n第一章 出发\r\n" + BODY + "第二章 路上\r\n" + BODY
                + "第二卷\r\n第三章 归来\r\n" + BODY, "GBK");
        ChapterParser parser = new ChapterParser(file);
        parser.parse();

        assertEquals("山河记", parser.getInfo().getTitle());
        assertEquals("一个关于远行的故事", parser.getInfo().getContent());
        List<ParsedVolume> volumes = parser.getVolumes();
        assertEquals(2, volumes.size());
        assertEquals("第一卷", volumes.get(0).name);
        assertEquals(2, volumes.get(0).chapters.size());
        assertEquals("第二章 路上", volumes.get(0).chapters.get(1).title);
        assertEquals("第二卷", volumes.get(1).name);
        Chapter last = volumes.get(1).chapters.get(0);
        assertEquals("第三章 归来", last.title);
        // try-with-resources closes the file handle even when the assert fails.
        try (RandomAccessFile raf = parser.openAccessFile()) {
            assertEquals(BODY.trim(), parser.readChapterText(raf, last).trim());
        }
    }

    @Test
    public void chaptersWithoutVolumesGoIntoADefaultVolume() throws Exception {
        File file = write("短篇.txt", "第一章 开始\r\n" + BODY + "第二章 结束\r\n" + BODY, "UTF-8");
        ChapterParser parser = new ChapterParser(file);
        parser.parse();

        // With no header in the file, the title is expected to come from the file name without its
        // .txt extension.
        assertEquals("短篇", parser.getInfo().getTitle());
        assertEquals(1, parser.getVolumes().size());
        assertEquals("默认卷", parser.getVolumes().get(0).name);
        assertEquals(2, parser.getVolumes().get(0).chapters.size());
    }

    // a UTF-8 novel longer than one 512K read, with a character cut at the read's border: the
    // chapter after the border reads back whole (18 + 1 + 3 × 174756 bytes end one byte into a 字).
    @Test
    public void chapterAfterACharacterCutAtTheReadBorderReadsWhole() throws Exception {
        // The first line is 18 bytes, 'a' adds 1, and 174756 whole 字 add 524268, for 524287 bytes.
        // That is one below 524288, the 512K read size, so the read boundary falls one byte into
        // the next 字.
        File file = write("长篇.txt", "第一章 开始\r\na" + "字".repeat(174757) + "\r\n第二章 结束\r\n" + BODY, "UTF-8");
        ChapterParser parser = new ChapterParser(file);
        parser.parse();

        // getChapters lists chapters across all volumes, so index 1 is the second chapter.
        Chapter last = parser.getChapters().get(1);
        assertEquals("第二章 结束", last.title);
        try (RandomAccessFile raf = parser.openAccessFile()) {
            assertEquals(BODY.trim(), parser.readChapterText(raf, last).trim());
        }
    }
}
