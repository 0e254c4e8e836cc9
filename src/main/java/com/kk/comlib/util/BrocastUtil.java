package com.kk.comlib.util;

/**
 * 广播名称，与 PDA 的 BrocastUtil 相同
 */
public class BrocastUtil {
	// 标题栏状态改变广播
	public static final String TITLE_STATUS_CHANGE_BROCAST = com.kk.qfcpda.util.BrocastUtil.TITLE_STATUS_CHANGE_BROCAST;
	// 是否更新未上传数量
	public static final String TITLE_IS_UPDATE_UNUPLOAD_COUNT = com.kk.qfcpda.util.BrocastUtil.TITLE_IS_UPDATE_UNUPLOAD_COUNT;
	// 是否更新上传下载图标
	public static final String TITLE_IS_UPDATE_PIC_STATUS = com.kk.qfcpda.util.BrocastUtil.TITLE_IS_UPDATE_PIC_STATUS;
}
