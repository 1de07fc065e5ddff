/*
 * Shows plain strings as tappable rows in the binder_faster layout and reports the tapped string,
 * together with the binder, to an OnItemClickListener. The holder keeps the last bound string so
 * that onClick passes exactly the value that was bound.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;

import me.drakeet.multitype.ItemViewBinder;

/** 通用字符串适配 */
public class StringBinder extends ItemViewBinder<String, StringBinder.StringHolder> {
    private OnItemClickListener<String> listener;

    public StringBinder(OnItemClickListener<String> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected StringHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new StringHolder(inflater.inflate(R.layout.binder_faster, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull StringHolder holder, @NonNull String item) {
        // The string is kept apart from the TextView, so the click handler gets the original item
        // rather than reading text back from the view.
        holder.text = item;
        holder.textView.setText(item);
    }

    class StringHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        String text;
        TextView textView;

        StringHolder(View convertView) {
            super(convertView);
            textView = convertView.findViewById(R.id.text);

            convertView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A null listener makes taps do nothing. There is no fast-click filter here, so rapid
            // repeat taps are each reported.
            if (listener != null) {
                listener.onItemClick(StringBinder.this, text);
            }
        }
    }
}
