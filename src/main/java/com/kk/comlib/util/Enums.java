/*
 * Groups the app's enums: sound ids, server action names, toolbar status codes and scan types.
 * Scan types carry string codes that getEnum parses from either the code or the constant name.
 * getAction then maps a scan type to the server action that uploads or queries it. Toolbar status
 * and sound types carry int codes, and SoundUtil uses the sound codes as clip ids.
 */
package com.kk.comlib.util;

public class Enums {

	/**
	 * 声音类型
	 * 
	 */
	public enum EVoiceType {
		/**
		 * These ints are the ids under which SoundUtil loads and plays each clip, so they must
		 * stay distinct.
		 */
		ok(1),
		fail(2);
		private int value;

		private EVoiceType(int value) {
			this.value = value;
		}
		public int value() {
			return value;
		}
	}
	
	/**
	 * 服务端接口函数
	 * 
	 */
	public enum EAction {
		/**
		 * 获取qfc pda版本
		 */
		GetQFCPdaVersion,
		/**
		 * 获取qfc客户端版本
		 */
		GetQFCAppVersion,
		/**
		 * 获取pack pda版本
		 */
		GetPackPdaVersion,
		/**
		 * 获取区域地址列表
		 */
		GetAddressList,

		/**
		 * 上传的入库扫描码
		 */
		UploadInScans,
		/**
		 * 上传的出库扫描码
		 */
		UploadOutScans,
		/**
		 * 上传的销售扫描码
		 */
		UploadSaleScans,
		/**
		 * 上传的分销扫描码
		 */
		UploadDistributionScans,
		/**
		 * 上传的安装扫描码
		 */
		UploadInstallScans,
		/**
		 * 上传的打包入库 MA
		 */
		UploadPackageIn,
		/**
		 * 上传的打包出库 MB
		 */
		UploadPackageOut,
		/**
		 * 通过商品条码获取商品型号 M0
		 */
		GetProductModelByBarcode,
		/**
		 * 通过外部企业编码获取设备MM
		 */
		GetProductModeByUserName,
		/**
		 * 体检扫描
		 */
		UploadCheckScans,
		/**
		 * 通过外部企业编号获取商品条码列表
		 */
		GetUserProducts,
		/**
		 * 上传 dism 基本资料(M3)
		 */
		UploadDISM,
		/**
		 * 上传dism图片(M4)
		 */
		UploadDISMImage;

		/**
		 * Returns null for MaintainScan and ALL because they have no case, and switching on a null
		 * argument throws NullPointerException.
		 */
		public static EAction getAction(EScanType value) {
			EAction result = null;
			switch (value) {
			case OutSale:
				result = UploadOutScans;
				break;
			case InScan:
				result = UploadInScans;
				break;
			case SaleScan:
				result = UploadSaleScans;
				break;
			case DistributionScan:
				result = UploadDistributionScans;
				break;
			case InstallScan:
				result = UploadInstallScans;
				break;
			case PackageIn:
				result = UploadPackageIn;
				break;
			case PackageOut:
				result = UploadPackageOut;
				break;
			case GetPackProductModel:
				result = GetProductModelByBarcode;
				break;
			case GetProductModeByUserName:
				result = GetProductModeByUserName;
				break;
			case CheckScan:
				result = UploadCheckScans;
				break;
			}
			return result;
		}
	}

	/**
	 * 工具栏上传状态
	 * 
	 */
	public enum EToolbarUploadStatus {
		/**
		 * 下载中
		 */
		Downing(-1),
		/**
		 * 正常
		 */
		Normal(0),
		/**
		 * 上传中
		 */
		Uploading(1),
		/**
		 * 下载上传中
		 */
		DownAndUploading(2);

		/**
		 * Numeric status code, read back through value() and parsed by valueOf(int).
		 */
		private int value = 0;

		private EToolbarUploadStatus(int value) {
			this.value = value;
		}

		/**
		 * Overloads the built-in valueOf(String) with a lookup by code; any number outside -1 to 2
		 * returns null instead of throwing.
		 */
		public static EToolbarUploadStatus valueOf(int value) {
			EToolbarUploadStatus result = null;
			switch (value) {
			case -1:
				result = Downing;
				break;
			case 0:
				result = Normal;
				break;
			case 1:
				result = Uploading;
				break;
			case 2:
				result = DownAndUploading;
				break;
			}
			return result;
		}

		public int value() {
			return this.value;
		}
	}
	
	public enum EScanType {
		/**
		 * 销售
		 */
		OutSale("10"),
		/**
		 * 入库
		 */
		InScan("20"),
		/**
		 * 零售内部调货出库
		 */
		SaleScan("30"),
		/**
		 * 分销
		 */
		DistributionScan("40"),
		/**
		 * 安装
		 */
		InstallScan("50"),
		/**
		 * 体检
		 */
		MaintainScan("60"),
		/**
		 * 打包入库，（入库码对应入具体的仓库）主扫描*
		 */
		PackageIn("70"),
		/**
		 * 打包出库,（扫描商品条码、进行出库）主扫描*
		 */
		PackageOut("80"),

		/**
		 * 由商品找型号，商品码必须全部匹配 *
		 */
		GetPackProductModel("90"),

		/**
		 * 由市县用户编号获取最新使用设备
		 */
		GetProductModeByUserName("101"),

		/**
		 * 体检扫描
		 */
		CheckScan("102"),

		/**
		 * 上传全部扫描
		 */
		ALL("100");

		/**
		 * The code string that getEnum compares against, for example "20" for InScan.
		 */
		public String value = "";

		private EScanType(String value) {
			this.value = value;
		}

		/**
		 * Matches either the constant name or the code, so both "InScan" and "20" return InScan.
		 * MaintainScan and ALL have no branch, so "60", "MaintainScan", "100" and any unknown
		 * string all fall through to ALL. A null argument throws NullPointerException, because
		 * equals is called on it.
		 */
		public static EScanType getEnum(String value) {
			if (value.equals(InScan.toString())
					|| value.equals(InScan.value.toString())) {
				return InScan;
			} else if (value.equals(OutSale.toString())
					|| value.equals(OutSale.value.toString())) {
				return OutSale;
			} else if (value.equals(CheckScan.toString())
					|| value.equals(CheckScan.value.toString())) {
				return CheckScan;
			} else if (value.equals(InstallScan.toString())
					|| value.equals(InstallScan.value.toString())) {
				return InstallScan;
			} else if (value.equals(SaleScan.toString())
					|| value.equals(SaleScan.value.toString())) {
				return SaleScan;
			} else if (value.equals(DistributionScan.toString())
					|| value.equals(DistributionScan.value.toString())) {
				return DistributionScan;
			} else if (value.equals(PackageIn.toString())
					|| value.equals(PackageIn.value.toString())) {
				return PackageIn;
			} else if (value.equals(PackageOut.toString())
					|| value.equals(PackageOut.value.toString())) {
				return PackageOut;
			} else if (value.equals(GetProductModeByUserName.toString())
					|| value.equals(GetProductModeByUserName.value.toString())) {
				return GetProductModeByUserName;
			} else if (value.equals(GetPackProductModel.toString())
					|| value.equals(GetPackProductModel.value.toString())) {
				return GetPackProductModel;
			}
			return ALL;
		}
	}
	
}
