/*
 * Checks a server for a newer app version and guides the user through updating. Either constructor
 * stores the activity and at once posts to Constant.checkUpdateUrl. The success callback fills
 * version, description, apkurl and isMustUpdate from the JSON reply, compares version with the
 * installed versionName via CheckVersion and, if it is newer, shows the upgrade dialog. Accepting
 * downloads the package to external storage, checks its package name and signatures against the
 * running app, and only then opens the installer. Refusing a mandatory update sends the user home
 * and ends the process.
 */
package com.zenrivio.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrivio.Constant;
import com.zenrivio.MyApplication;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;

public class ApkUpdateUtil {
    private String version;
    private String description;
    private String apkurl;
    /**
     * Text flag from the reply: with "0" the dialog's cancel button just closes it, and any other
     * value makes the button exit the app.
     */
    private String isMustUpdate;
    /**
     * When false, no toast is shown if the check finds no newer version; the upgrade dialog still
     * appears when one exists.
     */
    private boolean mBlnShow = true;
    private Activity activity;

    /**
     * Starts the network check immediately, so the activity is later used for dialogs and toasts
     * when the reply arrives.
     */
    public ApkUpdateUtil(Activity activity) {
        this.activity = activity;
        checkUpdate();
    }

    public ApkUpdateUtil(Activity activity,boolean blnShow) {
        mBlnShow = blnShow;
        this.activity = activity;
        checkUpdate();
    }


    // 1表示发现新版本，0表示没有新版本，-1表示版本号解析失败
    private int CheckVersion(String curVersionName,String newVersion){
        int iRet = -1;

        try {
            // Splits on literal dots and compares part by part as integers: "1.2" against "1.10"
            // compares 2 with 10, giving 1. A non-numeric part, an empty current name from
            // getVersionName or a null input throws, and the catch leaves -1.
            String[] arrCurVersion = curVersionName.split("\\.");
            String[] arrNewVersion = newVersion.split("\\.");

            for(int i=0; i<arrCurVersion.length; i++){
                if(i >= arrNewVersion.length)
                    break;

                if(Integer.parseInt(arrCurVersion[i]) < Integer.parseInt(arrNewVersion[i])){
                    iRet = 1;
                    break;
                }

                if(Integer.parseInt(arrCurVersion[i]) > Integer.parseInt(arrNewVersion[i])){
                    iRet = 0;
                    break;
                }
            }

            // Still -1 means every shared part was equal, so the part count decides: "1.2" against
            // "1.2.1" gives 1, while "1.2.0" against "1.2", or equal names, give 0.
            if(iRet == -1){
                if(arrCurVersion.length < arrNewVersion.length){
                    iRet = 1;
                }else{
                    iRet = 0;
                }

            }

        } catch (Exception e) {
        }

        return iRet;
    }

    private void checkUpdate(){
        // Posts with no parameters; the error, cancel and progress callbacks do nothing, so a
        // failed check stays silent.
        HttpUtilsBase.httpPost(Constant.checkUpdateUrl, null, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {

            }
            @Override
            public void onStarted() {

            }
            @Override
            public void onLoading(long l, long l1, boolean b) {

            }
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    // Fields are read in order; a missing key stops the reading, so the later
                    // fields keep their earlier values. A missing isMustUpdate counts as "0".
                    ApkUpdateUtil.this.version = (String) obj.get("version");
                    ApkUpdateUtil.this.description = (String) obj.get("description");
                    ApkUpdateUtil.this.apkurl = (String) obj.get("apkurl");
                    ApkUpdateUtil.this.isMustUpdate = obj.optString("isMustUpdate", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String curVersionName = getVersionName();
                // An empty or unread version skips both the dialog and the toast. A -1 from
                // CheckVersion is treated like no update.
                if(!TextUtils.isEmpty(version)) {
                    if(1 == CheckVersion(curVersionName,version)){
                        showUpdateDialog();
                    }else if(mBlnShow){
                        Toast.makeText(activity,"当前已是最新版本："+curVersionName,Toast.LENGTH_LONG).show();
                    }
                }

            }
            @Override
            public void onError(Throwable throwable, boolean b) {

            }
            @Override
            public void onCancelled(Callback.CancelledException e) {

            }
            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Returns the installed versionName, or an empty string if the package lookup fails.
     */
    private String getVersionName(){
        PackageManager pm = activity.getPackageManager();
        String versionName = "";
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 升级框
     */
    protected void showUpdateDialog() {
        // setCancelable(false) below means back presses and outside taps do not close the dialog,
        // so the user has to press one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 设置标题
        builder.setTitle("提示升级");
        // 取消时关闭对话框
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // 设置内容
        builder.setMessage(description);

        // 设置确定按钮
        builder.setPositiveButton("立刻升级",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 升级系统
                MyApplication.dbUpdate = true;
                DownloadApk();
            }
        });
        // 设置取消按钮
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isMustUpdate.equals("0")) {
                    dialog.dismiss();
                }else{
                    // A refused mandatory update opens the home screen, calls
                    // MyApplication.getInstance().exit() and then ends the process.
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(home);

                    MyApplication.getInstance().exit();

                    // 退出APP
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);

                    activity.finish();
                }
            }
        });
        // 显示对话框
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 下载APK安装包
     */
    private void DownloadApk(){
        // The download needs mounted external storage; otherwise only a toast is shown.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            // Fixed file name at the storage root, so every download writes to the same path.
            String strTarget = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Protrvel_ziyouhui.apk";
            // 参数1 下载地址； 参数2 下载目标
            MyApplication.download(apkurl,
                    strTarget,
                    new Callback.ProgressCallback<File>() {

                        @Override
                        public void onWaiting() {

                        }

                        @Override
                        public void onStarted() {
                            // The progress dialog is kept in the callback's own field, created
                            // when the download starts.
                            dialog = new ProgressDialog(activity);
                            // 设置ProgressDialog 的进度条风格
                            dialog.setProgressStyle(dialog.STYLE_HORIZONTAL);
                            // 设置ProgressDialog 的进度条提示信息
                            dialog.setMessage("正在下载更新...");
                            // 设置ProgressDialog 不可取消
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            // 计算下载进度百分比
                            int progress = (int) ((current * 100) / total);
                            dialog.setProgress(progress);
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Only a package with this app's name and the same signing
                            // certificates is installed; any other file is deleted and a toast
                            // reports the failed check.
                            if (hasSameSignature(file)) {
                                installAPK(file);
                            } else {
                                file.delete();
                                Toast.makeText(activity, "安装包校验失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            Toast.makeText(activity, throwable.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(Callback.CancelledException e) {

                        }

                        @Override
                        public void onFinished() {
                            // The null check covers a download that ends before onStarted has
                            // created the dialog.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                        private ProgressDialog dialog;
                    });
        }else{
            Toast.makeText(activity, "没有sdcard，请安装上在试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查安装包与当前应用的包名和签名是否一致
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo current = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && current.signatures != null
                    && Arrays.equals(archive.signatures, current.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装APK文件
     */
    public void installAPK(File file){
        // Hands the file to an activity that views package archives, normally the system
        // installer, through a file Uri.
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
        activity.startActivity(i);
    }
}
