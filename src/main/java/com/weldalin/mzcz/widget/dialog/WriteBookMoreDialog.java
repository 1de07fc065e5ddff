/*
 * Bottom menu of extra actions for the writing screen that forwards each option to a WriteBookView
 * found in the parent fragment or host context. onViewReady relabels import, export, share and
 * delete based on callback.targetIsOutline(), shows history and read mode only outside outline
 * mode, and sets the typewriter switch from the synced setup. Option clicks call the matching
 * callback method and close the menu, while toggling the switch calls onTypewriter and leaves it
 * open.
 */
package com.weldalin.mzcz.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.mvp.view.write.book.WriteBookView;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 文章界面更多弹出窗口
 */
public class WriteBookMoreDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private static final String TITLE_KEY = "TITLE";

    /**
     * height is written straight into the inherited field on the new instance, while the title
     * travels in the arguments bundle.
     */
    public static WriteBookMoreDialog newInstance(int height, String title) {
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        WriteBookMoreDialog dialog = new WriteBookMoreDialog();
        dialog.height = height;
        dialog.setArguments(args);
        return dialog;
    }
    
    private String title;
    private WriteBookView callback;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment is checked first, so a hosting fragment that implements
        // WriteBookView takes precedence over the activity.
        if (parent instanceof WriteBookView) {
            this.callback = (WriteBookView) parent;
        }
        else if (context instanceof WriteBookView) {
            this.callback = (WriteBookView) context;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Not followed by a dismiss, so the switch can be flipped repeatedly while the menu stays
        // up.
        if (callback != null) {
            callback.onTypewriter(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;
        // A missing callback skips the switch but the menu still closes below; a fast repeat
        // returns before either.
        if (callback != null) {
            switch (v.getId()) {
                case R.id.title:
                    callback.onModifyTitle();
                    break;
                case R.id.detail:
                    callback.onShowDetail();
                    break;
                case R.id.importChapter:
                    callback.onChapterImport();
                    break;
                case R.id.shareChapter:
                    callback.onShareChapter();
                    break;
                case R.id.exportChapter:
                    callback.onChapterExport();
                    break;
                case R.id.deleteChapter:
                    callback.onDeleteChapter();
                    break;
                case R.id.history:
                    callback.onShowHistory();
                    break;
                case R.id.readMode:
                    callback.onReadChapter();
                    break;
                case R.id.background:
                    callback.onWriteBackground();
                    break;
                case R.id.setup:
                    callback.onMoreSetup();
                    break;
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        assert args != null;
        title = args.getString(TITLE_KEY);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so once the dialog leaves its host no callback can be reached.
        this.callback = null;
    }

    @Override
    public void onViewReady(Context context, View contentView) {
        // The title row shows the title passed to newInstance and also opens title editing when
        // tapped.
        TextView view = contentView.findViewById(R.id.title);
        view.setText(title);
        view.setOnClickListener(this);

        // 导入
        view = contentView.findViewById(R.id.importChapter);
        // Precondition: onAttach must have found a WriteBookView, as callback is used here without
        // a check. For an outline the four labels read 导入文本, 导出文本, 分享文本 and 删除大纲; otherwise they
        // read 导入章节, 导出章节, 长图分享 and 删除章节.
        view.setText(callback.targetIsOutline() ? "导入文本" : "导入章节");
        view.setOnClickListener(this);
        // 导出
        view = contentView.findViewById(R.id.exportChapter);
        view.setText(callback.targetIsOutline() ? "导出文本" : "导出章节");
        view.setOnClickListener(this);
        // 分享
        view = contentView.findViewById(R.id.shareChapter);
        view.setText(callback.targetIsOutline() ? "分享文本" : "长图分享");
        view.setOnClickListener(this);
        // 删除
        view = contentView.findViewById(R.id.deleteChapter);
        view.setText(callback.targetIsOutline() ? "删除大纲" : "删除章节");
        view.setOnClickListener(this);
        // 详情
        contentView.findViewById(R.id.detail).setOnClickListener(this);

        // 大纲模式隐藏
        if (!callback.targetIsOutline()) {
            // 历史
            view = contentView.findViewById(R.id.history);
            // Made visible only here, so in outline mode the history and read entries keep the
            // visibility the layout gives them and get no click listener.
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
            // 阅读
            view = contentView.findViewById(R.id.readMode);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(this);
        }

        // 背景
        contentView.findViewById(R.id.background).setOnClickListener(this);
        // 设置
        contentView.findViewById(R.id.setup).setOnClickListener(this);

        // 打字机
        Switch switchView = contentView.findViewById(R.id.typewriter);
        // The checked state is set before the listener is attached, so loading it from
        // SyncManager's setup does not trigger onTypewriter.
        switchView.setChecked(SyncManager.getInstance().getSetup().isTypewriter());
        switchView.setOnCheckedChangeListener(this);
    }

    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_write_book_more;
    }

    /**
     * Its methods match the WriteBookView calls made here, but the dialog casts its host to
     * WriteBookView, not to this interface.
     */
    public interface Listener {
        /** 修改标题 */
        void onModifyTitle();
        /** 显示详情 */
        void onShowDetail();
        /** 导入文本 */
        void onChapterImport();
        /** 分享文本 */
        void onShareChapter();
        /** 导出文本 */
        void onChapterExport();
        /** 删除文章 */
        void onDeleteChapter();
        /** 显示历史 */
        void onShowHistory();
        /** 阅读模式 */
        void onReadChapter();
        /** 切换到背景页面 */
        void onWriteBackground();
        /** 更多设置 */
        void onMoreSetup();
        /** 打字机模式 */
        void onTypewriter(boolean type);
    }
}
