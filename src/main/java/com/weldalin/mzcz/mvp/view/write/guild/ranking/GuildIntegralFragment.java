/*
 * Shows the guild ranking requested with loadRanking(false, …), using the same layout and adapter
 * setup as the active ranking but with both binders in their false form. The presenter's answers
 * arrive in showRanking, which rebuilds or extends the list by pageNum, and in showMyUnion, which
 * fills the bottom bar once with the weekly score. A tap on a head card or a row stores
 * selectedGuild before opening GuildInfoDialog, and the dialog's apply callback writes the updated
 * guild back over that entry.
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
import com.weldalin.mzcz.utils.ViewUtils2;
import com.weldalin.mzcz.widget.MZRefresh;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分榜
 */
public class GuildIntegralFragment extends BaseBannerFragment<GuildRankingContract.View, GuildRankingContract.Presenter, Object>
        implements GuildRankingContract.View,
        OnRefreshLoadMoreListener,
        SimpleItemClickListener, View.OnClickListener, GuildInfoDialog.GuildApplyListener {

    public static GuildIntegralFragment newInstance() {
        return new GuildIntegralFragment();
    }

    /**
     * Only load-more is enabled on it; showRanking stops its indicator on every answer, before any
     * error handling.
     */
    private MZRefresh refreshLayout;
    private MultiTypeListAdapter<BizMarker> adapter;
    private ViewStub viewStubMyRankInfo;

    /**
     * Set by onClick and onItemClick before a dialog opens, and read by onGuildApplyResult to
     * locate the entry to overwrite.
     */
    private GuildRankingVo selectedGuild;

    /**
     * Page last requested, starting at 1; a failed load steps it back.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        // Reuses the active ranking's layout, so both fragments look up the same view ids.
        return R.layout.fragment_guild_active;
    }

    @Override
    protected void initView(View producer, @Nullable Bundle savedState) {
        initViews(producer);
    }

    @Override
    public void onClick(View v) {
        if (ViewUtils2.isFastClick(v)) return;

        // Cards 1, 2 and 3 read indices 0, 1 and 2 of the head item's list, which must sit at
        // adapter position 0.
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
     * When indexOfItem finds no row, the guild is one of the head's three: its slot in the head
     * list is overwritten and position 0 redrawn. Example: a row at position 5 is set in place and
     * notifyItemChanged(5) runs.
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
        // The cast requires position to hold a GuildRankingVo row, not the head item.
        selectedGuild = (GuildRankingVo)adapter.getItemAt(position);
        GuildInfoDialog.newInstance(selectedGuild).show(getChildFragmentManager());
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refresh) {
        // Next page; showRanking undoes the increment if the request fails.
        ++pageNum;
        loadData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refresh) {
        // Page 1 makes showRanking clear the list before adding.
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
        // false matches loadRanking(false, …) in loadData; the active fragment uses true for both.
        adapter.register(GuildRankingVo.class, new GuildRankBinder(false, this));
        adapter.register(GuildRankingHeadVo.class, new GuildRankHeadBinder(false, this));
        r.setAdapter(adapter);

        // 排名信息
        viewStubMyRankInfo = producer.findViewById(R.id.viewStubMyRankInfo);

        // No loading dialog is opened here, so the list simply stays empty until showRanking runs.
        loadData();
    }

    @Override
    public GuildRankingPresenter initPresenter() {
        return new GuildRankingPresenter();
    }

    private void loadData() {
        // 积分榜
        presenter.loadRanking(false, pageNum);
    }
    // endregion

    // region M-1:Load

    @Override
    public void showRanking(List<BizMarker> markers, String message) {
        // Stopped before the error check, so the refresh or load indicator ends on failures too.
        refreshLayout.finishRefreshOrLoad();

        if (showError(message)) {
            // A failed page 2 sets pageNum back to 1, so the next load-more requests page 2 again;
            // page 1 is never lowered.
            if (pageNum > 1) --pageNum;
            return;
        }

        // Page 1 rebuilds the list; later pages append.
        if (pageNum == 1) {
            adapter.clearItems();
            adapter.addAllItems(markers);
            adapter.notifyDataSetChangedSafely();
        } else {
            // An empty later page marks the list as finished and then inserts a range of size 0.
            if (CollectionUtils.isCollectionEmpty(markers)) {
                refreshLayout.setNoMoreData(true);// 标记无更多数据
            }
            // Read before appending so only the new range is passed. For example, 30 rows plus 10
            // new gives (30, 10).
            int oldSize = adapter.getSize();
            adapter.addAllItems(markers);
            adapter.notifyItemRangeInserted(oldSize, adapter.getSize() - oldSize);
        }
    }

    @Override
    public void showMyUnion(GuildRankingInfoDto.MyUnionBean unionBean) {
        // inflate can run only once because the stub is removed from its parent, so the tag blocks
        // a second call that would throw; later calls do not refresh the bar's values.
        if (viewStubMyRankInfo.getTag() != null) return;// 已初始化, 不再做额外操作
        viewStubMyRankInfo.inflate(); // 初始化UI
        viewStubMyRankInfo.setTag(true);
        // 显示阴影
        requireView().findViewById(R.id.viewShadow).setVisibility(View.VISIBLE);

        // These views exist only after the inflate; here the list's bottom margin is left
        // unchanged.
        TextView textRank = requireView().findViewById(R.id.textRank);// 排名
        TextView textGuildName = requireView().findViewById(R.id.textGuildName);// 公会名称
        TextView textGuildMember = requireView().findViewById(R.id.textGuildMember);// 公会成员

        TextView textUnit = requireView().findViewById(R.id.textUnit);// 单位
        TextView textWordsNum = requireView().findViewById(R.id.textWordsNum);// 积分
        ImageView imageGuildIcon = requireView().findViewById(R.id.imageGuildIcon);// 公会头像

        textGuildName.setText(unionBean.groupName);// 公会名称
        // A rank of 0 shows "--" in grey; otherwise the number is shown.
        if (unionBean.sort == 0) {
            textRank.setText("--");
            textRank.setTextColor(Color.parseColor("#CDD7E0"));
        } else {
            textRank.setText(String.valueOf(unionBean.sort));
        }
        // The shared count view shows weekScore with the unit 分.
        textWordsNum.setText(String.valueOf(unionBean.weekScore));
        textUnit.setText("分");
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
