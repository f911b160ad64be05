/*
 * Combines engine and virus-library update details from one AVLCheckUpdate into a single message.
 * analyInfo must run before toString, since toString reads the stored check result and both detail
 * objects. Engine updates take precedence over virus-library updates, and the localized no_update
 * string is used when neither flag is 1.
 */
package com.example.openavldeom.info;

import android.content.Context;

import com.avl.engine.AVLCheckUpdate;
import com.example.openavldeom.utils.AVLR;

public class CheckInfoUnit extends BaseInfo{
    private static final String ERROR_CHECKUPDATE_IS_NULL = "ERROR_CHECKUPDATE_IS_NULL";
    private AVLCheckUpdate checkUpdate;
    public EngineVersionInfo engineVersionInfo;
    public VirusVersionInfo virusVersionInfo;
    private Context context;
    
    public CheckInfoUnit(Context context){
        this.context = context;
    }
    
    //解析输入checkUpdate
    @Override
    public void analyInfo(AVLCheckUpdate checkUpdate){
        // Kept for toString, which rechecks both flags on every call.
        this.checkUpdate = checkUpdate;
        engineVersionInfo = new EngineVersionInfo();
        engineVersionInfo.analyInfo(checkUpdate);
        virusVersionInfo = new VirusVersionInfo();
        virusVersionInfo.analyInfo(checkUpdate);
    }
    
    //判断引擎是否需要升级
    private boolean isEngineNeedUpdate(AVLCheckUpdate checkUpdate) {
        // Throws with a fixed message, which is what toString hits if analyInfo was never called.
        if (checkUpdate == null) {
            throw new NullPointerException(ERROR_CHECKUPDATE_IS_NULL);
        }

        return checkUpdate.engine_update == 1;
    }
    
    //判断病毒库是否需要升级
    private boolean isVirusNeedUpdate(AVLCheckUpdate checkUpdate) {
        if (checkUpdate == null) {
            throw new NullPointerException(ERROR_CHECKUPDATE_IS_NULL);
        }

        return checkUpdate.virusLib_update == 1;
    }

    //创建string类型的更新信息
    @Override
    public String toString() {
        String text;
        // Only one message is returned: when both flags are 1, the virus-library details are not
        // shown.
        if (isEngineNeedUpdate(checkUpdate)) {
            text = engineVersionInfo.toString();
        } else if (isVirusNeedUpdate(checkUpdate)) {
            text = virusVersionInfo.toString();
        } else {
            // Resolved by resource name at call time, so the stored context must still be usable.
            text = AVLR.string(context, "no_update");
        }
        return text;
    }
}
