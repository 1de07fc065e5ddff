/*
 * Lists quick-text strings. Each row reports a press anywhere on it to a touch listener and a tap
 * on its delete button to an item-click listener. Binding supports partial updates: a Bundle
 * payload with a "text" key replaces only the displayed text. Both listeners are optional and are
 * checked for null on every event.
 */
package com.weldalin.mzcz.data.binder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class FasterManagerBinder extends ItemViewBinder<String, FasterManagerBinder.FasterManagerHolder> {
    private FasterManagerTouchListener listener;
    private OnItemClickListener<String> itemClickListener;

    public FasterManagerBinder(FasterManagerTouchListener listener, OnItemClickListener<String> itemClickListener) {
        this.listener = listener;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    protected FasterManagerHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new FasterManagerHolder(inflater.inflate(R.layout.binder_faster_manager, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull FasterManagerHolder holder, @NonNull String text) {
        // In a full bind, the holder's text sets what the delete callback reports and the view
        // shows the same string.
        holder.text = text;
        holder.textView.setText(text);
    }

    @Override
    protected void onBindViewHolder(@NonNull FasterManagerHolder holder, @NonNull String text, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which RecyclerView asks for when no partial
        // change was dispatched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, text);
        } else {
            // The holder's text always moves to the new item, even when no payload carries "text"
            // and the view keeps its old string.
            holder.text = text;
            for (Object payload : payloads)
                if (payload instanceof Bundle) {
                    Bundle b = (Bundle) payload;
                    if (b.containsKey("text")) {
                        // Later payloads win: if two Bundles carry "text", the view ends with the
                        // second value. Payloads that are not Bundles are skipped.
                        holder.textView.setText(b.getString("text"));
                    }
                }
        }
    }

    public class FasterManagerHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnTouchListener {
        String text;
        TextView textView;

        FasterManagerHolder(View view) {
            super(view);
            this.textView = (TextView) view.findViewById(R.id.text);
            view.setOnTouchListener(this);
            // Only the delete button is clickable; a tap on the row itself triggers nothing beyond
            // the touch report.
            view.findViewById(R.id.delete).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;
            if (itemClickListener != null) {
                // Passes this binder and the row's current text, so the listener learns which
                // string's delete button was pressed.
                itemClickListener.onItemClick(FasterManagerBinder.this, text);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is forwarded, once per gesture.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (listener != null) {
                    listener.onTouchHolder(this);
                }
            }
            // Returning false lets the row go on handling the gesture normally.
            return false;
        }
    }

    /**
     * Callback that receives the pressed row's holder itself, not its string.
     */
    public interface FasterManagerTouchListener {
        void onTouchHolder(FasterManagerHolder holder);
    }
}
