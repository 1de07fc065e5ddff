/*
 * CC component registered under the name "app". Action "self" replies with the current session
 * user's nickname under key "self", and any other action gets an error result. onCall sends the
 * result itself and returns true.
 */
package com.weldalin.mzcz.base;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.weldalin.mzcz.account.SessionManager;

/**
 * 处理 "app" 下的指令
 */
public class SelfCommandHandler implements IComponent {

    @Override
    public String getName() {
        return "app";
    }

    @Override
    public boolean onCall(CC command) {
        String op = command.getActionName();
        switch (op) {
            case "self": {
                CC.sendCCResult(command.getCallId(), CCResult.success()
                    .addData("self", SessionManager.getSelf().nickname));
                break;
            }
            default: {
                CC.sendCCResult(command.getCallId(), CCResult.error("无效操作"));
            }
        }
        return true;
    }
}
