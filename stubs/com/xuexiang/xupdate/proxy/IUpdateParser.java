/* Stand-in for XUpdate (com.xuexiang.xupdate), which is not served: a plain own version of its check / prompt /
 * download / install flow over the app's own http service, parser and prompter. */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {
    UpdateEntity parseJson(String json) throws Exception;
}
