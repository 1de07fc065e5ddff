/*
 * Bottom-sliding dialog offering delete and cancel for an inspiration. On attach it picks its
 * listener, preferring a parent fragment that implements InspirationMoreListener and otherwise the
 * host context. Delete calls that listener, and a tap on either button closes the dialog. The
 * listener reference is dropped in onDestroy.
 */
package com.weldalin.mzcz.mvp.view.write.inspiration;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

/**
 * 灵感更多
 */
public class InspirationMoreDialog2 extends BaseDialog implements View.OnClickListener {
    private InspirationMoreListener moreListener;
    
    public static InspirationMoreDialog2 newInstance() {
        return new InspirationMoreDialog2();
    }
    
    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_write_inspiration_more;
    }
    
    @Override
    protected void onContextReady(Context context) {
    }
    
    @Override
    public void onViewReady(Context context, View view) {
        //删除
        View delete = view.findViewById(R.id.delete);
        delete.setOnClickListener(this);
        //取消
        View cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment is checked first, so it receives delete even when the activity is a
        // listener too.
        if (parent instanceof InspirationMoreListener) {
            moreListener = (InspirationMoreListener) parent;
        } else if (context instanceof InspirationMoreListener) {
            moreListener = (InspirationMoreListener) context;
        }
    }
    
    @Override
    public void onClick(View v) {
        // A tap that ViewUtils2.isFastClick flags is dropped and the dialog stays open.
        if (ViewUtils2.isFastClick(v)) return;
        // With no listener, delete just closes the dialog, like cancel.
        if (moreListener != null && v.getId() == R.id.delete) {
            moreListener.delete();
        }
        dismiss();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        moreListener = null;
    }
}
