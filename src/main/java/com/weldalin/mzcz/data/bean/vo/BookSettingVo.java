/*
 * Setting entry with its name, intro and attribute list.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.util.List;

public class BookSettingVo {
    public String id;
    public String name;
    public String intro;
    public List<BookSettingAttrVo> attrs;
}
