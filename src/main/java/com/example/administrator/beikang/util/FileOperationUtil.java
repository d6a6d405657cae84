/*
 * Reports whether a path names an existing file or directory; null and empty paths are treated as
 * absent without touching the file system.
 */
package com.example.administrator.beikang.util;

import java.io.File;

/**
 * 文件操作工具
 */
public class FileOperationUtil {

    /**
     * 该路径的文件是否存在
     */
    public static boolean isFileExist(String path) {
        return path != null && path.length() != 0 && new File(path).exists();
    }
}
