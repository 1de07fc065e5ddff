/*
 * Creates name.txt in a directory and writes to it through a buffered writer. writeEntry writes
 * the name, a dashed separator, the content and another separator, which is the layout
 * ChapterParser.parseHeader searches for. The write methods use the writer that open creates, so
 * open must return true first.
 */
package com.weldalin.mzcz.chapter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidParameterException;

/**
 * Writes to a file.
 */
public class TextFileWriter {
    private File file;
    private String name;
    private BufferedWriter writer;

    public TextFileWriter(String name) {
        this.name = name;
    }

    /**
     * Throws for a null or unwritable existing directory, and returns false when the directory or
     * file cannot be created. FileWriter truncates an existing file.
     */
    public boolean open(File dir) throws Exception {
        if (dir == null) {
            throw new InvalidParameterException("文件不存在");
        }

        if (dir.exists() && !dir.canWrite()) {
            throw new InvalidParameterException("文件不可写入");
        }

        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        file = new File(dir, name + ".txt");
        if (!file.exists() && !file.createNewFile()) {
            return false;
        }
        writer = new BufferedWriter(new FileWriter(file));
        return true;
    }

    public File getFile() {
        return file;
    }

    public BufferedWriter getWriter() {
        return writer;
    }

    public void writeSeparator() throws IOException {
        writeSeparatorLine(true);
    }

    public void writeEntry(String content) throws IOException {
        writer.write(name);
        writeSeparator();
        writer.write(content);
        writeSeparator();
        writer.flush();
    }

    public void writeSeparatorLine(boolean doublePost) throws IOException {
        // The leading CRLF ends the current text line, so the dashed line stands alone, as the
        // header pattern requires.
        if (doublePost) writer.write("\r\n");
        writer.write("--------------------------------------------------------------------------\r\n");
        writer.flush();
    }

    public void close() throws IOException {
        // A writer that was never opened is simply skipped.
        if (writer == null) return;
        writer.flush();
        writer.close();
    }
}
