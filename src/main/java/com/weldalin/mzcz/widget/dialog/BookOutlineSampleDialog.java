/*
 * Shows a fixed sample outline through the TextDialog base, with its own layout and an acknowledge
 * button; all text is set in newInstance.
 */
package com.weldalin.mzcz.widget.dialog;

import android.os.Bundle;
import android.view.View;

import com.weldalin.mzcz.R;

/**
 * 大纲示例的通知界面
 */
public class BookOutlineSampleDialog extends TextDialog implements View.OnClickListener {

    public static BookOutlineSampleDialog newInstance() {
        Bundle args = new Bundle();
        args.putString("TITLE", "大纲示例");
        args.putString("CONTENT",
                "主线：男主灵魂穿越来到异世大陆，流落森林，偶遇斗神相救，结拜为兄弟，开始了斗气修炼之旅......\n" +
                "辅线：魔族魔主苏醒在即，魔族大军一直在秘密渗透，意图一举统一大陆......\n" +
                "事件线：男主离开森林随斗神学习，后推荐入校，毕业后入世历练，魔族大举入侵时加入军队......\n" +
                "感情线：男主入校后认识了一同进入学校学习的女主，但因女主天赋出众被隐世宗门带走，后男主入世历练才得以相聚");
        // Tips are stored as an empty string rather than left out, so the key is always present in
        // the arguments.
        args.putString("TIPS", "");
        args.putString("BTN_TEXT", "知道了");
        BookOutlineSampleDialog dialog = new BookOutlineSampleDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_book_outline_sample;
    }
}
