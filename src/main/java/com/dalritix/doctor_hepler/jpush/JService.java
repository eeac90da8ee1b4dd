/*
 * Subclasses the JPush common service without adding or overriding any behaviour.
 */
package com.dalritix.doctor_hepler.jpush;

import cn.jpush.android.service.JCommonService;

public class JService extends JCommonService {
}
