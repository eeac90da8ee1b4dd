package com.dalritix.doctor_hepler.model

/**
 * @Describe 操作日志
 */
data class LogDetail(
    val id: String? = null, //日志id
    val logType: String? = null, //日志类型
    val logTitle: String? = null, //日志内容
    val createBy: String? = null, //创建人
    val createByName: String? = null, //创建人名称
    val createDate: String? = null, //创建时间
    val requestUri: String? = null, //页面路径
    val requestMethod: String? = null, //页面方法
    val requestParams: String? = null, //页面参数
    val diffModifyData: String? = null,//修改数据|旧数据
    val bizKey: String? = null, //业务主键
    val bizType: String? = null, //业务类型
    val userId: String? = null, //用户id
    val remoteAddr: String? = null, //客户端地址
    val serverAddr: String? = null, //服务端地址
    val isException: String? = null, //是否异常
    val exceptionInfo: String? = null,//异常信息
    val userAgent: String? = null, //userAgent
    val deviceName: String? = null, //设备名称
    val browserName: String? = null, //浏览器名称/版本
    val executeTime: Long? = null, //执行时间
    val corpCode: String? = null, //租户编码
    val corpName: String? = null, //租户名称
)
