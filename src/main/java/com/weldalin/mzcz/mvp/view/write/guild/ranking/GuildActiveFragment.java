/*
 * Shows the guild ranking requested with loadRanking(true, …) in a RecyclerView whose adapter
 * mixes one GuildRankingHeadVo, holding the top three guilds, with GuildRankingVo rows. initViews
 * wires the list and starts the first load. The presenter answers through showRanking, which
 * replaces or appends items according to pageNum, and through showMyUnion, which fills a bottom
 * bar once. A tap on a head card or a row records selectedGuild and opens GuildInfoDialog, whose
 * apply callback swaps that guild for the updated item in place.
 */
package com.weldalin.mzcz.mvp.view.write.guild.ranking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.adapter.MultiTypeListAdapter;
import com.weldalin.mzcz.base.BaseBannerFragment;
import com.weldalin.mzcz.data.bean.dto.guild.GuildRankingInfoDto;
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingHeadVo;
import com.weldalin.mzcz.data.bean.vo.guild.GuildRankingVo;
import com.weldalin.mzcz.group.presenter.GuildRankingContract;
import com.weldalin.mzcz.group.presenter.GuildRankingPresenter;
import com.weldalin.mzcz.listener2.SimpleItemClickListener;
import com.weldalin.mzcz.mvp.model.biz.BizMarker;
import com.weldalin.mzcz.mvp.view.write.guild.binder.GuildRankBinder;
import com.weldalin.mzcz.mvp.view.write.guild.binder.GuildRankHeadBinder;
import com.weldalin.mzcz.mvp.view.write.guild.dialog.GuildInfoDialog;
import com.weldalin.mzcz.util.collection.CollectionUtils;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.StringUtils2;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 活跃榜
 */
public class GuildActiveFragment extends BaseBannerFragment<GuildRankingContract.View, GuildRankingContract.Presenter, Object>
        implements GuildRankingContract.View,
        OnRefreshLoadMoreListener,
        SimpleItemClickListener, View.OnClickListener, GuildInfoDialog.GuildApplyListener{

    public static GuildActiveFragment newInstance() {
        return new GuildActiveFragment();
    }

    /**
     * Pull-to-refresh is switched off in initViews, so load-more is the gesture that pages the
     * list; finishRefreshOrLoad is called after each answer to stop its indicator.
     */
    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<BizMarker> adapter;
    private ViewStub viewStubMyRankInfo;

    /**
     * Guild whose dialog was opened last; onGuildApplyResult uses it to find the entry to replace,
     * so it is set before each dialog is shown.
     */
    private GuildRankingVo selectedGuild;

    /**
     * Page last requested, starting at 1; page 1 rebuilds the list, higher pages append, and a
     * failed load steps it back.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guild_active;
    }

    @Override
    protected void initView(View producer, @Nullable Bundle savedState) {
        initViews(producer);
    }

    @Override
    public void onClick(View v) {
        // Returns early when ViewUtils2.isFastClick(v) is true, so no dialog opens for that tap.
        if (ViewUtils2.isFastClick(v)) return;

        // Assumes adapter position 0 holds the GuildRankingHeadVo; cards 1, 2 and 3 map to its
        // list indices 0, 1 and 2.
        List<GuildRankingVo> vos = ((GuildRankingHeadVo)adapter.getItemAt(0)).guildRankingVos;
        switch (v.getId()) {
            case R.id.relativeGuildCard1:
                selectedGuild = vos.get(0);
                GuildInfoDialog.newInstance(vos.get(0)).show(getChildFragmentManager());
                break;
            case R.id.relativeGuildCard2:
                selectedGuild = vos.get(1);
                GuildInfoDialog.newInstance(vos.get(1)).show(getChildFragmentManager());
                break;
            case R.id.relativeGuildCard3:
                selectedGuild = vos.get(2);
                GuildInfoDialog.newInstance(vos.get(2)).show(getChildFragmentManager());
                break;
        }
    }

    /**
     * A row found by indexOfItem is replaced at its own position; otherwise the guild is looked up
     * in the head's list and the head at position 0 is redrawn. Example: choosing the second head
     * card gives index -1, so head slot 1 is overwritten and notifyItemChanged(0) runs.
     */
    @Override
    public void onGuildApplyResult(GuildRankingVo item) {
        // 不在列表中时, 位于头部的前三名中
        int index = adapter.indexOfItem(selectedGuild);
        if (index == -1) {
            GuildRankingHeadVo headVo = (GuildRankingHeadVo)adapter.getItemAt(0);
            int idx = headVo.guildRankingVos.indexOf(selectedGuild);
            headVo.guildRankingVos.set(idx, item);
        } else {
            adapter.getItems().set(index, item);
        }
        adapter.notifyItemChanged(index == -1 ? 0 : index);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (ViewUtils2.isFastClick(view)) return;
        // The cast expects position to hold a GuildRankingVo row, not the head item.
        selectedGuild = (GuildRankingVo)adapter.getItemAt(position);
        GuildInfoDialog.newInstance(selectedGuild).show(getChildFragmentManager());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refresh) {
        // Requests the next page; showRanking undoes this increment if the load fails.
        ++pageNum;
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        // Back to page 1, so showRanking clears and refills the list rather than appending.
        pageNum = 1;
        loadData();
    }
    // region M-0:Init

    private void initViews(View producer) {
        refreshLayout = producer.findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnRefreshLoadMoreListener(this);

        RecyclerView r = producer.findViewById(R.id.recyclerGuildRanking);
        r.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MultiTypeListAdapter<>(new ArrayList<>());
        // true here matches the true passed to loadRanking; the integral fragment passes false to
        // both binders and to the presenter.
        adapter.register(GuildRankingVo.class, new GuildRankBinder(true, this));
        adapter.register(GuildRankingHeadVo.class, new GuildRankHeadBinder(true, this));
        r.setAdapter(adapter);

        // 排名信息
        viewStubMyRankInfo = producer.findViewById(R.id.viewStubMyRankInfo);

        // The loading dialog opened here is closed at the start of showRanking.
        showLoadingDialog();
        loadData();
    }

    @Override
    public GuildRankingPresenter initPresenter() {
        return new GuildRankingPresenter();
    }

    private void loadData() {
        // 活跃榜
        presenter.loadRanking(true, pageNum);
    }
    // endregion

    // region M-1:Load

    @Override
    public void showRanking(List<BizMarker> markers, String message) {
        // Closed on every answer, success or error, so the first load's dialog does not stay up.
        hideLoadingDialog();

        if (showError(message)) {
            refreshLayout.finishRefreshOrLoad();
            // Takes back the failed page so the next load-more asks for it again: page 3 failing
            // leaves pageNum 2, and the next onLoadMore requests 3. Page 1 is never lowered.
            if (pageNum > 1) --pageNum;
            return;
        }

        refreshLayout.finishRefreshOrLoad();

        // Page 1 replaces the whole list, head item included; later pages only add rows.
        if (pageNum == 1) {
            adapter.clearItems();
            adapter.addAllItems(markers);
            adapter.notifyDataSetChangedSafely();
        } else {
            // An empty later page means the end is reached; the insert below then notifies a range
            // of size 0.
            if (CollectionUtils.isCollectionEmpty(markers)) {
                refreshLayout.setNoMoreData(true);// 标记无更多数据
            }
            // Taken before appending so that only the new range is passed. For example, 20 rows
            // plus 10 new gives (20, 10).
            int oldSize = adapter.getSize();
            adapter.addAllItems(markers);
            adapter.notifyItemRangeInserted(oldSize, adapter.getSize() - oldSize);
        }
    }

    @Override
    public void showMyUnion(GuildRankingInfoDto.MyUnionBean unionBean) {
        // ViewStub.inflate works once, since the stub leaves its parent, so the tag stops a second
        // call from throwing; later calls also leave the bar's first values in place.
        if (viewStubMyRankInfo.getTag() != null) return;// 已初始化, 不再做额外操作
        viewStubMyRankInfo.inflate(); // 初始化UI
        viewStubMyRankInfo.setTag(true);

        // 修改底部刷新区域Margin为70
        ViewUtils.setMarginBottom(refreshLayout, 70);
        // 显示阴影
        requireView().findViewById(R.id.viewShadow).setVisibility(View.VISIBLE);

        // Looked up through requireView() because these views exist only after the inflate above.
        TextView textRank = requireView().findViewById(R.id.textRank);// 排名
        TextView textGuildName = requireView().findViewById(R.id.textGuildName);// 公会名称
        TextView textGuildMember = requireView().findViewById(R.id.textGuildMember);// 公会成员

        TextView textUnit = requireView().findViewById(R.id.textUnit);// 单位
        TextView textWordsNum = requireView().findViewById(R.id.textWordsNum);// 字数
        ImageView imageGuildIcon = requireView().findViewById(R.id.imageGuildIcon);// 公会头像

        textGuildName.setText(unionBean.groupName);// 公会名称
        // A rank of 0 is shown as "--" in grey; any other value is shown as its number.
        if (unionBean.sort == 0) {
            textRank.setText("--");
            textRank.setTextColor(Color.parseColor("#CDD7E0"));
        } else {
            textRank.setText(String.valueOf(unionBean.sort));
        }
        // This ranking shows the written word count, with the unit 字.
        textWordsNum.setText(String.valueOf(unionBean.writeWordSize));
        textUnit.setText("字");
        textGuildMember.setText(StringUtils2.formatChinese("成员：%d/%d", unionBean.memberCnt, unionBean.maxMember));
        GlideImageLoader2.loadObject(getContext(), imageGuildIcon, unionBean.groupImg);
    }

    // endregion

    @Override
    public String getGroupCode() {
        // Returns null, so this view supplies no group code.
        return null;
    }
}
