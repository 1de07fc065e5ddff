/*
 * Membership tier description with nested privilege groups, each holding privileges with a name
 * and images.
 */
package com.weldalin.mzcz.data.bean.dto;

import java.util.List;

/**
 * 会员
 */
public class VipDto {
    public String memberName;
    public String memberDesc;
    public Integer memberType;
    public Boolean valid;
    public String expireDesc;
    public List<MemberPrivilegeDto> memberPrivileges;

    public static class MemberPrivilegeDto {
        public String privilegeGroupName;
        public String privilegeGroupDesc;
        /**
         * Each group carries its own memberType, separate from the outer memberType.
         */
        public Integer memberType;
        public List<PrivilegesBean> privileges;

        public static class PrivilegesBean {
            public String privilegeName;
            public String privilegeImage;
            public String superscriptImage;
        }
    }
}
