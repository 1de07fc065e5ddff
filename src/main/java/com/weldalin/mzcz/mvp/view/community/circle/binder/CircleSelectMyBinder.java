/*
 * Shows the user's own circles as a wrapping flex list nested in one outer row. Each bind builds a
 * fresh inner adapter that renders the circles. When there are at least ten, it appends a string
 * item that is rendered as the more/less button. The showAll flag, set by the owner before
 * binding, both caps the list at ten and tells the button which state to draw.
 */
package com.weldalin.mzcz.mvp.view.community.circle.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.PostCircle;
import com.weldalin.mzcz.data.bean.vo.circle.CircleSelectMyVo;
import com.weldalin.mzcz.listener2.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

public class CircleSelectMyBinder extends ItemViewBinder<CircleSelectMyVo, CircleSelectMyBinder.SelectMyViewHolder> {
    /**
     * Read on every bind; after changing it, the row must be rebound for the change to show.
     */
    private boolean showAll;
    private final ItemClickListener listener;

    public CircleSelectMyBinder(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @NonNull
    @Override
    protected SelectMyViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SelectMyViewHolder(inflater.inflate(R.layout.binder_circle_select_my_circle, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SelectMyViewHolder holder, @NonNull CircleSelectMyVo circles) {
        // A new adapter per bind, so no inner state is carried across rebinds; the outer holder
        // position is passed to both inner binders as the position they report.
        MultiTypeListAdapter<Object> adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        adapter.register(PostCircle.class, new PostCircleSelectBinder(listener, getPosition(holder)));
        CircleMoreBinder moreBinder = new CircleMoreBinder(listener, getPosition(holder));
        adapter.register(String.class, moreBinder);

        List<PostCircle> myCircles = circles.postCircles;
        // With showAll true and, say, 15 circles, only the first 10 are shown; with false, all 15
        // are shown.
        if (showAll && myCircles.size() > 10) {
            myCircles = myCircles.subList(0, 10);
        }

        // Copied into a new list so the adapter does not hold a subList view of the bean's data.
        adapter.setItems(new ArrayList<>(myCircles));

        // Counts after trimming: 15 circles give 10 or 15 rows and both get the button; exactly 10
        // also gets it; 9 or fewer get none.
        if (myCircles.size() >= 10) {
            moreBinder.setExpanded(showAll);
            // CircleMoreBinder ignores the string content; only its String type routes the item
            // there.
            adapter.addItem("更多按钮");
        }

        holder.recyclerView.setAdapter(adapter);
    }

    class SelectMyViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;

        public SelectMyViewHolder(@NonNull View view) {
            super(view);
            recyclerView = view.findViewById(R.id.recyclerViewCircle);
            // Flexbox lets circle chips wrap across lines.
            recyclerView.setLayoutManager(new FlexboxLayoutManager(recyclerView.getContext()));
        }
    }
}
