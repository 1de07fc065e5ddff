package com.weldalin.mzcz.base;

import c.e.b.a.a.c_2;
import c.e.b.a.a.e_2;
import c.e.b.a.a.l;

import com.weldalin.mzcz.account.SessionManager;

/**
 * 处理 "app" 下的指令
 */
public class SelfCommandHandler implements l {

    @Override
    public String getName() {
        // Only commands under the "app" name are routed here.
        return "app";
    }

    @Override
    public boolean a(c_2 command) {
        // "self" replies with the current nickname; any other op gets an error reply. The command
        // is always reported as handled.
        String op = command.e();
        switch (op) {
            case "self": {
                c_2.b(command.f(), e_2.i()
                    .a("self", SessionManager.getSelf().nickname));
                break;
            }
            default: {
                c_2.b(command.f(), e_2.c("无效操作"));
            }
        }
        return true;
    }
}
