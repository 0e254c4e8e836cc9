package com.kk.comlib.vscrm;

/**
 * 应答头，与 PDA 接口的应答头相同
 */
public class RespondHead extends com.kk.qfcpda.trans.RespondHead {
}
