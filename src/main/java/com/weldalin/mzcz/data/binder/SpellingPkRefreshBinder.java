/*
 * Binds a refresh row in the spelling PK list. A tap anywhere on the row asks the callback to
 * refresh, and taps that repeat too fast are ignored. The bound item is stored on the holder, but
 * the click path does not read it.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.SpellingPKVo;
import com.weldalin.mzcz.mvp.view.write.spelling.extremity.SpellingPkCallback;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class SpellingPkRefreshBinder extends ItemViewBinder<SpellingPKVo.Refresh, SpellingPkRefreshBinder.SpellingPkRefreshHolder> {

    private SpellingPkCallback presenter;

    public SpellingPkRefreshBinder(SpellingPkCallback presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    protected SpellingPkRefreshHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new SpellingPkRefreshHolder(inflater.inflate(R.layout.binder_spelling_pk_refresh, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull SpellingPkRefreshHolder holder, @NonNull SpellingPKVo.Refresh item) {
        // Only the item reference is kept; there is no data-driven content to fill in.
        holder.item = item;
    }

    class SpellingPkRefreshHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SpellingPKVo.Refresh item;

        SpellingPkRefreshHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // The callback is called without a null check, so the binder must be built with a
            // non-null callback.
            presenter.refresh(true);
        }
    }
}
