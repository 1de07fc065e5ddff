/*
 * Renders the text input row of the post editor from a String item and reports edits back through
 * PostEditView. Binding fills the DiscussEditText when there is content, moves the cursor to the
 * end, and then hands the edit text to the callback via bindInput. Each text change updates a
 * 500-character counter below the field and reports the new length through onContentWordsChange,
 * and taps on the field are forwarded to input(). The callback is used without null checks, so it
 * must be non-null.
 */
package com.weldalin.mzcz.data.binder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.mvp.view.community.post.PostEditView;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.discuss.DiscussEditText;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发帖 - 内容输入
 */
public class CommunityPostInputBinder
        extends ItemViewBinder<String, CommunityPostInputBinder.PostInputViewHolder> {
    private PostEditView inputCallback;
    
    public CommunityPostInputBinder(PostEditView callback) {
        inputCallback = callback;
    }
    
    @Override
    @NonNull
    protected PostInputViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new PostInputViewHolder(inflater.inflate(R.layout.binder_community_post_input, parent, false));
    }
    
    @Override
    protected void onBindViewHolder(@NonNull PostInputViewHolder holder, @NonNull String content) {
        holder.text = content;
        // Non-empty text is set before bindInput is called, and setText triggers afterTextChanged,
        // so the counter and the length report are updated during the bind.
        if (!content.isEmpty()) {
            holder.editText.setText(content);
            holder.editText.setSelection(content.length());
        }
        inputCallback.bindInput(holder.editText);
    }
    
    public class PostInputViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener, TextWatcher {
        String text;
        
        DiscussEditText editText;
        TextView counterView;
        
        PostInputViewHolder(View itemView) {
            super(itemView);
            ViewGroup group = (ViewGroup) itemView;
            // Views are taken by position, so the layout's root must be a ViewGroup whose first
            // child is the DiscussEditText and whose second child is the counter TextView.
            editText = (DiscussEditText) group.getChildAt(0);
            editText.addTextChangedListener(this);
            editText.setOnClickListener(this);
            counterView = (TextView) group.getChildAt(1);
        }
        
        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v))
                return;
            
            inputCallback.input();
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // The count is the number of characters in the Editable, not the number of words.
            int wordsCount = s.length();
            inputCallback.onContentWordsChange(wordsCount);
    
            if (wordsCount == 0) {
                ViewUtils.hide(counterView);
            } else {
                // Up to 500 characters the counter shows how many remain, e.g. 480 gives "剩余20字".
                // Past 500 it is switched to its selected state and shows the negative excess,
                // e.g. 520 gives "-20".
                if (wordsCount <= 500) {
                    counterView.setSelected(false);
                    counterView.setText(String.format(Locale.CHINA,
                            "剩余%d字", 500 - wordsCount));
                } else {
                    counterView.setSelected(true);
                    counterView.setText(String.valueOf(500 - wordsCount));
                }
                ViewUtils.show(counterView);
            }
        }
    }
}
