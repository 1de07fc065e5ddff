/*
 * Drives the writing layout panel: a line-spacing gallery with previous/next buttons, plus
 * switches for paragraph indent, double-line format and blank trimming. Each time the panel
 * becomes visible it reads the shared WriteSetup from SyncManager and shows its values. Each user
 * change is written into that setup object and then sent to the host activity, which must
 * implement ComposingListener. The gallery's tag works as a one-shot flag: the first selection
 * callback after initView is swallowed, so the initial positioning is not treated as a user
 * choice.
 */
package com.weldalin.mzcz.mvp.view.write.book;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Gallery;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.po.WriteSetup;
import com.weldalin.mzcz.sync.SyncManager;
import com.weldalin.mzcz.backup.filebackup.BackupContract;
import com.weldalin.mzcz.backup.filebackup.BackupPresenterImpl;
import com.weldalin.mzcz.adapter.FloatSizeAdapter;
import com.weldalin.mzcz.util.collection.CollectionUtils;

/**
 * 创作排版设置
 */
public class ComposingToolsFragment extends BaseBannerFragment<BackupContract.BackupView,
        BackupContract.BackupPresenter, Object> implements BackupContract.BackupView,
        View.OnClickListener,
        // 行距
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Centered item is the current line spacing, and it moves through the previous/next buttons, a
     * fling or a tap.
     */
    private Gallery lineSpaceGallery;
    private FloatSizeAdapter lineSpaceAdapter;
    private Switch indentSwitch;
    private Switch doubleLineSwitch;
    private Switch trimBlankSwitch;

    /**
     * Shared setup object, fetched again on each bind. It is null until the panel is first shown,
     * and the switch listeners are attached only then.
     */
    private WriteSetup setup;
    /**
     * Host activity if it implements ComposingListener, otherwise null.
     */
    private ComposingListener listener;

    public static ComposingToolsFragment newInstance() {
        Bundle args = new Bundle();

        ComposingToolsFragment fragment = new ComposingToolsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The switch listeners are attached after setChecked. On the first bind, restoring the stored
     * values therefore fires no callbacks.
     */
    private void bindSetup() {
        setup = SyncManager.getInstance().getSetup();
        // 行距
        int pos = lineSpaceAdapter.getSizes().indexOf(setup.getLineSpace());
        lineSpaceGallery.setSelection(pos);
        indentSwitch.setChecked(setup.isIndent());
        indentSwitch.setOnCheckedChangeListener(this);
        doubleLineSwitch.setChecked(setup.isDoubleLine());
        doubleLineSwitch.setOnCheckedChangeListener(this);
        trimBlankSwitch.setChecked(setup.isTrimBlank());
        trimBlankSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_write_tools_composing;
    }

    @Override
    protected void initView(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.lineSpacePrevious).setOnClickListener(this);
        view.findViewById(R.id.lineSpaceNext).setOnClickListener(this);
        lineSpaceAdapter = new FloatSizeAdapter();
        // Eight steps of 0.25 from 0.25 to 2, indexed 0 to 7.
        lineSpaceAdapter.setSizes(CollectionUtils.toList(
                0.25f, 0.5f, 0.75f, 1f,
                1.25f, 1.5f, 1.75f, 2f));
        lineSpaceGallery = view.findViewById(R.id.lineSpaceRV);
        // True means the next selection callback is the initial one and must be ignored.
        // onItemSelected clears it.
        lineSpaceGallery.setTag(true);
        lineSpaceGallery.setSpacing(0);
        lineSpaceGallery.setCallbackDuringFling(false); //设置在惯性滑动中时是否回调OnItemSelectedLister
        lineSpaceGallery.setAdapter(lineSpaceAdapter);
        lineSpaceGallery.setOnItemSelectedListener(this);
        lineSpaceGallery.setOnItemClickListener(this);
        indentSwitch = view.findViewById(R.id.indent);
        doubleLineSwitch = view.findViewById(R.id.doubleLine);
        trimBlankSwitch = view.findViewById(R.id.trimBlank);
    }

    @Override
    public void onVisibilityChanged(boolean currVisible) {
        // Rebinding on each show picks up setup changes made while the panel was hidden.
        if (currVisible) {
            bindSetup();
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof ComposingListener) {
            this.listener = (ComposingListener) context;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Buttons are told apart by identity. The setup is updated before the host is told.
        if (buttonView == indentSwitch) {
            setup.setIndent(isChecked);
            listener.onIndent(isChecked);
        } else if (buttonView == doubleLineSwitch) {
            setup.setDoubleLine(isChecked);
            listener.onDoubleLine(isChecked);
        } else if (buttonView == trimBlankSwitch) {
            setup.setTrimBlank(isChecked);
            listener.onTrimBlank(isChecked);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lineSpacePrevious:
                // Stops at the first entry, so 0.25 cannot move lower. The animated setSelection
                // then triggers onItemSelected, which stores the new value.
                if (lineSpaceGallery.getSelectedItemPosition() == 0) {
                    return;
                }
                lineSpaceGallery.setSelection(lineSpaceGallery.getSelectedItemPosition() - 1, true);
                break;
            case R.id.lineSpaceNext:
                // The last index is getCount() - 1, which is 7 for the eight spacings.
                if (lineSpaceGallery.getSelectedItemPosition() == lineSpaceAdapter.getCount() - 1) {
                    return;
                }
                lineSpaceGallery.setSelection(lineSpaceGallery.getSelectedItemPosition() + 1, true);
                break;
        }
    }
    // 行距：onItemClick -> onItemSelected
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on an item applies it the same way as scrolling it to the center.
        onItemSelected(parent, view, position, id);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first callback only flips the tag from true to false. After that, selecting position
        // 5 stores 1.5f and reports 1.5f to the host if one is attached.
        if ((Boolean) parent.getTag()) {
            parent.setTag(false);
        } else {
            float lineSpace = lineSpaceAdapter.getItem(position);
            setup.setLineSpace(lineSpace);
            if (listener != null) {
                listener.onTextLineSpace(lineSpace);
            }
        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public BackupContract.BackupPresenter initPresenter() {
        return new BackupPresenterImpl();
    }

    public interface ComposingListener {
        /**
         * 段首缩进回调
         * @param indent true缩进，否则不缩进
         */
        void onIndent(boolean indent);
        /**
         * 行距回调
         * @param textLineSpace 设置的行距
         */
        void onTextLineSpace(float textLineSpace);
        /**
         * 对齐回调
         * @param textAlign 设置的对齐方式
         */
        void onTextAlign(int textAlign);
        /**
         * 是否删除空格回调
         * @param trimBlank true删除，否则保留
         */
        void onTrimBlank(boolean trimBlank);
        /**
         * 是否双线格式回调
         * @param doubleLine true双线，否则单线
         */
        void onDoubleLine(boolean doubleLine);
    }
}
