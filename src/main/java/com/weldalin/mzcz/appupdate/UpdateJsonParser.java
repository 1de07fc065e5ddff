/*
 * Turns the version-check JSON into an XUpdate UpdateEntity. When the JSON describes a newer
 * version that is forced, it also caches the raw JSON through UpdateManager so the pending update
 * can be found later.
 */
package com.weldalin.mzcz.appupdate;

import com.sellarel.fdroid.mvp.model.api.bean.Response;
import com.google.gson.reflect.TypeToken;
import com.weldalin.mzcz.base.BaseApp;
import com.weldalin.mzcz.data.bean.dto.VersionDto;
import com.weldalin.mzcz.utils.AppInfoUtils;
import com.weldalin.mzcz.utils.JsonUtils;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

public class UpdateJsonParser implements IUpdateParser {
    @Override
    public UpdateEntity parseJson(String json) {
        // The body is expected to be a Response wrapper whose data field holds the VersionDto.
        Response<VersionDto> response = JsonUtils.getInstance().getGson().fromJson(json, new TypeToken<Response<VersionDto>>(){}.getType());
        VersionDto vo = response.getData();
        if (vo != null) {
            // versionCode arrives as a string, and a value that is not numeric makes parseInt
            // throw NumberFormatException.
            int versionCode = Integer.parseInt(vo.versionCode);
            // hasUpdate is true only when the server code is strictly greater than the installed
            // one, so a server code of 12 against an installed 12 means no update.
            UpdateEntity updateEntity = new UpdateEntity()
                    .setHasUpdate(versionCode > AppInfoUtils.getVersionCode(BaseApp.getInstance()))
                    .setForce(vo.force)
                    .setVersionCode(versionCode)
                    .setVersionName(vo.versionName)
                    .setUpdateContent(vo.brief)
                    .setSize(vo.size)
                    .setDownloadUrl(vo.downloadUrl);
            if (updateEntity.isHasUpdate() && updateEntity.isForce()) { // 有新版，并且是强制更新
                UpdateManager.cacheVersion(updateEntity.getVersionCode(), json);
            }
            return updateEntity;
        }
        // A response without data yields null instead of an entity.
        return null;
    }
}
