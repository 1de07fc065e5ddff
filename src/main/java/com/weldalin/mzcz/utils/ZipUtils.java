package com.weldalin.mzcz.utils;

import android.text.TextUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.lingala.zip4j.exception.ZipException;

/**
 * 压缩包（Zip）处理工具类
 */
public class ZipUtils {

    /**
     * 解压压缩文件到压缩文件所在目录
     */
    public static File[] extractZip(String zipPath, String password)
            throws ZipException {
        File file = new File(zipPath);
        // Extracts into the directory that holds the archive.
        return ZipUtils.extractZipEntries(file, file.getParentFile().getAbsolutePath(), password);
    }

    /**
     *
     * 解压压缩文件
     */
    public static File[] extractZip(String zipPath, String strDstDirect, String password)
            throws ZipException {
        File file = new File(zipPath);
        return ZipUtils.extractZipEntries(file, strDstDirect, password);
    }

    /**
     * 解压压缩文件
     *
     * @return 解压出的文件（不含目录）
     */
    public static File[] extractZipEntries(File file, String strDstDirect, String password)
            throws ZipException {
        // Throws before anything is extracted when the check below fails.
        ZipFile zipFile = new ZipFile(file);
        zipFile.setFileNameCharset("GBK");
        if (!zipFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }

        File parentDirect = new File(strDstDirect);
        if (parentDirect.isDirectory()
                && !parentDirect.exists()) {
            parentDirect.mkdir();
        }

        if (zipFile.isEncrypted()) {
            zipFile.setPassword(password.toCharArray());
        }
        zipFile.extractAll(strDstDirect);
        // The result is built from the target directory plus each entry name, not read back from
        // disk. Entries for which isDirectory() is true are left out.
        List<FileHeader> headerList = zipFile.getFileHeaders();
        List<File> extractedFileList = new ArrayList<>();
        for (FileHeader fileHeader : headerList) {
            if(!fileHeader.isDirectory()){
                File extractedFile = new File(parentDirect,fileHeader.getFileName());
                extractedFileList.add(extractedFile);
            }
        }
        File[] extractedFiles = new File[extractedFileList.size()];
        extractedFileList.toArray(extractedFiles);
        return extractedFiles;
    }

    /**
     * @param filePath 目标文件路径
     */
    public static String zipFile(String filePath) {
        return zipFile(filePath, null);
    }

    /**
     * @param filePath 目标文件路径
     * @param password 密码
     */
    public static String zipFile(String filePath, String password) {
        return zipFile(filePath, null, password);
    }

    /**
     * @param filePath 目标文件路径
     * @param savePath 压缩文件保存路径
     * @param password 密码
     */
    public static String zipFile(String filePath, String savePath, String password) {
        // Always keeps the source directory name as the root folder inside the archive.
        return compressPath(filePath, savePath, true, password);
    }

    /**
     *
     * @param sourcePath : 需要压缩的源路径名称
     * @param savePath : 压缩文件保存目录
     * @param includeRootDir : 压缩文件中是否包含源路径目录名称（在源路径以子目录和文件形式存在的情况下有效）
     * @param password : 压缩文件的密码
     * @return 压缩文件路径，失败时为 null
     */
    public static String compressPath(String sourcePath,
                                      String savePath,
                                      boolean includeRootDir,
                                      String password) {
        // Returns the archive path. Returns null when an existing archive cannot be deleted or
        // when compression throws ZipException.
        File sourceFile = new File(sourcePath);
        savePath = resolveZipPath(sourceFile, savePath);
        ZipParameters zipParameters = new ZipParameters();
        zipParameters.setCompressionMethod(8);
        zipParameters.setCompressionLevel(5);

        // 设置压缩密码
        if (!TextUtils.isEmpty(password)) {
            zipParameters.setEncryptFiles(true);
            zipParameters.setEncryptionMethod(0);
            zipParameters.setPassword(password.toCharArray());
        }

        try {
            File zipFile = new File(savePath);
            // A file already at the target path must be deleted first. If deletion fails, nothing
            // is written and null is returned.
            if (zipFile.exists()) {
                // 删除已存在的目标压缩文件
                boolean deleteSucc = zipFile.delete();
                if (!deleteSucc) {
                    return null;
                }
            }
            ZipFile zip = new ZipFile(zipFile);
            if (sourceFile.isDirectory()) {
                // Without the root directory, only the direct children of sourcePath are added.
                if (!includeRootDir) {
                    // 不包含根目录, 添加目录中的文件
                    File[] files = sourceFile.listFiles();
                    ArrayList<File> filesToAdd = new ArrayList<File>();
                    Collections.addAll(filesToAdd, files);
                    zip.addFiles(filesToAdd, zipParameters);
                } else {
                    // 包含根目录
                    zip.addFolder(sourceFile, zipParameters);
                }
            } else {
                // 压缩单个文件
                zip.addFile(sourceFile, zipParameters);
            }
            return savePath;
        } catch (ZipException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Output always ends in .icz. With an empty savePath, directory "/x/book" gives "/x/book.icz"
     * and file "/x/a.tar.gz" gives "/x/a.tar.icz". A savePath ending in the separator is treated
     * as a directory, so "/out/" with "a.txt" gives "/out/a.icz". Any other savePath is used
     * unchanged.
     */
    private static String resolveZipPath(File sourceFile, String savePath) {
        if (TextUtils.isEmpty(savePath)) {
            if (sourceFile.isDirectory()) {
                savePath = sourceFile.getParent() + File.separator + sourceFile.getName() + ".icz";
            } else {
                String fileNameNoEx = stripExtension(sourceFile.getName());
                savePath = sourceFile.getParent() + File.separator + fileNameNoEx + ".icz";
            }
        } else {
            ensureParentDir(savePath);
            if (savePath.endsWith(File.separator)) {
                String fileName = "";
                if (sourceFile.isDirectory()) {
                    fileName = sourceFile.getName();
                } else {
                    fileName = stripExtension(sourceFile.getName());
                }
                savePath += fileName + ".icz";
            }
        }
        return savePath;
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf(".");
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * A trailing separator names the directory itself. Otherwise everything before the last
     * separator is taken, so "/out/a.icz" creates "/out".
     */
    private static void ensureParentDir(String savePath) {
        File parentDir;
        if (savePath.endsWith(File.separator)) {
            parentDir = new File(savePath);
        } else {
            int sep = savePath.lastIndexOf(File.separator);
            String path = sep < 0 ? "." : savePath.substring(0, sep);
            parentDir = new File(path);
        }
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }
}
