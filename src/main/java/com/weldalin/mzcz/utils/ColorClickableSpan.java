package com.weldalin.mzcz.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.weldalin.mzcz.R;

/**
 * 可设置文字颜色的 ClickableSpan
 * 1、修改绘制的字体颜色
 * 2、取消背景的阴影层
 */
public class ColorClickableSpan extends ClickableSpan {
    /**
     * Resolved once when the class loads, so ResourceUtils must be usable by then.
     */
    private static final int defaultColor = ResourceUtils.getColor(R.color.blue);
    private int textColor;
    
    
    public ColorClickableSpan(){
        textColor = defaultColor;
    }
    
    public ColorClickableSpan(int color){
        this.textColor = color;
    }
    
    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call applies the link color and underline first. The lines below override both
        // and also drop the shadow.
        super.updateDrawState(ds);
        ds.setColor(textColor);
        ds.setUnderlineText(false);  //去掉下划线
        ds.clearShadowLayer();   //去掉阴影层
    }
    
    @Override
    public void onClick(@NonNull View widget) {
    
    }
}
