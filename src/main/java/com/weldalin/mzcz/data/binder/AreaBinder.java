/*
 * Renders areas, each a name and a numeric code, as rows in a MultiType RecyclerView list and
 * reports taps on rows. onBindViewHolder stores the item on the holder so that the holder's click
 * handler can pass that same item to the listener.
 */
package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.AreaVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

public class AreaBinder extends ItemViewBinder<AreaVo, AreaBinder.AreaHolder> {
    private OnItemClickListener<AreaVo> listener;

    public AreaBinder(OnItemClickListener<AreaVo> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected AreaHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AreaHolder(inflater.inflate(R.layout.binder_area, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AreaHolder holder, @NonNull AreaVo item) {
        holder.area = item;

        holder.nameText.setText(item.name);
        // The code is shown with a plus sign in brackets: code 86 becomes "(+86)". The fixed
        // locale keeps the number formatting the same whatever the device locale is.
        holder.codeText.setText(String.format(Locale.CHINA, "(+%d)", item.code));
    }

    public class AreaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AreaVo area;
        TextView nameText;
        TextView codeText;

        AreaHolder(View convertView) {
            super(convertView);
            convertView.setOnClickListener(this);

            nameText = convertView.findViewById(R.id.name);
            codeText = convertView.findViewById(R.id.code);
        }

        @Override
        public void onClick(View v) {
            // Taps that follow the previous one too quickly are dropped before they reach the
            // listener.
            if (ViewUtils2.isFastClick(v)) {
                return;
            }
            if (listener != null) {
                // Passes the binder itself together with the item from the holder's latest bind. A
                // null listener makes taps do nothing.
                listener.onItemClick(AreaBinder.this, area);
            }
        }
    }
}
