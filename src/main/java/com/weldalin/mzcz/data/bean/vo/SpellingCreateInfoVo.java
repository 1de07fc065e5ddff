/*
 * Serializable list of creation modes, each with a name, description, price, type and checked
 * flag, kept in the nested class.
 */
package com.weldalin.mzcz.data.bean.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpellingCreateInfoVo implements Serializable {

    private List<ModeListInfo> modeList;

    public List<ModeListInfo> getModeList() {
        // Creates an empty list on first access so callers can add to it without a null check; a
        // null passed to setModeList is replaced on the next get.
        if (modeList == null)
            modeList = new ArrayList<>();
        return modeList;
    }

    public void setModeList(List<ModeListInfo> modeList) {
        this.modeList = modeList;
    }

    /**
     * Each instance starts with a built-in description and a price string of "12" until the
     * setters replace them; modeType stays null unless set.
     */
    public static class ModeListInfo implements Serializable {
        //模式名称
        private String modeName;
        //描述
        private String modeDesc="常规赛分为两种模式：１ 时间模式：规定时间，比谁写的字数多   ２ 字数模式：规定字数，比谁写的时间短\n创建常规赛房间需消耗";
        //消耗
        private String modeCreatePrice="12";
        //接口type
        private String modeType;

        private boolean checkStatus;

        /**
         * Sets only the name; the other fields keep their defaults.
         */
        public ModeListInfo(String modeName) {
            this.modeName = modeName;
        }

        public String getModeCreatePrice() {
            return modeCreatePrice;
        }

        public String getModeDesc() {
            return modeDesc;
        }

        public String getModeName() {
            return modeName;
        }

        public String getModeType() {
            return modeType;
        }

        public boolean isCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(boolean checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setModeCreatePrice(String modeCreatePrice) {
            this.modeCreatePrice = modeCreatePrice;
        }

        public void setModeDesc(String modeDesc) {
            this.modeDesc = modeDesc;
        }

        public void setModeName(String modeName) {
            this.modeName = modeName;
        }

        public void setModeType(String modeType) {
            this.modeType = modeType;
        }
    }
}
