/*
 * Records one text edit as the text before the change with its range and the text after it with
 * its range, so an EditText change can be reversed by undo or reapplied by redo. setSrc and setDst
 * fill the two halves, and merge folds a neighbouring operation into this one so that a run of
 * typed or deleted characters becomes a single step. reset clears the fields for reuse, and the
 * Parcelable methods write and read the six fields in one fixed order.
 */
package com.sellarel.writer.edit;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.widget.EditText;

import java.io.Serializable;

class EditOperation implements Parcelable, Serializable {
    /**
     * 修改之前的文本
     */
    private String src;
    /**
     * 开始位置
     */
    private int srcStart;
    /**
     * 结束位置
     */
    private int srcEnd;
    /**
     * 修改之后的文本
     */
    private String dst;
    /**
     * 开始位置
     */
    private int dstStart;
    /**
     * 结束位置
     */
    private int dstEnd;

    EditOperation() {
    }

    /**
     * 重置
     */
    public EditOperation reset() {
        src = null;
        srcStart = 0;
        srcEnd = 0;
        dst = null;
        dstStart = 0;
        dstEnd = 0;
        return this;
    }

    void setSrc(CharSequence s, int start, int end) {
        // A null sequence is stored as an empty string, so after this call src is non-null and
        // undo will insert it (even if empty) and move the cursor.
        src = s != null ? s.toString() : "";
        srcStart = start;
        srcEnd = end;
    }

    void setDst(CharSequence s, int start, int end) {
        dst = s != null ? s.toString() : "";
        dstStart = start;
        dstEnd = end;
    }

    /**
     * Removes the inserted range, puts the old text back at srcStart and places the cursor after
     * it, or at dstStart when there is no old text. A dstEnd of 0 skips the delete. Any exception,
     * such as a range outside the text, makes it return false instead of throwing.
     */
    boolean undo(EditText editText) {
        try {
            Editable editable = editText.getText();
            int selection = -1;
            if (dstEnd > 0) {
                editable.delete(dstStart, dstEnd);
                if (src == null) {
                    selection = dstStart;
                }
            }
            if (src != null) {
                editable.insert(srcStart, src);
                selection = srcStart + src.length();
            }
            if (selection >= 0) {
                editText.setSelection(selection);
            }
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    /**
     * Mirror of undo: deletes the old range and inserts dst, leaving the cursor after dst.
     */
    boolean redo(EditText editText) {
        try {
            Editable editable = editText.getText();
            int selection = -1;
            if (srcEnd > 0) {
                editable.delete(srcStart, srcEnd);
                if (dst == null) {
                    selection = srcStart;
                }
            }
            if (dst != null) {
                editable.insert(dstStart, dst);
                selection = dstStart + dst.length();
            }
            if (selection >= 0) {
                editText.setSelection(selection);
            }
            return true;
        } catch (Exception ignore) {

        }
        return false;
    }

    public boolean merge(EditOperation another) {
        boolean rst = false;
        // Joins when the other removed text ends where this one starts, as with backspacing: this
        // "c" at [2,3] plus other "b" at [1,2] gives "bc" starting at 1.
        if (src != null && another.src != null && another.srcEnd - srcStart == 0) {
            src = another.src + src;
            srcStart = another.srcStart;
            rst = true;
        }
        // Joins when the other inserted text starts where this one ends, as with typing: "a" at
        // [0,1] plus "b" at [1,2] gives "ab" ending at 2.
        if (dst != null && another.dst != null && another.dstStart - dstEnd == 0) {
            dst = dst + another.dst;
            dstEnd = another.dstEnd;
            rst = true;
        }
        return rst;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeInt(srcStart);
        dest.writeInt(srcEnd);
        dest.writeString(dst);
        dest.writeInt(dstStart);
        dest.writeInt(dstEnd);
    }

    /**
     * Must read in the same order that writeToParcel writes.
     */
    private EditOperation(Parcel in) {
        src = in.readString();
        srcStart = in.readInt();
        srcEnd = in.readInt();
        dst = in.readString();
        dstStart = in.readInt();
        dstEnd = in.readInt();
    }

    public static final Creator<EditOperation> CREATOR = new Creator<EditOperation>() {
        @Override
        public EditOperation createFromParcel(Parcel in) {
            return new EditOperation(in);
        }

        @Override
        public EditOperation[] newArray(int size) {
            return new EditOperation[size];
        }
    };

}
