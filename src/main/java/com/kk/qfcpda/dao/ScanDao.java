/*
 * Buffers barcode scans in t_scan, uploads them to the server in batches and reports pending
 * counts. Scans are inserted through BaseDao with the plain INSERT and argument array below.
 * upload counts pending rows, then repeatedly pulls the first page of pending scans of one type
 * and posts them as JSON. Once the server reports success it deletes those rows and broadcasts the
 * uploaded barcodes and the count change. isBarcodeRepeat and delSingleData let callers check or
 * undo a scan, and getUnUpload builds a per-type summary of pending rows.
 */
package com.kk.qfcpda.dao;

import android.content.Context;

import com.kk.qfcpda.dao.comm.BaseDao;
import com.kk.qfcpda.model.Enums;
import com.kk.qfcpda.model.ScanVO;
import com.kk.qfcpda.model.UploadView;
import com.kk.qfcpda.service.QCFApplication;
import com.kk.qfcpda.trans.RequestComm;
import com.kk.qfcpda.trans.RespondHead;
import com.kk.qfcpda.util.BrocastUtil;
import com.kk.qfcpda.util.DateUtil;
import com.kk.qfcpda.util.GsonUtil;
import com.kk.qfcpda.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanDao extends BaseDao {
	public ScanDao(Context context) {
		super(context);
		tableName = "t_scan";
	}

	@Override
	protected String getSearchSql(String[] words) {
		// There is no "where 1=1" here, so the words passed in must supply their own where clause.
		String sql = "select * from t_scan    ";
		return sql + StrUtil.arrayToString(words);
	}

	@Override
	protected Object[] getInsertParams(Object object) {
		ScanVO model = (ScanVO) object;
		// The order matches the column list in getInsertSql. Scan type and user ID are stored as
		// text, and ID and state are not set, so their values come from the table definition.
		Object[] objs = new Object[] { model.getBarcode(),
				String.valueOf(model.getScanType()),
				DateUtil.format(model.getTime(), DateUtil.YMDHMS),
				String.valueOf(model.getUserId()), model.getRemark(),

				model.getAddressId(), model.getEnterpriseCustomerId(),
				model.getEnterpriseCustomer(), model.getBindProductModelId(),};
		return objs;
	}

	@Override
	protected String getInsertSql() {
		// A plain INSERT, unlike the REPLACE used by the other DAOs, so the same barcode can be
		// stored more than once; isBarcodeRepeat is the check for that.
		return "insert into  t_scan  (" + "Barcode,scanType,Time,UserId,Remark,AddressId,EnterpriseCustomerId,EnterpriseCustomer,BindProductModelId) values (?,?,?,?,?,?,?,?,? ) ";
	}

	
	public int delSingleData(String barcode,String scanCode){
		// Arguments come scan type first, then barcode, to match the placeholders; only rows still
		// in state '0' are removed, and the return value is the number deleted.
		String[] whereArgs={scanCode,barcode};
		return dataBaseManager.deleteData("t_scan", "scanType=? and Barcode=? and state='0'", whereArgs);
		
	}

	public int isBarcodeRepeat(String barcode, String scantype, String condition) {
		int count = 0;
		// The range uses today's date D, from "D 00:00:00" to "D 23:59:59". condition is appended
		// after that range, so it must begin with " and".
		String sql = "select count(ID) from t_scan where Barcode=? and scanType=? and (Time >? and Time<?)";
		if (!StrUtil.isNullOrEmpty(condition)) {
			sql += condition;
		}

		String dateStr = DateUtil.getNowTimeByPattern("yyyy-MM-dd");
		String startTime = String.format("%s 00:00:00", dateStr);
		String endTime = String.format("%s 23:59:59", dateStr);
		String[] queryArgs = {barcode, String.valueOf(scantype), startTime, endTime};
		String result = dataBaseManager.querySingleData(sql, queryArgs);
		// An empty result counts as zero.
		if (!StrUtil.isNullOrEmpty(result)) {
			count = Integer.parseInt(result);
		}
		return count;
	}

	public int getUnUploadCount() {
		int count = 0;
		// Counts pending rows of every scan type, not just one.
		String sql = "select count(ID) from t_scan where state=?";
		String[] queryArgs={String.valueOf(Enums.EUploadStatus.unUpload.value)};
		String result = dataBaseManager.querySingleData(sql, queryArgs);
		if (!StrUtil.isNullOrEmpty(result)) {
			count = Integer.parseInt(result);
		}
		return count;
	}

	private List<ScanVO> GetScanData(String scanCode,
			String syncStatus, int pageSize, int pageIndex) {

		List<ScanVO> lstData = new ArrayList<ScanVO>();
		StringBuilder sql = new StringBuilder(
				"select * from t_scan where 1=1");
		if (!StrUtil.isNullOrEmpty(scanCode)) {
			sql.append(" and scanType='" + scanCode + "'");
		}

		if (!StrUtil.isNullOrEmpty(syncStatus)) {
			sql.append(" and state='" + syncStatus + "'");
		}
		// A pageSize of 0 returns all matching rows; otherwise pageSize 50 with pageIndex 2 gives
		// "limit 50 offset 100".
		if (pageSize != 0) {
			sql.append(String.format(" limit %s offset %s", pageSize,
					pageIndex * pageSize));
		}

		lstData = getListObj(sql.toString(), null,null, ScanVO.class);
		return lstData;
	}

	/**
	 * 删除已上传数据
	 */
	private void updateUploadStatus(List<ScanVO> lstData,
			Enums.EUploadStatus targetStatus) {
		// Uploaded rows are deleted by ID in one transaction rather than kept with a new status;
		// an empty list skips the database call.
		StringBuilder sql = new StringBuilder();
		sql.append(" delete from t_scan ");
		sql.append("where  ID=?");
		List<Object[]> objectList = new ArrayList<Object[]>();
		for (ScanVO model : lstData) {
			Object[] objs = new Object[] { model.getID() };
			objectList.add(objs);
		}
		if (objectList.size() > 0) {
			dataBaseManager.executeSqlByTran(sql.toString(), objectList);

		}

	}

	/**
	 * 上传未上传数据
	 */
	public int upload(int uploadSize,Enums.EScanType scanType) throws Exception {
		// uploadSize must be positive because it divides the pending count; the method returns the
		// number of rows uploaded before the loop ended.
		int iResult = 0;
		try {
			int iUnUpload = getUnUploadCount();
			if (iUnUpload > 0) {
				QCFApplication mApplication = (QCFApplication) context;
				BrocastUtil brocastUtil = new BrocastUtil(mApplication);
				// The batch count rounds up: 23 pending with uploadSize 10 gives 2, then 3 because
				// of the remainder.
				int num = iUnUpload / uploadSize;
				if (iUnUpload % uploadSize != 0) {
					num = num + 1;
				}
				for (int i = 0; i < num; i++) {
					// uploaded rows are deleted, so the next batch always starts at the first page
					List<ScanVO> lstData = GetScanData(String.valueOf(scanType.value),
							String.valueOf(Enums.EUploadStatus.unUpload.value), uploadSize, 0);
					String paras[] = new String[] { "Scans" };
					String values[] = new String[1];
					// 获取上传数据参数
					values[0]=GsonUtil.objectToJsonDateSerializer(lstData, "yyyy-MM-dd HH:mm:ss");
					String strRes = RequestComm.request(paras,
							values, mApplication,
							Enums.EAction.getAction(scanType));
					// An empty response or an error code stops the loop; rows already uploaded
					// stay counted in iResult, and the rest stay pending.
					if (StrUtil.isNullOrEmpty(strRes)) {
						break;
					}
					RespondHead res = GsonUtil.jsonToBean(strRes,
							RespondHead.class);
					if (res == null
							|| res.getError() != Enums.EResponseError.suc.value) {
						// 上传失败
						brocastUtil.sendUploadError(res==null?"":res.getMessage());
						break;
					}
					// 上传成功 删除已上传数据，广播上传数据，广播未上传数量
					updateUploadStatus(lstData, Enums.EUploadStatus.uploaded);
					iResult = iResult + lstData.size();
					String[] uploadBarcode = new String[lstData.size()];
					for (int x = 0; x < lstData.size(); x++) {
						// 条码,扫描类型
						uploadBarcode[x] = String.format("%s,%s", lstData.get(x).getBarcode(),lstData.get(x).getScanType());
					}
					if (uploadBarcode.length > 0) {
						brocastUtil.sendUploadData(uploadBarcode);
					}
					// The negative delta tells listeners how many pending scans were removed.
					brocastUtil.sendUnUploadCountChange(-lstData.size());
				}
				return iResult;
			}
			return 0;
		} catch (Exception ex) {
			throw ex;
		}
	}
	/**
	 * 获取未上传各种扫描数量视图
	 */
	public List<UploadView> getUnUpload() {
		final StringBuilder sqlSb = new StringBuilder();

		// One count row per scan type is joined with union all, then the outer filter drops types
		// with no pending rows; failures are printed and an empty list is returned.
		sqlSb.append("select * from (");

		appendSql(sqlSb, Enums.EScanType.InScan, "", "入库");

		sqlSb.append(" union all ");
		appendSql(sqlSb, Enums.EScanType.OutSale, "", "出库");
		sqlSb.append(" union all ");
		appendSql(sqlSb, Enums.EScanType.DistributionScan, "", "配送");
		sqlSb.append(" union all ");
		appendSql(sqlSb, Enums.EScanType.InstallScan, "", "安装");
		sqlSb.append(" union all ");
		appendSql(sqlSb, Enums.EScanType.SaleScan, "", "销售");
		sqlSb.append(" union all ");
		appendSql(sqlSb, Enums.EScanType.ReturnInScan, "", "退货入库");
		sqlSb.append(" union all ");
		appendSql(sqlSb, Enums.EScanType.ReturnOutScan, "", "退货出库");
		sqlSb.append(")  as t where (t.totalcount)>0;");

		List<UploadView> uploadList = new ArrayList<UploadView>();
		try {
			uploadList = dataBaseManager.queryData2Object(
					sqlSb.toString(), null, UploadView.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uploadList;
	}

	private void appendSql(StringBuilder sqlSb, Enums.EScanType scanType,
			String strWhere, String strText) {
		sqlSb.append("select ");
		// The enum name becomes the scanType column, while the filter uses its value field;
		// strWhere is appended raw, so it must start with " and" when not empty.
		sqlSb.append("'").append(scanType.toString()).append("'  as scanType");
		sqlSb.append(",count(id) as totalCount");
		sqlSb.append(",'").append(strText).append("' as scanTypeStr  ");

		sqlSb.append(" from t_scan ");
		sqlSb.append("where state='0' and scanType='").append(scanType.value).append("'");
		sqlSb.append(strWhere);
	}

}
