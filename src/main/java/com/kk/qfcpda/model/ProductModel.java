/*
 * Carries a product model with its category name and a custom flag. Unlike ProductMode it has no
 * update time, and it adds two fields that no table defined in DataBaseOption contains.
 */
package com.kk.qfcpda.model;

public class ProductModel {
	private String ProductCategoryName;// 类别名称
	private int ID;
	private String ProductModelName; // 型号名称
	private int CustomFlag;

	public String getProductCategoryName() {
		return ProductCategoryName;
	}

	public void setProductCategoryName(String productCategoryName) {
		ProductCategoryName = productCategoryName;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getProductModelName() {
		return ProductModelName;
	}

	public void setProductModelName(String productModelName) {
		ProductModelName = productModelName;
	}

	public int getCustomFlag() {
		return CustomFlag;
	}

	public void setCustomFlag(int customFlag) {
		CustomFlag = customFlag;
	}

}
