package com.dalritix.doctor_hepler.model;

import com.dalritix.doctor_hepler.base.BaseEntity;

/**
 * A member of a signing team.
 */
public class GroupModel extends BaseEntity {

   public String id;
   public String signTeam;//签约团队名称
   public String userId;//用户ID
   public String patientId;//患者ID
   public String roles;//成员角色
   public String isDelete;//是否删除
   public String createTime;//创建时间
   public String updateTime;//更新时间
   /**
    * Team ID, separate from the signId below.
    */
   public String groupId;;//团队ID
   public String signId;//签约ID
}
