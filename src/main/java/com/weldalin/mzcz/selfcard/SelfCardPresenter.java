/*
 * Builds the card for the current user on a background thread and hands it to the view, or hands
 * over a null card with the exception message on failure. When logged in, it copies profile fields
 * from the session's self info and formats the level. If ban data is present, it also composes a
 * ban summary and an unban time. When not logged in, the card only has its avatar set, to an empty
 * string.
 */
package com.weldalin.mzcz.selfcard;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.data.bean.doo.BannedInfo;
import com.weldalin.mzcz.data.bean.po.SelfInfo;
import com.weldalin.mzcz.data.bean.vo.SelfCardVo;
import com.weldalin.mzcz.utils.DateUtils2;

import common.helper.async.task.BackgroundTask;

import java.util.List;
import java.util.Locale;

public class SelfCardPresenter extends SelfCardContract.Presenter {

    @Override
    public void loadCard() {
        new BackgroundTask<SelfCardVo>() {

            @Override
            public SelfCardVo task() {
                SelfCardVo cardVo = new SelfCardVo();
                if (SessionManager.isLoggedIn()) {
                    SelfInfo selfInfo = SessionManager.getSelf();
                    cardVo.isLogin = true;
                    cardVo.avatar = selfInfo.avatar;
                    cardVo.background = selfInfo.background;
                    cardVo.nickname = selfInfo.nickname;
                    cardVo.mz = selfInfo.mz;
                    // Zero-pads the level to at least two digits, so 5 gives "Lv.05" and 12 gives
                    // "Lv.12".
                    cardVo.level = String.format(Locale.CHINA, "Lv.%02d", selfInfo.level);
                    cardVo.levelImage = selfInfo.levelImage;
                    cardVo.userType= selfInfo.userType;
                    cardVo.userVImage = selfInfo.userVImage;

                    //  添加封禁信息
                    if(selfInfo.bannedJson != null){
                        StringBuilder bannedInfoBuff = new StringBuilder("账户封禁中：");
                        List<BannedInfo> infos = BannedInfo.parserJson(selfInfo.bannedJson);
                        // An empty list leaves the summary as just its prefix and sets no unban
                        // time.
                        for(int i=0;i < infos.size();i++){
                            BannedInfo info = infos.get(i);

                            // Separators depend on position, not on whether text was written, so
                            // unlisted limit types add nothing but are still framed by "·". For
                            // example, types 2, 7, 4 give "账户封禁中：无法拼字··无法聊天".
                            if(i != 0){
                                bannedInfoBuff.append("·");
                            }
                            switch (info.limitType){
                                case 2:
                                    bannedInfoBuff.append("无法拼字");
                                    break;
                                case 3:
                                    bannedInfoBuff.append("无法发动态");
                                    break;
                                case 4:
                                    bannedInfoBuff.append("无法聊天");
                                    break;
                                default:break;
                            }
                            // The first entry sets the unban time, and later entries leave it as
                            // it is.
                            if(cardVo.bannedTime == null){
                                cardVo.bannedTime = "解封时间：" + DateUtils2.formatMillis(info.endTime, "yyyy.MM.dd HH:mm");
                            }
                        }
                        cardVo.bannedInfo = bannedInfoBuff.toString();
                    }

                } else {
                    cardVo.avatar = "";
                }
                return cardVo;
            }

        }.runIO(new BackgroundTask.TaskCallback<SelfCardVo>() {

            @Override
            public void success(SelfCardVo data) {
                if (isViewAttached()) {
                    view.showSelfCard(data, null);
                }
            }

            @Override
            public void fail(Throwable e) {
                if (isViewAttached()) {
                    view.showSelfCard(null, e.getMessage());
                }
            }

        });
    }
}
