package com.weldalin.mzcz.data.bean.vo;

/**
 * 写作信息
 */
public class WriteInfoVo {

    /** 书本名称 */
    public String name;
    /** 书本字数 */
    public String size;
    /** 创建时间 */
    public String createTime;
    /** 修改时间 */
    public String modifyTime;

    /** 书本占空间大小 */
    public String storage;
    /** 书本一般字数 */
    public String wordsSize;
}
