/*
 * Base for update-info holders that fill themselves from an AVLCheckUpdate result and render it as
 * text, plus a shared byte-count formatter.
 */
package com.example.openavldeom.info;

import com.avl.engine.AVLCheckUpdate;

public abstract class BaseInfo{
    
    /**
     * Subclasses set this in analyInfo when their matching update flag equals 1.
     */
    public boolean isCheckUpdate = false;

    /**
     * Picks the largest unit the size reaches; e.g. 157286400 bytes is 150 MB, above 100 so
     * printed "150 MB", while 1536 bytes prints "1.5 KB".
     */
    protected static String convertFileSize(long size) {
        String text;
        long kb = 1024;
        long mb = (kb * 1024);
        long gb = (mb * 1024);

        if (size >= gb) {
            text = String.format("%.1f GB", (float) size / gb);
        } else if (size >= mb) {
            float f = (float) size / mb;
            text = String.format(f > 100 ? "%.0f MB" : "%.1f MB", f);
        } else if (size >= kb) {
            float f = (float) size / kb;
            text = String.format(f > 100 ? "%.0f KB" : "%.1f KB", f);
        } else {
            text = String.format("%d B", size);
        }
        return text;
    }
    
    //解析输入checkUpdate
    public abstract void analyInfo(AVLCheckUpdate checkUpdate);

    //抽象方法，创建字符串
    public abstract String toString();
}
