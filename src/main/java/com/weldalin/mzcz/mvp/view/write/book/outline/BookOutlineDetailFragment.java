/*
 * Displays one outline's title and content. The id comes from the fragment arguments in onCreate,
 * the views are bound in onViewCreated, and the first load is requested in onActivityCreated; the
 * presenter answers through showBookOutline. The modify button opens BookOutlineModifyActivity for
 * a result, and a successful edit triggers a reload. setOutlineId lets the host switch outlines
 * and reload at once, and the previous button pops the fragment back stack.
 */
package com.weldalin.mzcz.mvp.view.write.book.outline;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weldalin.mzcz.utils.ToastUtils;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.data.bean.vo.BookOutlineVo;
import com.weldalin.mzcz.ui.book.outline.BookOutlineShowContract;
import com.weldalin.mzcz.ui.book.outline.BookOutlineShowPresenter;

public class BookOutlineDetailFragment extends BasePermissionFragment<BookOutlineShowContract.ShowView,
        BookOutlineShowContract.ShowPresenter, Object>
        implements BookOutlineShowContract.ShowView, View.OnClickListener {

    /**
     * The id is stored under the same key that onCreate reads back; changing one key without the
     * other leaves outlineId null.
     */
    public static BookOutlineDetailFragment newInstance(String outlineId) {
        Bundle args = new Bundle();
        args.putString("", outlineId);
        BookOutlineDetailFragment fragment = new BookOutlineDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Checked in onActivityResult, so only results from the edit screen cause a reload.
     */
    private static final int REQUEST_CODE_EDIT = 10;

    private TextView nameView;
    private TextView contentView;
    private String outlineId;
    /**
     * Null until the first successful load; while it is null the modify button does nothing.
     */
    private BookOutlineVo outline;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_write_book_setting, container, false);
    }

    protected void initViews(View fragmentView) {

        nameView = fragmentView.findViewById(R.id.name);
        contentView = fragmentView.findViewById(R.id.content);

        fragmentView.findViewById(R.id.modify).setOnClickListener(this);
        fragmentView.findViewById(R.id.previous).setOnClickListener(this);

    }

    @Override
    protected String getSubtitle() {
        return "";
    }

    @Override
    public BookOutlineShowContract.ShowPresenter initPresenter() {
        return new BookOutlineShowPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreate, so the views bound in onViewCreated already
        // exist when the presenter answers.
        refresh();
    }

    private void refresh() {
        presenter.loadBookOutline(outlineId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the OK result and this request code are required; a cancelled edit leaves the shown
        // text unchanged.
        if (Activity.RESULT_OK == resultCode && requestCode == REQUEST_CODE_EDIT) {
            refresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.modify:
                // 跳转到编辑大纲的页面
                if (outline != null) {
                    BookOutlineModifyActivity.start(this, REQUEST_CODE_EDIT, outline.id);
                }
                break;
            case R.id.previous:
                // getFragmentManager can return null once the fragment is detached, and in that
                // case the pop is skipped.
                if (getFragmentManager() != null) {
                    getFragmentManager().popBackStack();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            outlineId = args.getString("");
        }
    }

    @Override
    public void showBookOutline(BookOutlineVo outlineVo, String error) {
        // On error the message is shown as a toast, and the previously loaded outline and its text
        // are kept.
        if (error != null) {
            ToastUtils.showError(getContext(), error);
            return;
        }
        outline = outlineVo;
        nameView.setText(outline.title);
        contentView.setText(outline.content);
    }

    /**
     * Replaces the id and reloads at once through the presenter, without waiting for another
     * lifecycle call.
     */
    public void setOutlineId(String outlineId) {
        this.outlineId = outlineId;
        refresh();
    }
}
