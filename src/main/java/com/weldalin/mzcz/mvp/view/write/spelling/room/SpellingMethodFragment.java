/*
 * Lists the play methods that SpellingRoomManager returns for client display in a two-column grid
 * and lets the user pick one. A click marks the new item checked and the previous one unchecked.
 * It then shows the method's introduction and cost below the grid and reports the index to a
 * parent CreateRoomDialog.
 */
package com.weldalin.mzcz.mvp.view.write.spelling.room;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.data.bean.doo.SpellingPlayMethodListDto;
import com.weldalin.mzcz.lib.spelling.core.SpellingRoomManager;
import com.weldalin.mzcz.mvp.view.write.spelling.binder.PlayMethodBinder;
import com.weldalin.mzcz.utils.ResourceUtils;
import com.weldalin.mzcz.widget.decoration.ColumnSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class SpellingMethodFragment extends Fragment {
  private List<SpellingPlayMethodListDto> methodList;
  private MultiTypeListAdapter<SpellingPlayMethodListDto> adapter;
  private Context context;
  private TextView descView;
  private RecyclerView recyclerView;
  /**
   * Position of the checked item in the adapter's list, or -1 before the first pick.
   */
  private int selectedIndex = -1;
  
  /**
   * Must run after methodList, context, descView and recyclerView are set in onViewCreated, since
   * it reads all of them.
   */
  private void setupRecycler() {
    recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
    recyclerView.addItemDecoration(new ColumnSpacingDecoration(2, 7));
    adapter = new MultiTypeListAdapter<>(new ArrayList<>());
    adapter.addAllItems(methodList);
    PlayMethodBinder binder = new PlayMethodBinder((v, i) -> {
      // Clicking the item that is already checked changes nothing.
      if (selectedIndex == i) {
        return;
      }
      // 取消之前的选择
      List<SpellingPlayMethodListDto> items = adapter.getItems();
      // Only one item is checked at a time: the old one is cleared and refreshed before the new
      // one is set.
      if (selectedIndex != -1) {
        SpellingPlayMethodListDto d = items.get(selectedIndex);
        d.setCheckStatus(false);
        items.set(selectedIndex, d);
        adapter.notifyChangedSafely(selectedIndex);
      }
      
      // 设置新选择
      SpellingPlayMethodListDto d = items.get(i);
      d.setCheckStatus(true);
      items.set(i, d);
      adapter.notifyChangedSafely(i);
      selectedIndex = i;
      
      // 更新数据
      descView.setVisibility(View.VISIBLE);
      // The description is the introduction, a line break, a fixed sentence and the price in the
      // highlight color; a cost of 30 appends 30墨石/次.
      SpannableStringBuilder builder = new SpannableStringBuilder(d.introduction);
      builder.append("\n").append("创建常规赛房间需消耗");
      String priceText = d.costPrice + "墨石/次";
      SpannableString span = new SpannableString(priceText);
      span.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ffb400)), 0, priceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      builder.append(span);
      descView.setText(builder);
      
      // The index is passed on only when the parent is a CreateRoomDialog; in any other host the
      // pick stays local.
      Fragment parentFragment = getParentFragment();
      if (parentFragment instanceof CreateRoomDialog) {
        ((CreateRoomDialog) parentFragment).setSelectedIndex(i);
      }
    });
    adapter.register(SpellingPlayMethodListDto.class, binder);
    recyclerView.setAdapter(adapter);
  }
  
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_spelling_create_dialog, container, false);
  }
  
  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    methodList = SpellingRoomManager.getInstance().getClientShowPlayMethods();
    context = getContext();
    descView = view.findViewById(R.id.textModeDesc);
    recyclerView = view.findViewById(R.id.recyclerViewSelectedMode);
    setupRecycler();
  }
}
