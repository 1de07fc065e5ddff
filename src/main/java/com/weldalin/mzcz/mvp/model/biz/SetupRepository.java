/*
 * Reads and writes settings: the app-wide AppSetup is stored as Gson JSON in MMKV under one fixed
 * key, while writing settings go to WriteSetupRepository for the current user and also switch the
 * night theme.
 */
package com.weldalin.mzcz.mvp.model.biz;

import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.backup.WriteSetupRepository;
import com.weldalin.mzcz.storage.MMKVHelper;
import com.weldalin.mzcz.theme.ThemeHelper;
import com.weldalin.mzcz.data.bean.dto.AppSetup;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.utils.JsonUtils;

import org.json.JSONException;

public class SetupRepository {

    public static AppSetup loadAppSetup() {
        // The default "{}" makes Gson return an AppSetup with default fields rather than null when
        // nothing has been stored yet.
        String json = (String) MMKVHelper.get("SP_USER_COMMUNITY_SETUP", "{}");
        return JsonUtils.getInstance().getGson().fromJson(json, AppSetup.class);
    }

    public static void saveAppSetup(AppSetup setup) {
        if (setup == null) return;
        MMKVHelper.put("SP_USER_COMMUNITY_SETUP", JsonUtils.getInstance().getGson().toJson(setup));
    }
    
    /**
     * Saves the record under the session's uuid first, then applies night mode from that same
     * record, so the theme follows what was stored.
     */
    public static void saveWriteSetup(String setup) throws JSONException {
        WriteSetup po = new WriteSetup(SessionManager.getSelf().uuid, setup);
        WriteSetupRepository.getInstance().saveSetup(po);
        ThemeHelper.setNightMode(po.isNight()); // 主题设置
    }
}
