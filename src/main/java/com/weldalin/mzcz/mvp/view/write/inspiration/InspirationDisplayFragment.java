/*
 * Shows a single inspiration, looked up by the id stored in its arguments, inside a parent sheet.
 * onCreate reads the id, onViewCreated finds the header and text views, and onActivityCreated asks
 * the presenter to load. The presenter answers through showInspiration, which fills the text and
 * colours both the header and the container two levels above it. Tapping modify opens the editor
 * for a result. On return the fragment either tells the parent sheet to step back, or refreshes
 * both the parent's list and its own content. The tinted container is reset to transparent when
 * the view is destroyed.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BasePermissionFragment;
import com.weldalin.mzcz.data.bean.vo.InspirationVo;
import com.weldalin.mzcz.mvp.view.write.book.InspirationSheetFragment;
import com.weldalin.mzcz.util.collection.SnackbarUtils;

/**
 * 编辑页：灵感展示
 */
public class InspirationDisplayFragment
        extends BasePermissionFragment<InspirationContract.InspirationView, InspirationContract.InspirationPresenter, Object>
        implements InspirationContract.InspirationView, View.OnClickListener {
    /**
     * Key under which newInstance stores the id and onCreate reads it back.
     */
    private static final String ARGUMENTS_INSPIRATION_ID = "id";
    /**
     * Request code passed to the editor; onActivityResult only acts on results carrying this code.
     */
    private static final int REQUEST_CODE_WRITE = 10;
    private String inspirationId;
    /**
     * Set only by a successful showInspiration; stays null until the first load succeeds.
     */
    private InspirationVo inspiration;

    private View colorHead;
    private TextView contentView;
    
    private void refresh() {
        // The result does not come back here but through showInspiration.
        presenter.loadInspiration(inspirationId);
    }
    
    /**
     * Keeping the id in the arguments lets onCreate read it again when the system recreates the
     * fragment.
     */
    public static InspirationDisplayFragment newInstance(String inspirationId) {
        Bundle args = new Bundle();
        args.putString(ARGUMENTS_INSPIRATION_ID, inspirationId);
        
        InspirationDisplayFragment fragment = new InspirationDisplayFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    protected String getSubtitle() {
        return "码字显示灵感";
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_write_book_inspiration_display, container, false);
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        colorHead = view.findViewById(R.id.colorHead);
        contentView = view.findViewById(R.id.content);
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading after onViewCreated means colorHead and contentView already exist when
        // showInspiration writes to them.
        refresh();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled only for RESULT_OK with REQUEST_CODE_WRITE while the parent is an
        // InspirationSheetFragment; every other result is ignored.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_WRITE) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof InspirationSheetFragment) {
                    InspirationSheetFragment inspirationSheetFragment = (InspirationSheetFragment) parentFragment;
                    // An extra named r_d in the result makes the parent sheet step back with
                    // clickPrevious instead of refreshing.
                    if (data != null && data.hasExtra("r_d")) {
                        inspirationSheetFragment.clickPrevious();
                    } else {
                        // 更新全局展示的灵感列表
                        inspirationSheetFragment.refreshInspiration();
                        // 更新当前灵感详情
                        refresh();
                    }
                }
            }
        }
    }
    
    @Override
    public void onDestroyView() {
        // Clears the same container that showInspiration tints, so its body colour does not
        // outlive this page's view.
        ViewGroup root = (ViewGroup) colorHead.getParent().getParent();
        root.setBackgroundColor(Color.TRANSPARENT);
        super.onDestroyView();
    }
    
    @Override
    public void showInspiration(InspirationVo inspiration, String error) {
        // A non-null error wins: the views keep what they showed before and only a snackbar
        // appears.
        if (error != null) {
            SnackbarUtils.showError(getActivity(), error);
        } else {
            this.inspiration = inspiration;
            contentView.setText(this.inspiration.content);
            // Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException
            // for a string it cannot parse.
            colorHead.setBackgroundColor(Color.parseColor(this.inspiration.theme.headColor));
            // The page body colour goes on the header's grandparent, not on the header itself.
            ViewGroup root = (ViewGroup) colorHead.getParent().getParent();
            root.setBackgroundColor(Color.parseColor(this.inspiration.theme.bodyColor));
        }
    }
    
    /**
     * Only the modify button reacts, and it passes REQUEST_CODE_WRITE, the code onActivityResult
     * checks.
     */
    @Override
    public void onClick(View v) {
        // 修改灵感
        if (v.getId() == R.id.modify) { WriteInspirationActivity.start(this, REQUEST_CODE_WRITE, inspirationId); }
    }
    
    @Override
    public InspirationContract.InspirationPresenter initPresenter() {
        return new InspirationDisplayPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        
        // Without arguments inspirationId stays null, and that null is what refresh passes to
        // loadInspiration.
        if (args != null) {
            inspirationId = args.getString(ARGUMENTS_INSPIRATION_ID);
        }
    }
}
