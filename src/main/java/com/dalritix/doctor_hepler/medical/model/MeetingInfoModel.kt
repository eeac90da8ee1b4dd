/*
 * Holds one meeting record as a single mutable value: its identity, schedule, access and audit
 * fields, its list of MeetingMemberBean entries, and paging and count fields, all in one data
 * class with no behaviour of its own.
 */
package com.dalritix.doctor_hepler.medical.model

/**
 * Every property is a non-null var with no default, so a caller must pass all thirty-three values
 * when constructing it and may reassign any of them later. Because this is a data class, equals,
 * hashCode, toString and copy use every constructor property, including memberList and the paging
 * fields, so two instances that differ only in pageIndex compare unequal.
 */
data class MeetingInfoModel(    var id:Long,
                                var code:String,
                                var meetingId:String,
                                var meetingNum:String,
                                var title:String,
                                var state:String,
                                var startTime:String,
                                var endTime:String,
                                var password:String,
                                var meetingShortNum:String,
                                var record:Boolean,
                                var content:String,
                                var duration:String,
                                var mdtAliyunId:String,
                                var mdtCoverImg:String,
                                var mdtDuration:String,
                                var roomConfigId:String,
                                var appEntry:String,
                                var limitJoin:Boolean,
                                var remarks:String,
                                var tenantId:String,
                                var revision:String,
                                var createId:String,
                                var createdBy:String,
                                var createdTime:String,
                                var updateId:String,
                                var updatedBy:String,
                                var memberList:List<MeetingMemberBean>,
                                var responseMsg:String,
                                var pageIndex:Int,
                                var pageSize:Int,
                                var count:Int,
                                var type:Int,
)
{
}
