/*
 * Recursively copies a path from the app's assets into the file system. copyAssets asks the asset
 * manager to list srcPath. A non-empty listing is treated as a directory: it is created on disk
 * and each child is copied by a recursive call. Anything else is opened and streamed as a single
 * file.
 */
package com.weldalin.mzcz.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 将 assets 中的文件或目录递归复制到目标路径
 */

public class AssetCopier {
    public static void copyAssets(Context context, String srcPath, String destPath) throws IOException {
        String[] list = context.getAssets().list(srcPath);
        if(list!=null && list.length>0) {//如果是目录
            File file = new File(destPath);
            if(!file.exists()) file.mkdirs();
            for(String path : list){
                String newSrcPath;
                String newDestPath;
                // An empty srcPath means the assets root, so children are named without a leading
                // separator; under "fonts" the entry "a.ttf" becomes "fonts/a.ttf".
                if (srcPath.equals("")) {
                    newSrcPath = path;
                    newDestPath = destPath + File.separator + path;
                } else {
                    newSrcPath = srcPath + File.separator + path;
                    newDestPath = destPath + File.separator + path;
                }
                copyAssets(context, newSrcPath, newDestPath);
            }
        } else {
            File file = new File(destPath);
            try (InputStream is = context.getAssets().open(srcPath);
                 FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
            }
        }
    }
}
