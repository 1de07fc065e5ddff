package com.weldalin.mzcz.mvp.view.community.chatroom.create;

import com.weldalin.mzcz.data.bean.dto.group.GroupConfigDto;

import java.util.List;

/**
 * This receives the chosen category together with the full list it was chosen from.
 */
public interface ClassifySelectListener {
    /**
     * 获取选择的群分类类型
     * @param configGroup 所有分类集合
     * @param config 获取的类型
     */
    void getGroupClassify(List<GroupConfigDto> configGroup, GroupConfigDto config);
}
