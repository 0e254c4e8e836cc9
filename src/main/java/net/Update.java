/*
 * Checks whether a different app package version is on the server and offers to install it. The
 * caller runs Init and sets both versions, then calls Start, which only when Network reports a
 * connection runs DoUpdate on a new thread. DoUpdate compares the versions and downloads the
 * package into tempSubDir unless version.txt there already records the server version, then posts
 * 1 or 0 to handler. The handler shows a yes/no dialog on 1, and "yes" opens the package installer
 * on the downloaded file. The paths, activity and both version pairs are shared state that the
 * background thread reads after Init.
 */
package net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

/**
 * 更新
 */
public class Update {

    /**
     * Relative to FileUtils' base directory; it also holds version.txt, which records the server
     * version whose package was last downloaded successfully.
     */
    public String tempSubDir;      // 更新下载保存的目录
    public String downFile;        // 下载文件名
    public String localFile;    // 本地文件名
    protected Activity activity;    // 界面Activity句柄

    /**
     * Both pairs stay 0.0 until the matching Set method is called, and they are compared field by
     * field.
     */
    private Version ServerVersion = new Version();  // 服务器端的版本
    private Version LocalVersion = new Version();   // 本地端的版本

    /**
     * 主版本号、子版本号
     */
    public class Version {
        public int MainVersion;   // 主版本号
        public int SubVersion;    // 子版本号
    }

    /**
     * 初始化自动更新信息
     *
     * @param tempSubDir 程序目录下临时目录（数据文件存放的目录，非只读）
     * @param downFile   下载文件的文件名
     * @param localFile  本地文件名
     * @param activity   当前活动的Activity类
     */
    public void Init(String tempSubDir, String downFile, String localFile, Activity activity) {
        this.tempSubDir = tempSubDir;
        this.downFile = downFile;
        this.localFile = localFile;
        this.activity = activity;
    }

    /**
     * 设置要下载的文件的版本
     *
     * @param MainVer 主版本号
     * @param SubVer  子版本号
     */
    public void SetServerVersion(int MainVer, int SubVer) {
        ServerVersion.MainVersion = MainVer;
        ServerVersion.SubVersion = SubVer;
    }

    /**
     * 设置当前应用程序的版本
     *
     * @param MainVer 主版本号
     * @param SubVer  子版本号
     */
    public void SetLocalVersion(int MainVer, int SubVer) {
        LocalVersion.MainVersion = MainVer;
        LocalVersion.SubVersion = SubVer;
    }

    /**
     * 判断服务器指定的版本是否和当前版本一致
     */
    protected boolean CheckServerUpdate() {
        boolean bRet = false;
        try {
            if (ServerVersion != null) {
                // Any difference counts, not only a higher server version: server 1.2 against
                // local 1.3 also returns true.
                if (ServerVersion.MainVersion != LocalVersion.MainVersion || ServerVersion.SubVersion != LocalVersion.SubVersion) {
                    bRet = true;   // 比较主版本、子版本要一致，否则要更新
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * 开始更新
     */
    public void Start() {
        Network nw = new Network(this.activity);
        if (nw.HasNetwork()) {  // 如果有网络
            // The check and download run off the calling thread, and their result comes back only
            // through handler.
            Thread thread = new Thread(new MyThread());  // 启动线程
            thread.start();
        }
    }

    /**
     * 在线程中检查更新版本
     */
    public class MyThread implements Runnable {
        public void run() {
            Message msg = Message.obtain();  // 创建一个对象,这里是个空的
            msg.obj = null;
            // 1 makes handler show the install dialog; 0 makes it do nothing.
            msg.what = DoUpdate() ? 1 : 0;

            handler.sendMessage(msg);
        }
    }


    /**
     * 线程管理，从另一个线程中获取数据，然后显示对话框提示用户是否现在安装升级
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 显示确认对话框
                new AlertDialog.Builder(activity)
                        .setTitle("确认")
                        .setMessage("有新版本是否要升级？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                InstallUpdateApp();   // 将会弹出安装Apk程序对话框
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
            }

        }
    };

    /**
     * 判断本地文件是否已经是最新的版本，决策不需要再下载
     */
    protected boolean CheckLocationUpdate() {
        boolean bRet = false;

        if (ServerVersion != null) {
            FileUtils fu = new FileUtils(activity.getApplicationContext());
            // Uses the "main,sub" text that SaveUpdateDownloadInfo writes, e.g. server 3.2 gives
            // "3,2"; if version.txt already reads "3,2", false is returned and no download
            // happens.
            String strServerVersion = ServerVersion.MainVersion + "," + ServerVersion.SubVersion;
            String DownLoadVersion = fu.readFileSdcard(tempSubDir + "/version.txt");  // 读取文件
            if (!strServerVersion.equalsIgnoreCase(DownLoadVersion)) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * 把下载最新文件的版本信息写入文件保存
     */
    protected void SaveUpdateDownloadInfo() {
        FileUtils fu = new FileUtils(activity.getApplicationContext());
        String text = ServerVersion.MainVersion + "," + ServerVersion.SubVersion;
        // Called only after a download returns 0, so a failed download leaves the old marker and
        // the next run downloads again.
        fu.writeFileSdcard(tempSubDir + "/version.txt", text);
    }

    /**
     * 执行更新操作
     * 1. 判断是否要下载，如果下载则执行
     * 2. 返回是否需要提示用户安装
     */
    private boolean DoUpdate() {
        boolean bRet = false;
        // The single-pass loop lets break jump straight to the return with bRet still false.
        do {
            if (CheckServerUpdate()) {
                // 判断是否需要下载更新文件
                if (CheckLocationUpdate()) {
                    DownloadHelper dwhelper = new DownloadHelper();   // 从服务器下载最新的升级包
                    // Any nonzero result from downFile is treated as failure and ends DoUpdate
                    // with false, so no dialog is shown.
                    if (0 != dwhelper.downFile(activity.getApplicationContext(), downFile, tempSubDir + "/", localFile)) {
                        break;
                    }

                    // 下载完毕后，写最新下载内容对应的版本信息文件
                    SaveUpdateDownloadInfo();
                }
                // Reached after a fresh download and also when the file was already downloaded:
                // server 2.1, local 2.0, version.txt "2,1" skips the download but still returns
                // true.
                bRet = true;
            }
        } while (false);

        return bRet;
    }

    /**
     * 安装下载后的更新包
     */
    protected void InstallUpdateApp() {
        // 取得SD卡绝对路径
        FileUtils fu = new FileUtils(activity.getApplicationContext());
        // The same location the download wrote to (tempSubDir + "/" + localFile), made absolute
        // with the base directory.
        String basefilepath = fu.GetBaseDir() + tempSubDir + "/" + localFile;

        // 安装最新的APK
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + basefilepath), "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
