package com.weldalin.mzcz.data.bean.doo;

/**
 * 智能编辑器 - 编辑器状态
 */
public class EditorStatus {

    public String background; // String = '#aaa',背景

    public Boolean bold;      // Boolean = false, 加粗
    public Boolean italic;    // Boolean = false, 斜体
    public Boolean underline; // Boolean = false, 下划线
    public Boolean strike;    // Boolean = false, 删除线

    public Integer size;      // Number = 30; 字体
    public String align;      // String = 'left'; 段落格式
    public String list;       // String = 'ordered'; 列表类型

    /**
     * H0 is the size that adapt() fills in when none is set. It sits between H3 and H2.
     */
    public static final int H0 = 30;
    public static final int H3 = 24; // 小
    public static final int H2 = 36; // 中
    public static final int H1 = 42; // 大

    public static final String ALIGN_RIGHT  = "right";
    public static final String ALIGN_CENTER = "center";
    public static final String ALIGN_BOTH   = "both";
    public static final String ALIGN_LEFT   = "left";

    /**
     * 适配
     */
    public EditorStatus adapt() {
        // Only fields that are still null are filled, so values already set are kept. background
        // and list are left null. Returns this so calls can be chained.
        if (bold == null) bold = false;
        if (italic == null) italic = false;
        if (underline == null) underline = false;
        if (strike == null) strike = false;
        if (size == null) size = H0;
        if (align == null) align = ALIGN_LEFT;
        return this;
    }

}
