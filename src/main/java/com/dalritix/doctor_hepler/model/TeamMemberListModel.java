/*
 * Models one team member record as a tree of public-field classes. The outer record holds a
 * UserMedicalModel, which holds organisation, info and status objects, and the organisation object
 * holds hospital and department objects. All nested types are static, so each can be created
 * without an outer instance. Many fields are typed Object and accept any value, so a reader has to
 * check the runtime type before casting.
 */
package com.dalritix.doctor_hepler.model;

import java.util.List;

public class TeamMemberListModel {
    public String createTime;
    /**
     * countNum, teamRole, teamRoleName, teamGroup and medicalTeamRole are plain Object, so this
     * class does not fix their shape.
     */
    public Object countNum;
    public UserMedicalModel userMedical;
    public String isDelete;
    /**
     * id and teamId are primitive ints that read 0 when unset, while userId and the other
     * identifiers here are Strings.
     */
    public int id;
    public String role;
    public String roleName;
    public String userId;
    public int teamId;
    public String updateTime;
    public Object teamRole;
    public String isLeader;
    public Object teamRoleName;
    public Object teamGroup;
    public Object medicalTeamRole;

    public static class UserMedicalModel {
        public Object unionId;
        public Object token;
        /**
         * userMedicalOrg is typed, while userMedicalOrgs below is a bare Object. They are separate
         * fields, and nothing here relates them.
         */
        public UserMedicalOrgModel userMedicalOrg;
        public Object userMedicalOrgs;
        public String id;
        public Object loginName;
        public Object userPassword;
        public String userName;
        public String headIcon;
        public Object imUser;
        public String realName;
        public Object updateTime;
        public Object email;
        public Object deleteFlag;
        public Object hospCode;
        public Object status;
        public Object examineProgramId;
        public Object openId;
        public String role;
        public Object examineResult;
        public String phone;
        public Object createTime;
        public UserMedicalInfoModel userMedicalInfo;
        public UserMedicalStatusModel userMedicalStatus;

        public static class UserMedicalStatusModel {
            public String userMedicalId;
            /**
             * 未设置 0
             * 设置 1
             * 暂停 2
             */
            public String acceptSignStatus;
        }

        public static class UserMedicalOrgModel {
            public String id;
            public String isMain;
            public String medicalNum;
            public String status;
            public String userMedicalId;
            public String yznDeptId;
            public String yznHospId;
            public YznHospDeptModel yznHospDept;
            public YznHospModel yznHosp;
            /**
             * A list of Strings; like every other field, it is null until assigned.
             */
            public List<String> yznHospDeptSource;

            public static class YznHospModel {
                public String cityName;
                public String countyName;
                public String hospAddress;
                public String hospCity;
                public String hospCode;
                public String hospCounty;
                public String hospLogo;
                public String hospName;
                public String hospProvince;
                public String hospSummary;
                public String hospType;
                public String id;
                public Object ip;
                public String latitude;
                public String longitude;
                public String orgType;
                public Object outpatientEndTime;
                public Object outpatientStartTime;
                public String provinceName;
                public String status;
                public Object yznHospSource;
                /**
                 * Wildcard element type: items read back as Object, and only null can be added
                 * through this reference.
                 */
                public List<?> yznHospRoleList;

            }

            public static class YznHospDeptModel {
                public String createTime;
                /**
                 * deptLevel and deptSort are ints that default to 0. deptNames, deptSorts and
                 * parentDepts are separate String fields that nothing here derives from them.
                 */
                public int deptLevel;
                public String deptName;
                public String deptNames;
                public int deptSort;
                public String deptSorts;
                public Object deptSummary;
                public Object doctors;
                public String id;
                public String parentDept;
                public String parentDepts;
                public String status;
                public String updateTime;
            }
        }

        public static class UserMedicalInfoModel {
            public String userMedicalId;
            public String honor;
            public String brithday;
            public String skilled;
            public String jobTitle;
            public String authStatus;
            public String nationality;
            public String sex;
            public String idcardFront;
            public String idNumber;
            public String idcardBack;
            /**
             * startDate, endDate and issue are Object-typed, unlike the text fields around them,
             * so their values may be of any type.
             */
            public Object startDate;
            public String userRole;
            public String signFile;
            public String name;
            public String employCard;
            public String certificateCard;
            public Object issue;
            public String summary;
            public String orgId;
            public String address;
            public Object endDate;
            public String id;
        }
    }
}
