package com.dalritix.doctor_hepler.model;

/**
 * Holds separate ids for audio (audioUserId) and video (userId). userType is a one-letter code (W,
 * S, P or Z) compared as a string.
 */
public class VideoRoomModel {
	/**
	 * 通道id
	 */
	public String channelId;
	/**
	 * 主通道号
	 */
	public String channelName;
	/**
	 * 音频user_id
	 */
	public String audioUserId;
	/**
	 * 视频user_id
	 */
	public String userId;
	/**
	 *  W普通成员	S监听成员	P主讲成员	Z主持成员
	 */
	public String userType;
	/**
	 * 头像
	 */
	public String icon;
	/**
	 * 名字
	 */
	public String name;
	/**
	 * 成员绑定的id，在取消绑视频成员，需要
	 */
	public String memberStatus;
	/**
	 * 会议号
	 */
	public String requestId;
	/**
	 *  是否弹出窗口  leader弹出窗口 不是弹出窗口的数据 { 只发送多组成员信息绑定 }
	 */
	public String leader;
}
