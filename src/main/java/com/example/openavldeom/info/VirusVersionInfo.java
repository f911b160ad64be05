/*
 * Holds the virus-library part of an update check, its version and its size formatted by
 * convertFileSize, and renders them as a labelled multi-line string.
 */
package com.example.openavldeom.info;

import com.avl.engine.AVLCheckUpdate;

public class VirusVersionInfo extends BaseInfo{
    private String virusVersion;
    private String virusSize;

    //解析输入checkUpdate
    @Override
    public void analyInfo(AVLCheckUpdate checkUpdate)
    {
        // A null checkUpdate throws NullPointerException here.
        isCheckUpdate = (checkUpdate.virusLib_update == 1);
        virusVersion = checkUpdate.virusLib_version;
        virusSize = convertFileSize(checkUpdate.virusLib_size);
    }

  //创建string类型的更新信息
    @Override
    public String toString(){
     return "病毒库是否需要更新: " + String.valueOf(true) + " \n" + "病毒库大小(MB): "
             + virusSize + " \n" + "病毒库版本: " + virusVersion;
    }
}
