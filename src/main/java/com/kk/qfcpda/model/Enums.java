/*
 * Groups the app's enum codes: server actions, response and upload status codes, scan-type codes,
 * sound types and toolbar upload states. EScanType.getEnum turns a stored name or code into a scan
 * type, and EAction.getAction turns a scan type into the server action that uploads or queries it.
 */
package com.kk.qfcpda.model;

public class Enums {

	/**
	 * 后台动作列表
	 */
	public static enum EAction {
		GetQFCPdaVersion, GetQFCAppVersion, GetAddressList, UploadInScans, UploadOutScans, UploadSaleScans, UploadDistributionScans, UploadInstallScans, GetProductModelByBarcode, GetProductModeByUserName, GetEnterpriseCustomerByUserName, UploadReturnInScans, UploadReturnOutScans;

		/**
		 * MaintainScan and ALL have no case and give null, so callers must handle a scan type that
		 * has no action.
		 */
		public static EAction getAction(EScanType scanType) {
			EAction action;
			switch (scanType) {
			case OutSale:
				action = UploadOutScans;
				break;
			case InScan:
				action = UploadInScans;
				break;
			case SaleScan:
				action = UploadSaleScans;
				break;
			case DistributionScan:
				action = UploadDistributionScans;
				break;
			case InstallScan:
				action = UploadInstallScans;
				break;
			case GetPackProductModel:
				action = EAction.GetProductModelByBarcode;
				break;
			case GetProductModeByUserName:
				action = EAction.GetProductModeByUserName;
				break;
			case ReturnInScan:
				action = EAction.UploadReturnInScans;
				break;
			case ReturnOutScan:
				action = EAction.UploadReturnOutScans;
				break;
			default:
				action = null;
				break;
			}
			return action;
		}

	}

	/**
	 * 响应的异常类型，0为正常处理即接口正常，其余为奇异状态
	 */
	public enum EResponseError {
		suc(0), fail(1);

		public int value;

		EResponseError(int value) {
			this.value = value;
		}
	}

	/**
	 * 扫描类型
	 */
	public enum EScanType {
		OutSale("10"), // 出库销售单扫描
		InScan("20"), // 入库扫描
		SaleScan("30"), // 用户领出时扫描
		DistributionScan("40"), // 用户分发时扫描
		InstallScan("50"), // 用户安装时扫描
		MaintainScan("60"), // 用户维护时扫描
		GetPackProductModel("90"), // 根据包装上条码获取型号
		GetProductModeByUserName("101"), // 取同一销售单的型号
		ReturnInScan("120"), // 退货入库
		ReturnOutScan("130"), // 退货出库
		ALL("100");

		public String value;

		EScanType(String value) {
			this.value = value;
		}

		/**
		 * Accepts either the constant's name or its code, so "InScan" and "20" both give InScan.
		 * Any other string, including the name or code of MaintainScan or GetPackProductModel,
		 * falls through to ALL. A null value throws NullPointerException at the first equals call.
		 */
		public static EScanType getEnum(String value) {
			if (value.equals(EScanType.InScan.toString())
					|| value.equals(EScanType.InScan.value.toString())) {
				return EScanType.InScan;
			}

			if (value.equals(EScanType.OutSale.toString())
					|| value.equals(EScanType.OutSale.value.toString())) {
				return EScanType.OutSale;
			}

			if (value.equals(EScanType.InstallScan.toString())
					|| value.equals(EScanType.InstallScan.value.toString())) {
				return EScanType.InstallScan;
			}

			if (value.equals(EScanType.SaleScan.toString())
					|| value.equals(EScanType.SaleScan.value.toString())) {
				return EScanType.SaleScan;
			}

			if (value.equals(EScanType.DistributionScan.toString())
					|| value
							.equals(EScanType.DistributionScan.value.toString())) {
				return EScanType.DistributionScan;
			}
			if (value.equals(EScanType.GetProductModeByUserName.toString())
					|| value.equals(EScanType.GetProductModeByUserName.value
							.toString())) {
				return EScanType.GetProductModeByUserName;
			}

			if (value.equals(EScanType.ReturnInScan.toString())
					|| value.equals(EScanType.ReturnInScan.value.toString())) {
				return EScanType.ReturnInScan;
			}

			if (value.equals(EScanType.ReturnOutScan.toString())
					|| value.equals(EScanType.ReturnOutScan.value.toString())) {
				return EScanType.ReturnOutScan;
			}

			return ALL;
		}
	}

	public enum EUploadStatus {
		/** 未上传 */
		unUpload(0),
		/** 已上传 */
		uploaded(1);

		public int value;

		EUploadStatus(int value) {
			this.value = value;
		}
	}

	public enum EVoiceType {
		ok(1), fail(2);
		private int value;

		EVoiceType(int value) {
			this.value = value;
		}

		public int value() {
			return this.value;
		}

	}

	public enum EToolbarUploadStatus {
		Downing(-1), Normal(0), Uploading(1), DownAndUploading(2);

		/**
		 * The constructor body runs after the field initializer below, so value ends up as the
		 * constant's code and the 0 from the initializer is overwritten.
		 */
		EToolbarUploadStatus(int value) {
			this.value = value;
		}

		private int value = 0;

		/**
		 * Overloads the generated valueOf(String) to map a code to its constant. Codes outside -1
		 * to 2 return null instead of throwing.
		 */
		public static EToolbarUploadStatus valueOf(int value) { // 手写的从int到enum的转换函数
			EToolbarUploadStatus status;
			switch (value) {
			case -1:
				status = Downing;
				break;
			case 0:
				status = Normal;
				break;
			case 1:
				status = Uploading;
				break;
			case 2:
				status = DownAndUploading;
				break;
			default:
				status = null;
				break;
			}
			return status;

		}

		public int value() {
			return this.value;
		}
	}
}
