/*
 * Implements the Update hooks for one project. Init records the request URL, local version and
 * project name, and derives the temp directory and apk file name from the project name.
 * CheckServerUpdate posts Action=UpdateApp with the project name, parses the reply into
 * respUpdateApp and sets downFile from it. CheckLocationUpdate compares that reply with the copy
 * cached in version.txt, and SaveUpdateDownloadInfo writes the reply there. respUpdateApp is the
 * state these methods share, so CheckServerUpdate must run first; until then the local check
 * always returns false.
 */
package VUpdate;

import android.app.Activity;

import java.util.HashMap;

import json.GsonUtil;

import net.FileUtils;
import net.HttpUtil;
import net.Update;

public class VUpdate_2 extends Update {
	protected RespUpdateApp respUpdateApp;// 自动升级response
	String UpdateUrl;// 请求的url
	String LocalVersion;//当前版本号
	String ProjectName;// 工程名

	public VUpdate_2(){
		
	}
	// UpdateUrl:方法请求的地址,后面带参数,依据实际情况而定
	// localVersion:当前的版本号
	// ProjectName:工程名，后面可以用localVersion来比较当前版本号是否是最新的
	public VUpdate_2(String UpdateUrl, String LocalVersion, String ProjectName, Activity activity) {
		Init(UpdateUrl, LocalVersion, ProjectName, activity);
	}
	@Override
	public void Init(String UpdateUrl, String localVersion, String ProjectName, Activity activity){
		this.UpdateUrl = UpdateUrl;
		this.LocalVersion = localVersion;
		this.ProjectName = ProjectName;
		// For a ProjectName of "crm" this gives the directory crm_UpdateDir and the file crm.apk.
		this.tempSubDir = ProjectName + "_UpdateDir";
		this.localFile = ProjectName + ".apk";
		this.activity = activity;
		
	}

	@Override
	protected boolean CheckServerUpdate() {
		boolean update = false;

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("Action", "UpdateApp");
			params.put("ProjectName", ProjectName);

			String json = HttpUtil.Post(UpdateUrl, params);
			if (json != "") {
				respUpdateApp = GsonUtil.jsonToBeanDateSerializer(json, RespUpdateApp.class,
						"yyyy-MM-dd HH:mm:ss");
				if (respUpdateApp.Error == 0) {
					downFile = respUpdateApp.DownloadUrl;
					// Any server version different from LocalVersion counts as an update, older or
					// newer alike; failures while posting or parsing are caught below and yield
					// false.
					update = respUpdateApp.Version.equals(LocalVersion) ? false : true;
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return update;
	}

	@Override
	protected boolean CheckLocationUpdate(){
		boolean UpdateFile = false;
		
		if (respUpdateApp != null) {
			FileUtils fileUtils = new FileUtils(activity.getApplicationContext());

			String StrServerVersion = respUpdateApp.Version;

			String StrFileVersion = fileUtils.readFileSdcard(tempSubDir + "/version.txt");
			RespUpdateApp beanVersion = GsonUtil.jsonToBeanDateSerializer(StrFileVersion,
					RespUpdateApp.class, "yyyy-MM-dd HH:mm:ss");
			// A cached version that differs, ignoring case, or no cached bean at all means the apk
			// must be downloaded again.
			if (beanVersion != null) {
				if (!StrServerVersion.equalsIgnoreCase(beanVersion.Version)) {
					UpdateFile = true;
				}
			} else {
				UpdateFile = true;
			}
		}
		return UpdateFile;
	}
	@Override
	protected void SaveUpdateDownloadInfo(){
		// 缓存更新信息
		FileUtils fileUtils = new FileUtils(activity.getApplicationContext());
		String json = GsonUtil.objectToJson(respUpdateApp);
		fileUtils.writeFileSdcard(tempSubDir + "/version.txt", json);
	}
}
