/*
 * Registers a CC component named "spelling" whose "start" action opens SpellingActivity and sends
 * a success result; every other action name gets an error result. onCall returns true in both
 * cases, after the result has been sent.
 */
package com.weldalin.mzcz.spelling;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.CCUtil;
import com.billy.cc.core.component.IComponent;

/**
 * 咒语指令
 */
public class SpellingCommand implements IComponent {
    @Override public String getName() {
        return "spelling";
    }

    @Override public boolean onCall(CC spelling) {
        switch (spelling.getActionName()) {
            case "start":
                CCUtil.navigateTo(spelling, SpellingActivity.class);
                CC.sendCCResult(spelling.getCallId(), CCResult.success());
                break;
            default:
                CC.sendCCResult(spelling.getCallId(), CCResult.error("无效操作"));
        }
        return true;
    }
}
