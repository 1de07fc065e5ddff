/*
 * Bottom-sheet menu with homepage, report and cancel entries. Every tap that passes the fast-click
 * filter goes to the one listener with the tapped view, and the dialog then closes.
 */
package com.weldalin.mzcz.mvp.view.community.post;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.base.BaseDialog;
import com.weldalin.mzcz.utils.ViewUtils2;

public class SingleChatMoreDialog extends BaseDialog implements View.OnClickListener {
    
    private View.OnClickListener listener;
    
    public static SingleChatMoreDialog newInstance() {
        return new SingleChatMoreDialog();
    }
    
    @Override
    public int getLayoutRes() {
        return R.layout.dialog_single_chat_more;
    }
    
    @Override
    protected int getWindowAnimation() {
        return R.style.WindowAnimation_FromBottom;
    }
    
    @Override
    public void onViewReady( Context context, View content ) {
        content.findViewById(R.id.cancel).setOnClickListener(this);
        content.findViewById(R.id.homepage).setOnClickListener(this);
        content.findViewById(R.id.report).setOnClickListener(this);
    }
    
    @Override
    public void onClick( View v ) {
        // Fast repeat taps are ignored without dismissing.
        if (ViewUtils2.isFastClick(v)) return;
        
        if (listener != null) {
            listener.onClick(v);
        }
        dismiss();
    }
    
    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * The listener is held only in this field; with none set, a tap just closes the dialog.
     * Returning this allows chaining before show.
     */
    public SingleChatMoreDialog setListener( View.OnClickListener listener ) {
        this.listener = listener;
        return this;
    }
}
