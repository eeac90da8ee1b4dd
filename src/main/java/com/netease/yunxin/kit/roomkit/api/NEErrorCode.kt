/*
 * Collects the integer result codes shared across the room kit API: 0 means success and -1 a
 * general failure, while the other constants mark specific room, password, member, token and IM
 * account conditions described in their comments.
 */
package com.netease.yunxin.kit.roomkit.api

object NEErrorCode {

  /** 成功 */
  const val SUCCESS = 0

  /** 未授权 */
  const val UNAUTHORIZED = 402

  /** 失败 */
  const val FAILURE = -1

  /** 房间不存在 */
  const val ROOM_NOT_EXISTS = 1004

  /** 房间处于锁定状态 */
  const val ROOM_LOCKED = 1019

  /** 房间密码错误或者不存在 */
  const val BAD_PASSWORD = 1020

  /** 成员不在房间 */
  const val ROOM_MEMBER_NOT_EXISTS = 1021

  /** 校验信息失败 */
  const val INCORRECT_TOKEN = 1027

  /** token过期错误 */
  const val TOKEN_EXPIRED = 1026

  /** 请求被屏蔽 */
  const val REQUEST_IGNORED = 1501

  /** 房间在等候室中的成员不存在 */
  const val WAITING_ROOM_MEMBER_NOT_EXISTS = 602003

  /** 重用IM，请求参数与已存在IM中不一致 */
  const val REUSE_IM_ACCOUNT_NOT_MATCH = 100005

  /** 重用IM未登录IM */
  const val REUSE_IM_NOT_LOGIN = 100004
}
