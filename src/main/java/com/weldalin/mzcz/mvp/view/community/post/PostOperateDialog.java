/*
 * Bottom-sheet menu for one post, which is passed in through arguments and read in onCreate. It
 * shows Delete for the signed-in user's own post and Report for anyone else's. Actions go to a
 * listener taken from the parent fragment, or else from the host activity. Delete first opens a
 * confirmation dialog, and the deletion is sent from onConfirmBadly.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.account.SessionManager;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.data.bean.vo.PostVo;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.dialog.ConfirmBadlyDialog;

/**
 * 帖子操作-包括删除、设置仅自己可见、举报
 * 具体逻辑交给监听者处理
 */
public class PostOperateDialog extends BaseDialog implements View.OnClickListener, ConfirmBadlyDialog.ConfirmListener {
    private static final String KEY_POST = "EXTRA_POST";
    
    private PostOperateListener listener;
    private PostVo post;
    
    /**
     * The post travels in the arguments Bundle rather than a field, so it can be read back in
     * onCreate when the fragment is re-created.
     */
    public static PostOperateDialog newInstance( PostVo post ) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_POST, post);
        PostOperateDialog fragment = new PostOperateDialog();
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onAttach( @NonNull Context context ) {
        super.onAttach(context);
        Fragment parent = getParentFragment();
        // The parent fragment is checked before the activity, so a hosting fragment such as
        // BasePostListFragment receives the actions.
        if (parent instanceof PostOperateListener) {
            listener = ( PostOperateListener ) parent;
        } else if (context instanceof PostOperateListener) {
            listener = ( PostOperateListener ) context;
        }
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_post_operate;
    }
    
    @Override
    public void onViewReady( Context context, View content ) {
        content.findViewById(R.id.cancel).setOnClickListener(this);
        // SessionManager decides ownership: own posts get Delete, others get Report; the two
        // options are never shown together.
        if (SessionManager.isCurrentUser(post.uid)) {
            TextView delete = content.findViewById(R.id.delete);
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(this);
        } else {
            TextView report = content.findViewById(R.id.report);
            report.setVisibility(View.VISIBLE);
            report.setOnClickListener(this);
        }
    }
    
    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
    
    @Override
    public void onClick( View view ) {
        // A repeated fast tap is ignored entirely and does not dismiss.
        if (ViewUtils2.isFastClick(view)) return;
        
        if (listener != null) {
            switch (view.getId()) {
                case R.id.delete:
                    // 删除动态
                    ConfirmBadlyDialog.newInstance("删除动态", "确定删除动态吗？删除操作不可恢复。", "取消", "删除")
                            .show(getChildFragmentManager());
                    // Returns before dismiss so this dialog stays open while the confirmation is
                    // shown; it is closed in onConfirmBadly.
                    return;
                case R.id.report:
                    // 举报投诉
                    listener.postReport(post);
                    break;
                case R.id.selfLook:
                    // 设置帖子仅自己可见
                    listener.setOnlySelfLook(post);
                    break;
            }
        }
        dismiss();
    }
    
    @Override
    public void onConfirmBadly( boolean cancel, @Nullable Bundle data ) {
        // Only when cancel is false is the delete sent and this dialog closed; otherwise the menu
        // stays open.
        if (!cancel) {
            listener.postDelete(post);
            dismiss();
        }
    }
    
    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            post = args.getParcelable(KEY_POST);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the listener at destroy means clicks handled afterwards only dismiss.
        listener = null;
    }
    
    public interface PostOperateListener {
        void postReport( PostVo post );
    
        void setOnlySelfLook( PostVo post );
    
        void postDelete( PostVo post );
    }
}
