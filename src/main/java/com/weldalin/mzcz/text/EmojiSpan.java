/*
 * Holds one face code found in text, together with the range it covers. When applied, it replaces
 * that start..end range with an image of the face at the given pixel size. The face is looked up
 * through FaceManager and turned into an ImageSpan by FaceInserter. If either step yields null, no
 * span is set and the bracketed code stays visible as typed.
 */
package com.weldalin.mzcz.text;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.weldalin.mzcz.lib.face.FaceInserter;
import com.weldalin.mzcz.lib.face.FaceItem2;
import com.weldalin.mzcz.lib.face.FaceManager;

/**
 * 表情/EMoji
 */
public class EmojiSpan extends RichSpanBase {

    public Context context;
    /** 表情码 */
    public String faceCode;
    public int size;

    public EmojiSpan(Context context, int size, String faceCode, int start, int end) {
        super(start, end);
        this.context = context;
        this.faceCode = faceCode;
        this.size = size;
    }

    @Override
    public void applySpan(SpannableStringBuilder ssb) {
        FaceItem2 emojiResult = FaceManager.getInstance().getFace(faceCode);
        if (emojiResult == null) {
            return;
        }

        ImageSpan span = FaceInserter.createImageSpan(context, emojiResult, size);
        if (span == null) {
            return;
        }

        ssb.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
