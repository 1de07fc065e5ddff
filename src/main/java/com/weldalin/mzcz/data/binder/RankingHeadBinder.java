/*
 * Header of a ranking list that shows the top three entries of data.vos. The binder constructor
 * chooses, from the ranking type, the caption and whether level icons appear. The holder
 * constructor writes that caption into all three info labels. onBindViewHolder fills each of the
 * three slots the same way, or blanks the slot when its entry is missing. A tap on an avatar opens
 * that user's HomepageActivity by uuid.
 */
package com.weldalin.mzcz.data.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldalin.mzcz.R;
import com.weldalin.mzcz.data.bean.vo.RankingHeadVo;
import com.weldalin.mzcz.data.bean.vo.RankingVo;
import com.weldalin.mzcz.data.type.RankingType;
import com.weldalin.mzcz.mvp.view.community.homepage.HomepageActivity;
import com.weldalin.mzcz.utils.GlideImageLoader2;
import com.weldalin.mzcz.utils.UserTypeUtils;
import com.weldalin.mzcz.utils.ViewUtils;
import com.weldalin.mzcz.utils.ViewUtils2;

import me.drakeet.multitype.ItemViewBinder;

public class RankingHeadBinder extends ItemViewBinder<RankingHeadVo, RankingHeadBinder.RankingHeadHolder> {
    /**
     * Set in the binder constructor and read in each holder constructor, so it is ready before any
     * holder exists.
     */
    private String title;
    private Boolean showExperience;

    /**
     * Callers must pass "grade" or "invitation": these are the only values that set title and
     * showExperience, and onBindViewHolder unboxes showExperience. A null rankingType throws in
     * the String switch.
     */
    public RankingHeadBinder(@RankingType String rankingType) {
        switch (rankingType) {
            case "grade":
                title = "累计经验值";
                showExperience = true;
                break;
            case "invitation":
                title = "累计邀请好友";
                showExperience = false;
                break;
        }
    }

    @NonNull
    @Override
    public RankingHeadHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.binder_ranking_head, parent, false);
        return new RankingHeadHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RankingHeadHolder holder, @NonNull RankingHeadVo data) {
        holder.data = data;
        Context context = holder.itemView.getContext();
        RankingVo[] vos = data.vos;
        // A slot is filled only if the array reaches it and the element is non-null. For example,
        // vos of length 2 fills slots 1 and 2 and blanks slot 3, and so does {a, b, null}.
        if (vos.length >= 1 && vos[0] != null) {
            RankingVo vo = vos[0];
            GlideImageLoader2.loadObject(context, holder.avatarView1, vo.avatar);
            UserTypeUtils.setNickname(vo.userType, holder.nicknameText1, vo.name, R.color.white, R.color.color_FFE600);
            UserTypeUtils.setMz(vo.mz, holder.badgeText1);
            UserTypeUtils.setUserV(vo.userVImage, holder.verifiedIcon1);
            UserTypeUtils.setUserType(vo.userType, holder.userTypeIcon1);
            // Level icons appear only for experience rankings.
            if(showExperience){
                GlideImageLoader2.loadObject(context,holder.levelIcon1,vo.level);
                ViewUtils.show(holder.levelIcon1);
            }else {
                ViewUtils.hide(holder.levelIcon1);
            }
            holder.valueText1.setText(vo.count);
            // Shown again because an earlier bind of this recycled holder may have hidden them in
            // the else branch.
            ViewUtils.show(holder.avatarView1,holder.infoText1);
        } else {
            // The slot's views are hidden and its texts cleared, so a holder reused for a list
            // with fewer entries shows no stale user.
            ViewUtils.hide(holder.avatarView1, holder.infoText1, holder.levelIcon1, holder.badgeText1, holder.verifiedIcon1, holder.userTypeIcon1);
            holder.nicknameText1.setText("");
            holder.valueText1.setText("");
        }
        if (vos.length >= 2 && vos[1] != null) {//第二名
            RankingVo vo = vos[1];
            GlideImageLoader2.loadObject(context, holder.avatarView2, vo.avatar);
            UserTypeUtils.setNickname(vo.userType, holder.nicknameText2, vo.name, R.color.white, R.color.color_FFE600);
            UserTypeUtils.setMz(vo.mz, holder.badgeText2);
            UserTypeUtils.setUserV(vo.userVImage, holder.verifiedIcon2);
            UserTypeUtils.setUserType(vo.userType, holder.userTypeIcon2);
            if(showExperience){
                GlideImageLoader2.loadObject(context,holder.levelIcon2,vo.level);
                ViewUtils.show(holder.levelIcon2);
            }else {
                ViewUtils.hide(holder.levelIcon2);
            }
            holder.valueText2.setText(vo.count);
            ViewUtils.show(holder.avatarView2,holder.infoText2);
        } else {
            ViewUtils.hide(holder.avatarView2, holder.infoText2, holder.levelIcon2, holder.badgeText2, holder.verifiedIcon2, holder.userTypeIcon2);
            holder.nicknameText2.setText("");
            holder.valueText2.setText("");
        }
        if (vos.length >= 3 && vos[2] != null) {//第三名
            RankingVo vo = vos[2];
            GlideImageLoader2.loadObject(context, holder.avatarView3, vo.avatar);
            UserTypeUtils.setNickname(vo.userType, holder.nicknameText3, vo.name, R.color.white, R.color.color_FFE600);
            UserTypeUtils.setMz(vo.mz, holder.badgeText3);
            UserTypeUtils.setUserV(vo.userVImage, holder.verifiedIcon3);
            UserTypeUtils.setUserType(vo.userType, holder.userTypeIcon3);
            if(showExperience){
                GlideImageLoader2.loadObject(context,holder.levelIcon3,vo.level);
                ViewUtils.show(holder.levelIcon3);
            }else {
                ViewUtils.hide(holder.levelIcon3);
            }
            holder.valueText3.setText(vo.count);
            ViewUtils.show(holder.avatarView3,holder.infoText3);
        } else {
            ViewUtils.hide(holder.avatarView3, holder.infoText3, holder.levelIcon3, holder.badgeText3, holder.verifiedIcon3, holder.userTypeIcon3);
            holder.nicknameText3.setText("");
            holder.valueText3.setText("");
        }
    }

    public class RankingHeadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Kept so onClick can look up the uuid of the tapped slot.
         */
        RankingHeadVo data;


        ImageView avatarView1;
        ImageView verifiedIcon1;
        ImageView userTypeIcon1;
        ImageView levelIcon1;
        TextView nicknameText1;
        TextView badgeText1;
        TextView valueText1;
        TextView infoText1;

        ImageView avatarView2;
        ImageView verifiedIcon2;
        ImageView userTypeIcon2;
        ImageView levelIcon2;
        TextView nicknameText2;
        TextView badgeText2;
        TextView valueText2;
        TextView infoText2;

        ImageView avatarView3;
        ImageView verifiedIcon3;
        ImageView userTypeIcon3;
        ImageView levelIcon3;
        TextView nicknameText3;
        TextView badgeText3;
        TextView valueText3;
        TextView infoText3;

        RankingHeadHolder(View itemView) {
            super(itemView);

            avatarView1 = itemView.findViewById(R.id.avatar1);
            avatarView1.setOnClickListener(this);
            verifiedIcon1 = itemView.findViewById(R.id.userV1);
            userTypeIcon1 = itemView.findViewById(R.id.userType1);
            nicknameText1 = itemView.findViewById(R.id.nickname1);
            badgeText1 = itemView.findViewById(R.id.mz1);
            levelIcon1 = itemView.findViewById(R.id.level1);
            valueText1 = itemView.findViewById(R.id.value1);
            infoText1 = itemView.findViewById(R.id.info1);
            // The caption is fixed per binder, so it is written once here and binding never
            // touches it.
            infoText1.setText(title);

            avatarView2 = itemView.findViewById(R.id.avatar2);
            avatarView2.setOnClickListener(this);
            verifiedIcon2 = itemView.findViewById(R.id.userV2);
            userTypeIcon2 = itemView.findViewById(R.id.userType2);
            nicknameText2 = itemView.findViewById(R.id.nickname2);
            badgeText2 = itemView.findViewById(R.id.mz2);
            levelIcon2 = itemView.findViewById(R.id.level2);
            valueText2 = itemView.findViewById(R.id.value2);
            infoText2 = itemView.findViewById(R.id.info2);
            infoText2.setText(title);

            avatarView3 = itemView.findViewById(R.id.avatar3);
            avatarView3.setOnClickListener(this);
            verifiedIcon3 = itemView.findViewById(R.id.userV3);
            userTypeIcon3 = itemView.findViewById(R.id.userType3);
            nicknameText3 = itemView.findViewById(R.id.nickname3);
            badgeText3 = itemView.findViewById(R.id.mz3);
            levelIcon3 = itemView.findViewById(R.id.level3);
            valueText3 = itemView.findViewById(R.id.value3);
            infoText3 = itemView.findViewById(R.id.info3);
            infoText3.setText(title);

            // itemView also has this listener, but a tap on it matches no avatar branch, so uuid
            // stays null and nothing opens.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (ViewUtils2.isFastClick(v)) return;

            // uuid also stays null for a tap on avatar 2 or 3 when that slot has no entry, using
            // the same length and null checks as onBindViewHolder.
            String uuid = null;
            if (avatarView1 == v) {
                uuid = data.vos[0].uuid;
            } else if (avatarView2 == v && data.vos.length >= 2 && data.vos[1] != null) {
                uuid = data.vos[1].uuid;
            } else if (avatarView3 == v && data.vos.length >= 3 && data.vos[2] != null) {
                uuid = data.vos[2].uuid;
            }
            if (uuid != null) {
                HomepageActivity.start(itemView.getContext(), uuid);
            }
        }

    }
}
