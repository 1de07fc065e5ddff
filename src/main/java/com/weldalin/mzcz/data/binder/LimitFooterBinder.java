package com.weldalin.mzcz.data.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.ChapterHistoryVo;
import com.weldalin.mzcz.utils.ViewUtils2;

import java.util.Locale;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @Description 书籍对应卷修改的历史存储
 * The first row of the history list, the current chapter; the line below it shows when older
 * versions follow.
 */
public class LimitFooterBinder extends ItemViewBinder<ChapterHistoryVo, LimitFooterBinder.ChapterHistoryHolder> {

  private OnItemClickListener<ChapterHistoryVo> listener;
  // 是否显示下方的那条线
  private boolean showLine;

  public LimitFooterBinder(OnItemClickListener<ChapterHistoryVo> listener) {
    this.listener = listener;
  }

  @NonNull
  @Override
  protected ChapterHistoryHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
    return new ChapterHistoryHolder(inflater.inflate(R.layout.binder_chapter_history_current, parent, false));
  }

  @Override
  protected void onBindViewHolder(@NonNull ChapterHistoryHolder holder, @NonNull ChapterHistoryVo item) {
    holder.item = item;
    holder.timeView.setText(item.time);
    // Locale.CHINA keeps %d formatting fixed regardless of the device locale.
    holder.wordsSizeView.setText(String.format(Locale.CHINA,"总字数：%d", item.wordsSize));
    // INVISIBLE, not GONE, so the line keeps its space and the row height stays the same either
    // way.
    holder.lineView.setVisibility(showLine ? View.VISIBLE : View.INVISIBLE);
  }

  class ChapterHistoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ChapterHistoryVo item;
    TextView timeView;
    TextView wordsSizeView;
    View lineView;

    ChapterHistoryHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      timeView = itemView.findViewById(R.id.time);
      wordsSizeView = itemView.findViewById(R.id.wordsSize);
      lineView = itemView.findViewById(R.id.line);
    }

    @Override
    public void onClick(View v) {
      if (ViewUtils2.isFastClick(v)) return;
      if (listener != null) {
        listener.onItemClick(LimitFooterBinder.this, item);
      }
    }
  }

  /**
   * Affects only rows bound after the call; rows already bound change only when they are rebound.
   */
  public void setHasHistory(boolean showLine) {
    this.showLine = showLine;
  }
}
