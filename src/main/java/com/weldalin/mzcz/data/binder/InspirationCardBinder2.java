/*
 * Shows inspiration cards with a two-tone themed frame, a title, a summary and a time, and
 * supports partial rebinding driven by named fields. A full bind calls all four holder bind
 * methods. A payload bind calls only those named inside List payloads, so a theme change can
 * repaint the colors without resetting the text. Taps on the card open editing through
 * InspirationActions, while the more button opens InspirationMoreDialog for the card's id and
 * theme. Holders read everything from their stored card field, so it must be assigned before any
 * bind method runs.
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
import com.weldalin.mzcz.mvp.view.write.inspiration.InspirationActions;
import com.weldalin.mzcz.mvp.view.write.inspiration.InspirationMoreDialog;
import com.weldalin.mzcz.utils.DisplayUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class InspirationCardBinder2 extends ItemViewBinder<InspirationCardVo, InspirationCardBinder2.InspirationCardHolder> {
    /** 灵感View */
    private InspirationActions inspirationView;

    public InspirationCardBinder2(InspirationActions inspirationView) {
        this.inspirationView = inspirationView;
    }

    @NonNull
    @Override
    protected InspirationCardHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new InspirationCardHolder(inflater.inflate(R.layout.binder_inspiration_card, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull InspirationCardHolder holder, @NonNull InspirationCardVo card) {
        // Must come before the bind calls, which all read holder.card.
        holder.card = card;

        holder.bindTitle();
        holder.bindSummary();
        holder.bindTime();
        holder.bindColors();
    }

    @Override
    protected void onBindViewHolder(@NonNull InspirationCardHolder holder, @NonNull InspirationCardVo card, @NonNull List<Object> payloads) {
        // No payloads means RecyclerView wants a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, card);
        } else {
            // Set even for partial binds, so later clicks and bind calls use the new card object.
            holder.card = card;
            for (Object payload : payloads) {
                // Only List payloads are understood; other payload types are skipped, as are
                // non-String entries inside a list.
                if (!(payload instanceof List)) continue;
                List list = (List) payload;
                for (Object obj : list) {
                    if (obj instanceof String) {
                        // Unknown keys fall through the switch with no effect; for example, a
                        // payload ["title", "theme"] rebinds the title and colors but leaves the
                        // summary and time as drawn before.
                        switch ((String) obj) {
                            case "title":
                                holder.bindTitle();
                                break;
                            case "summary":
                                holder.bindSummary();
                                break;
                            case  "time":
                                holder.bindTime();
                                break;
                            case "theme":
                                holder.bindColors();
                                break;
                        }
                    }
                }
            }
        }
    }

    class InspirationCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        InspirationCardVo card;
        View colorHeadView, colorBodyView;
        TextView titleView, summaryView, timeView;

        InspirationCardHolder(View view) {
            super(view);
            // The root and the more button share this listener; onClick tells them apart by view
            // id.
            view.setOnClickListener(this);
            colorHeadView = view.findViewById(R.id.colorHead);
            colorBodyView = view.findViewById(R.id.colorBody);
            titleView = (TextView) view.findViewById(R.id.title);
            summaryView = (TextView) view.findViewById(R.id.summary);
            timeView = (TextView) view.findViewById(R.id.time);
            view.findViewById(R.id.more).setOnClickListener(this);
        }

        void bindSummary() {
            summaryView.setText(card.summary);
        }

        void bindColors() {
            // A new drawable is built on every call, so no two holders share one mutable
            // background.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // Radii are (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so the
            // head rounds only its top corners, by dp3.
            drawable.setCornerRadii(new float[]{
                    DisplayUtils.dp3, DisplayUtils.dp3, DisplayUtils.dp3, DisplayUtils.dp3, 0, 0, 0, 0});
            // Color.parseColor throws IllegalArgumentException if headColor is not a color string
            // it accepts, such as "#RRGGBB".
            drawable.setColor(Color.parseColor(card.theme.headColor));
            colorHeadView.setBackground(drawable);

            drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadii(new float[]{
                    0, 0, 0, 0, DisplayUtils.dp2, DisplayUtils.dp2, DisplayUtils.dp2, DisplayUtils.dp2});
            drawable.setColor(Color.parseColor(card.theme.bodyColor));
            colorBodyView.setBackground(drawable);
        }

        void bindTime() {
            timeView.setText(card.time);
        }

        void bindTitle() {
            titleView.setText(card.title);
        }

        @Override
        public void onClick(View v) {
            // A missing listener or a fast repeat tap ends the handler before either action.
            if (inspirationView == null || ViewUtils2.isFastClick(v)) return;

            if (v.getId() == R.id.more) {   // more
                // The dialog is shown on the fragment manager of the activity that
                // InspirationActions.getActivity() returns.
                InspirationMoreDialog.newInstance(card.inspirationId, card.theme).show(inspirationView.getActivity().getSupportFragmentManager());
            } else {
                // The only other registered view is the card root, so this branch opens editing
                // for the card's id.
                inspirationView.modify(card.inspirationId);
            }
        }
    }
}
