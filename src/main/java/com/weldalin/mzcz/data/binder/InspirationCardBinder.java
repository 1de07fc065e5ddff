/*
 * Renders inspiration cards with a title, summary, time and a two-part coloured background, and
 * supports partial rebinding. A full bind runs all four bind methods on the holder. A bind with
 * payloads reruns only the parts named by string keys, so the adapter can update just the title
 * without rebuilding the theme drawables. Card taps go to the InspirationListCallback with the
 * card's inspirationId.
 */
package com.weldalin.mzcz.data.binder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.InspirationCardVo;
import com.weldalin.mzcz.mvp.view.write.inspiration.InspirationListCallback;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class InspirationCardBinder extends ItemViewBinder<InspirationCardVo, InspirationCardBinder.InspirationCardHolder> {
    private InspirationListCallback listener;

    public InspirationCardBinder(InspirationListCallback callback) {
        this.listener = callback;
    }

    @NonNull
    @Override
    protected InspirationCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new InspirationCardHolder(inflater.inflate(R.layout.binder_write_book_inspiration_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull InspirationCardHolder holder, @NonNull InspirationCardVo card) {
        // The card must be stored before the bind methods run, because each of them reads
        // holder.card.
        holder.card = card;

        holder.bindTitle();
        holder.bindSummary();
        holder.bindTime();
        holder.bindTheme();
    }

    @Override
    protected void onBindViewHolder(@NonNull InspirationCardHolder holder, @NonNull InspirationCardVo card, @NonNull List<Object> payloads) {
        // An empty payload list falls back to a full rebind, which is what RecyclerView passes
        // when no partial change was requested.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, card);
        } else {
            // The holder's card is replaced even for partial updates, so later clicks and partial
            // binds read the new object.
            holder.card = card;
            for (Object payload : payloads) {
                // Each payload is expected to be a List of keys. For example, the payload
                // ["title", "time"] rebinds only the title and the time. Non-list payloads,
                // non-string entries and unknown keys are skipped without error.
                if (payload instanceof List) {
                    for (Object o: (List) payload) {
                        if (o instanceof String) {
                            String key = (String) o;
                            switch (key) {
                                case "title":
                                    holder.bindTitle();
                                    break;
                                case "summary":
                                    holder.bindSummary();
                                    break;
                                case "time":
                                    holder.bindTime();
                                    break;
                                case "theme":
                                    holder.bindTheme();
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    class InspirationCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        InspirationCardVo card;

        View headView;
        View bodyView;
        TextView titleText;
        TextView summaryText;
        TextView timeText;

        InspirationCardHolder(View convertView) {
            super(convertView);
            convertView.setOnClickListener(this);

            headView = convertView.findViewById(R.id.colorHead);
            bodyView = convertView.findViewById(R.id.colorBody);
            titleText = convertView.findViewById(R.id.title);
            summaryText = convertView.findViewById(R.id.summary);
            timeText = convertView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored when no callback is set or when they follow the previous tap too
            // quickly.
            if (listener != null && !ViewUtils2.isFastClick(v)) {
                listener.showParentError(card.inspirationId);
            }
        }

        void bindTitle() {
            titleText.setText(card.title);
        }

        void bindSummary() {
            summaryText.setText(card.summary);
        }

        void bindTime() {
            timeText.setText(card.time);
        }

        /**
         * Fresh drawables are built on each call, so recycled rows never share a background
         * object.
         */
        void bindTheme() {
            GradientDrawable headDrawable = new GradientDrawable();
            headDrawable.setShape(GradientDrawable.RECTANGLE);
            // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left. Only
            // the two top corners are rounded, by dp3.
            headDrawable.setCornerRadii(new float[]{
                    DisplayUtils.dp3, DisplayUtils.dp3,
                    DisplayUtils.dp3, DisplayUtils.dp3,
                    0, 0,
                    0, 0
            });
            // Color.parseColor throws IllegalArgumentException for a malformed string, so
            // headColor and bodyColor must be valid colour strings such as "#RRGGBB".
            headDrawable.setColor(Color.parseColor(card.theme.headColor));
            headView.setBackground(headDrawable);

            GradientDrawable bodyDrawable = new GradientDrawable();
            bodyDrawable.setShape(GradientDrawable.RECTANGLE);
            // This mirrors the head: only the bottom-right and bottom-left corners are rounded, by
            // dp2, so head and body meet with square edges.
            bodyDrawable.setCornerRadii(new float[]{
                    0, 0,
                    0, 0,
                    DisplayUtils.dp2, DisplayUtils.dp2,
                    DisplayUtils.dp2, DisplayUtils.dp2
            });
            bodyDrawable.setColor(Color.parseColor(card.theme.bodyColor));
            bodyView.setBackground(bodyDrawable);
        }
    }
}
