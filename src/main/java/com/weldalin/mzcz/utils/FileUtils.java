/*
 * Static file helpers for reading and writing text, copying, deleting, measuring and formatting
 * sizes, plus paths and temp files in the cache directory from AppStorage. The write helpers go
 * through writeStringToFile, the size formatters through formatSizeWithUnit, and fileExists
 * through getPathInCache. Failures are reported differently per method: some throw IOException,
 * some return false, null or 0, and some only print the stack trace.
 */
package com.weldalin.mzcz.utils;

import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.account.AppStorage;
import com.weldalin.mzcz.chapter.CharsetDetector;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;

/**
 * 文件操作工具
 */

public class FileUtils {
    public enum FileType{
        IMG, AUDIO, VIDEO, FILE
    }

    /**
     * 将字符串写入文件
     */
    public static File writeFile(File file, String name, String text) throws IOException {
        // name is resolved inside file, so file is the parent directory.
        return FileUtils.writeStringToFile( new File(file, name), text ) ;
    }

    public static File writeTextFile(File file, String name, String text) throws IOException {
        return writeFile(file, name + ".txt", text);
    }

    /**
     * 删除目录下的所有文件
     */
    public static boolean clearDirectory(File dir) {
        // Only direct children are deleted. A non-empty subdirectory fails to delete and makes the
        // result false, while the remaining entries are still tried; a missing or unreadable
        // directory returns true.
        boolean success = true;
        File[] files = dir.listFiles();
        if (files == null) {
            return success;
        }
        for (File f : files) {
            if (! f.delete()) {
                success = false;
            }
        }
        return success;
    }

    /**
     * 获取目录下所有文件(含子目录)的大小
     */
    public static long getDirectorySize(File dir) {
        // Sums file lengths recursively; any exception is printed and the total reached so far is
        // returned.
        long size = 0;
        try {
            File[] flist = dir.listFiles();
            if (flist != null) {
                for (File f : flist) {
                    if (f.isDirectory()) {
                        // 递归
                        size = size + getDirectorySize(f);
                    } else {
                        size = size + f.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getImageFormat(File file){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no bitmap is allocated; an outMimeType of "image/png"
        // yields "png", and an undecodable file yields null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outMimeType == null) {
            return null;
        }
        return options.outMimeType.split("/")[1];
    }

    public static String readFileText(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader( new FileReader(file) );
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets a '\n', so line endings are normalised and
                // the result ends with a newline when the file is non-empty.
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    public static String readFileTextWithCharset(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The charset comes from CharsetDetector rather than the platform default.
        String charset = CharsetDetector.detect(file);
        BufferedReader reader = new BufferedReader( new InputStreamReader(new FileInputStream(file), charset) );
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    public static File ensureDirectory(File dir) {
        if (!dir.exists()) {
            // Only the last path level is created; the directory is returned either way.
            dir.mkdir();
        }
        return dir;
    }

    public static File writeStringToFile(File file, String text) throws IOException {
        // A directory at the target path is deleted first, which succeeds only when it is empty.
        if (file.isDirectory()) {
            file.delete();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        // FileWriter truncates existing content and encodes with the platform default charset.
        BufferedWriter writer = new BufferedWriter( new FileWriter(file) );
        try {
            writer.write(text);
            writer.flush();
        } finally {
            writer.close();
        }
        return file;
    }

    public static boolean deleteFile(File file) {
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * @return 返回0说明获取失败
     */
    public static long getFileLength(String path) {
        // Returns 0 for a missing path, a directory or an empty file alike.
        long length = 0;
        File file = new File(path);
        //判断文件是否存在
        if (file.exists()) {
            //判断是否为文件
            if (file.isFile()) {
                length = file.length();
            }
        }
        return length;
    }

    /**
     * 检查文件
     */
    public static boolean fileExists(String url) {
        url = getPathInCache(url);
        return new File(url).exists();
    }

    /**
     * 以 K 为单位的大小格式化为带单位的字符串
     */
    public static String formatSizeWithUnit(double value, int scale) {
        // value is in kilobytes; each step divides by 1024 and rounds half up to scale places, so
        // at scale 2, 1.5 gives "1.50K" and 3072 gives "3.00M".
        if (value < 1) {
            return "0K";
        }
        double megaBytes = value / 1024;
        if (megaBytes < 1) {
            BigDecimal bg = new BigDecimal( Double.toString(value) );
            return bg.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaBytes = megaBytes / 1024;
        if (gigaBytes < 1) {
            BigDecimal bg = new BigDecimal( Double.toString(megaBytes) );
            return bg.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        double teraBytes = gigaBytes / 1024;
        if (teraBytes < 1) {
            BigDecimal bg = new BigDecimal( Double.toString(gigaBytes) );
            return bg.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        BigDecimal bg = new BigDecimal(teraBytes);
        return bg.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    /**
     * 删除目录下的所有内容(含子目录)，不删除目录本身
     */
    public static boolean deleteDirectory(File dir) {
        return deleteDirectory(dir, false);
    }

    public static boolean deleteDirectory(File dir, boolean deleteSelf) {
        boolean success = true;
        if (dir != null && dir.isDirectory()) {
            // Stops at the first entry that cannot be deleted and returns false, leaving the rest
            // in place.
            for (File f : dir.listFiles()) {
                if (f.isDirectory()) {
                    if (!deleteDirectory(f, true)) {
                        return false;
                    }
                } else if (!f.delete()) {
                    return false;
                }
            }
            // deleteSelf is false only for the top-level call through the one-argument overload,
            // so the given directory survives while nested ones are removed.
            if (deleteSelf && !dir.delete()) {
                success = false;
            }
        }
        return success;
    }

    public static String formatSize(double value) {
        return formatSize(value, 2);
    }

    public static String formatSize(double value, int scale) {
        // Converts bytes to kilobytes first: 1536 bytes becomes 1.5, then "1.50K".
        return formatSizeWithUnit(value / 1024, scale);
    }

    public static boolean copyFile(File srcFile, File destFile) {
        FileInputStream in = null;
        FileOutputStream out = null;
        // result turns true only after the whole stream is copied; on IOException false is
        // returned and both streams are still closed.
        boolean result = false;
        try {
            in = new FileInputStream(srcFile);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static File createTempFile(FileType type) {
        try {
            // The prefix is the enum name, such as "IMG", and a null suffix gives ".tmp". The file
            // is removed when the VM exits, and null is returned if creation fails.
            File file = File.createTempFile(type.toString(), null, AppStorage.getCacheDir2());
            file.deleteOnExit();
            return file;
        } catch (IOException e) {
            return null;
        }
    }

	public static String getPathInCache(String fileName) {
        return AppStorage.getCacheDir2() + File.separator + fileName;
	}

    /**
     * @param destPath (包含目标文件名)
     * @throws IOException
     */
    public static void copyFileChannel(@NonNull String srcPath, @NonNull String destPath) throws IOException {
        // Paths equal ignoring case return at once, so a file is never truncated by copying it
        // onto itself.
        if(srcPath.equalsIgnoreCase(destPath)) return;

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(new File(srcPath)).getChannel();
            outChannel = new FileOutputStream(new File(destPath)).getChannel();
            // transferTo copies the whole source, from offset 0 to its size, directly between the
            // channels.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inChannel.close();
        } finally {
            // 关闭管道
            if(inChannel != null) inChannel.close();
            if(outChannel != null) outChannel.close();
        }
    }
}
