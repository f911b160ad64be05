/*
 * Holds the engine part of an update check, its version and its size formatted by convertFileSize,
 * and renders them as a labelled multi-line string.
 */
package com.example.openavldeom.info;

import com.avl.engine.AVLCheckUpdate;

public class EngineVersionInfo extends BaseInfo{
    private String engineVersion;
    private String engineSize;
    
    //解析输入checkUpdate
    @Override
    public void analyInfo(AVLCheckUpdate checkUpdate)
    {
        // A null checkUpdate throws NullPointerException here.
        isCheckUpdate = (checkUpdate.engine_update == 1);
        engineVersion = checkUpdate.engine_version;
        engineSize = convertFileSize(checkUpdate.engine_size);
    }
    
    //创建string类型的更新信息
    @Override
    public String toString(){
        return "引擎是否需要更新: " + String.valueOf(true) + " \n" + "引擎大小(MB): " + engineSize + " \n" + "引擎版本: " + engineVersion;
    }
}
