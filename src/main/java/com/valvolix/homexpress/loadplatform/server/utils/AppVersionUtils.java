/*
 * Checks the server for a newer app version, prompts the user, then downloads and installs the
 * APK. compareVersions shows the progress dialog and sends the installed versionCode.
 * processOriginData parses the reply into an AppVersionInfo and fills the event, and
 * onRequestFinish either posts the event or opens a two-button dialog whose callbacks are handled
 * here. Choosing update starts a background thread that streams the APK to external storage,
 * reports progress to the handler through what codes 1, 2 and 3, and opens the installer only when
 * the file's package and signatures match the running app. A finished request must have set
 * appVersionInfo before either dialog callback runs.
 */
package com.valvolix.homexpress.loadplatform.server.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvolix.homexpress.loadplatform.server.MainActivity;
import com.valvolix.homexpress.loadplatform.server.dialog.CommonDoubleDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.CustomProgressDialog;
import com.valvolix.homexpress.loadplatform.server.dialog.LoadApkDialog;
import com.valvolix.homexpress.loadplatform.server.event.EventCenter;
import com.valvolix.homexpress.loadplatform.server.event.RequestJsonDataEvent;
import com.valvolix.homexpress.loadplatform.server.face.CommonDoubleFace;
import com.valvolix.homexpress.loadplatform.server.face.CompareVersionsBFace;
import com.valvolix.homexpress.loadplatform.server.face.CompareVersionsFace;
import com.valvolix.homexpress.loadplatform.server.model.AppVersionInfo;
import com.valvolix.homexpress.loadplatform.server.model.LoadResult;
import com.valvolix.homexpress.loadplatform.server.request.HttpUrls;
import com.valvolix.homexpress.loadplatform.server.request.RequestHandler;

import in.srain.cube.app.lifecycle.IComponentContainer;
import in.srain.cube.app.lifecycle.LifeCycleComponent;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.request.SimpleRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 版本号比较及更新工具
 */
public class AppVersionUtils implements CommonDoubleFace, IComponentContainer {
    /**
     * Created anew on each successful check that offers an upgrade, with this object as its button
     * listener.
     */
    public CommonDoubleDialog commonDoubleDialog;
    /**
     * Created and shown on the calling thread before the download thread starts; the handler
     * updates it from progress messages.
     */
    public LoadApkDialog loadApkDialog;

    private Context context;
    private CustomProgressDialog progressDialog;
    private RequestJsonDataEvent<AppVersionInfo> eventCompareVersions;
    /**
     * Set by onRequestFinish from the parsed reply; the dialog callbacks later read the download
     * URL and the compel flag from it.
     */
    private AppVersionInfo appVersionInfo;
    /**
     * Notified after a download that ended without an exception, whether or not the signature
     * check let the installer open.
     */
    private CompareVersionsFace compareVersionsFace;
    /**
     * Receives the upgrade flag after every successful check, even when isFinish suppresses the
     * dialog.
     */
    private CompareVersionsBFace compareVersionsBFace;

    /**
     * When true, a successful check shows no upgrade dialog and the update button does nothing;
     * the constructors that take a dialog set it to false.
     */
    public boolean isFinish;

    /**
     * Server-reported content length cast to int, set on the download thread before message 1 is
     * sent.
     */
    private int fileLength;
    /**
     * Running count of bytes written, added to for each chunk on the download thread and read by
     * the handler.
     */
    private int writeLength;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object. The
     * download thread sends only what codes, and the handler reads the shared length fields
     * itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 marks the start of the download. It sets the bar maximum in bytes and
            // shows 0 of the length in KB, e.g. 2048000 bytes shows 0/2000.
            if (msg.what == 1) {
                loadApkDialog.setMaxProgress(fileLength);
                loadApkDialog.setPercent(0);
                loadApkDialog.setLoadRatio("0/" + (fileLength / 1024));
            }
            if (msg.what == 2) {
                // Message 2 comes once per chunk; the bar itself is measured in bytes, not KB.
                loadApkDialog.setProgressBar(writeLength);
                // Multiply before dividing to keep integer precision, e.g. 512000 of 2048000 bytes
                // gives 51200000 / 2048000 = 25%, shown as "500/2000" KB. The product is a long, so
                // large files do not overflow.
                loadApkDialog.setPercent((int) ((writeLength * 100L) / fileLength));
                loadApkDialog.setLoadRatio((writeLength / 1024) + "/" + (fileLength / 1024));
            }
            // Message 3 is sent when the download throws; it closes the progress dialog and shows
            // a retry toast.
            if (msg.what == 3) {
                loadApkDialog.dismiss();
                ToastUtils.toast(context, "下载失败，请稍后重试");
            }
        }
    };

    /**
     * Sets only the context; compareVersions and handCommonDoubleOk use the dialogs, so they need
     * one of the other constructors.
     */
    public AppVersionUtils(Context context) {
        this.context = context;
    }

    /**
     * Used when only the completion callback after a download is wanted; compareVersionsBFace
     * stays null, so its call is skipped.
     */
    public AppVersionUtils(Context context, CustomProgressDialog progressDialog, CompareVersionsFace compareVersionsFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.compareVersionsFace = compareVersionsFace;
        this.isFinish = false;
    }

    public AppVersionUtils(Context context, CustomProgressDialog progressDialog, CompareVersionsBFace compareVersionsBFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.compareVersionsBFace = compareVersionsBFace;
        this.isFinish = false;
    }

    public AppVersionUtils(Context context, CustomProgressDialog progressDialog, CompareVersionsFace compareVersionsFace, CompareVersionsBFace compareVersionsBFace) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.compareVersionsFace = compareVersionsFace;
        this.compareVersionsBFace = compareVersionsBFace;
        this.isFinish = false;
    }

    /* 版本号比较 */
    public void compareVersions() {
        // A new event is made for each check. processOriginData fills it, and onRequestFinish
        // reads its success flag to choose between posting it and handling the result.
        Log.d("==DataMODEL=", "开始版本号比较");

        eventCompareVersions = new RequestJsonDataEvent<AppVersionInfo>();
        RequestHandler<AppVersionInfo> requestHandler = new RequestHandler<AppVersionInfo>() {
            @Override
            public void onRequestFinish(AppVersionInfo appVersionInfo) {
                // The progress dialog is dismissed first on every finish, whether or not the
                // result succeeded.
                progressDialog.dismiss();
                AppVersionUtils.this.appVersionInfo = appVersionInfo;

                // When success is not set, the event goes to EventCenter and neither the dialog
                // nor compareVersionsBFace is used.
                if (!eventCompareVersions.success) {
                    EventCenter.getInstance().post(eventCompareVersions);
                } else {
                    // getResust true means an upgrade is offered. A compel value of 1 makes the
                    // cancel button exit the app; any other value lets the user postpone.
                    if (AppVersionUtils.this.appVersionInfo.getResust() && !isFinish) {
                        String cancel = ((AppVersionUtils.this.appVersionInfo.getCompel()) == 1) ? "退出应用" : "稍后更新";
                        commonDoubleDialog = new CommonDoubleDialog(context,
                                "请升级APP至" + AppVersionUtils.this.appVersionInfo.getVersionCode() + "版本",
                                AppVersionUtils.this.appVersionInfo.getMemo(),
                                cancel, "现在更新", AppVersionUtils.this);
                        commonDoubleDialog.show();
                    }

                    // Runs after any dialog has been shown, so the caller learns the flag even
                    // when isFinish suppressed the prompt.
                    if(compareVersionsBFace != null) compareVersionsBFace.handCompareVersionsBFace(AppVersionUtils.this.appVersionInfo.getResust());
                }
            }

            @Override
            public AppVersionInfo processOriginData(JsonData jsonData) {
                super.processOriginData(jsonData);
                LogUtils.d("版本号比较中", jsonData.toString());

                // A non-null default, returned when the reply failed or had no data, so
                // onRequestFinish never gets null from here.
                AppVersionInfo appVersionInfo = new AppVersionInfo();
                // The TypeToken keeps the generic argument so that Gson builds an AppVersionInfo
                // for the data field.
                LoadResult<AppVersionInfo> result = new Gson().fromJson(jsonData.toString(), new TypeToken<LoadResult<AppVersionInfo>>() {
                }.getType());
                if(result != null && result.isSuccess()){
                    if(result != null && result.getData() != null){
                        appVersionInfo = result.getData();
                    }
                }

                // A null parse leaves the event untouched, so its success flag keeps the value the
                // event was created with.
                if(result != null){
                    eventCompareVersions.data = appVersionInfo;
                    eventCompareVersions.success = result.isSuccess();
                    eventCompareVersions.message = result.getMessage();
                }

                return appVersionInfo;
            }

            @Override
            public void onRequestFail(FailData failData) {
                super.onRequestFail(failData);

                RequestExceptionHandler requestExceptionHandler = new RequestExceptionHandler(context);
                requestExceptionHandler.handlerException(failData);

                progressDialog.dismiss();
            }
        };


        // 发送请求
        progressDialog.show();
        SimpleRequest<AppVersionInfo> mSimpleRequest = new SimpleRequest<AppVersionInfo>(requestHandler);
        RequestData mRequestData = mSimpleRequest.getRequestData();
        mRequestData.setRequestUrl(HttpUrls.COMPARE_VERSIONS());
        // Sends the installed app's integer versionCode so that the server decides whether an
        // upgrade applies.
        mRequestData.addQueryData("versioncode", getVersionInfo().versionCode);

        mSimpleRequest.send();
    }

    /**
     * 返回当前程序版本信息
     */
    public PackageInfo getVersionInfo() {
        // Returns null when the package lookup throws; flag 0 asks only for basic fields such as
        // versionCode.
        PackageInfo info = null;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }


    /**
     * 下载新版本APK并启动安装
     *
     * @param loadUrl APK下载地址
     */
    private void updateApk(String loadUrl) {
        // Runs on the worker thread started by handCommonDoubleOk, because the blocking network
        // and file I/O here would stall the UI thread.
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(loadUrl);
        File fileInfo = new File(loadUrl);
        String apkName = fileInfo.getName();
        Log.d("文件名", apkName + "****************");
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // getContentLength returns a long; the value is narrowed to int and used as the
            // maximum of the progress bar.
            fileLength = (int) entity.getContentLength();
            // Sent before reading starts, so the dialog has its maximum before the first progress
            // message arrives.
            handler.sendEmptyMessage(1);
            InputStream is = entity.getContent();
            FileOutputStream fileOutputStream = null;
            if (is != null) {
                File file = new File(Environment.getExternalStorageDirectory(), apkName);
                fileOutputStream = new FileOutputStream(file);
                // Copies in 1 KB reads, and each read posts one progress message, so a
                // 2048000-byte file posts at least 2000 messages.
                byte[] buf = new byte[1024];
                int ch = -1;

                while ((ch = is.read(buf)) != -1) {
                    fileOutputStream.write(buf, 0, ch);
                    writeLength += ch;
                    handler.sendEmptyMessage(2);
                }
            }
            fileOutputStream.flush();
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed download installs nothing and is not reported as an update.
            handler.sendEmptyMessage(3);
            return;
        }
        //手动安装APK
        File apkFile = new File(Environment.getExternalStorageDirectory(), apkName);
        // The installer opens only if the archive's package name and signatures match the
        // installed app; otherwise the file stays on storage and nothing is shown.
        if (hasSameSignature(apkFile)) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            // The APK MIME type makes the system package installer handle this view intent.
            i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            context.startActivity(i);
        }

        // 通知版本更新回调
        if(compareVersionsFace != null) compareVersionsFace.handCompareVersionsFace();
    }

    /**
     * 检查APK包名及签名是否与当前程序一致
     */
    private boolean hasSameSignature(File apkFile) {
        // The archive is read with GET_SIGNATURES. It fails at once if it cannot be parsed, has no
        // signatures, or names a different package.
        PackageManager manager = context.getPackageManager();
        PackageInfo archiveInfo = manager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !context.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals needs the same count of signatures, each pair equal and in the same
            // order.
            return Arrays.equals(installedInfo.signatures, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // If the running package cannot be looked up, the archive is treated as a mismatch.
            return false;
        }
    }

    @Override
    public void addComponent(LifeCycleComponent component) {

    }

    @Override
    public void handCommonDoubleOk() {
        // Called by the dialog's update button. The progress dialog is shown on the calling
        // thread, and a new thread reads appVersionInfo's URL and downloads it.
        if(!isFinish){
            loadApkDialog = new LoadApkDialog(context);
            loadApkDialog.show();
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {

                            updateApk(appVersionInfo.getUrl());
                        }
                    }
            ).start();
        }
    }
    @Override
    public void handCommonDoubleCancel() {
        // With compel 1 the whole process is ended. Otherwise MainActivity is started with the
        // exit extra and CLEAR_TOP, which closes the activities above an existing MainActivity in
        // the task.
        if (appVersionInfo.getCompel()==1){
            android.os.Process.killProcess(android.os.Process.myPid());
            //正常退出程序
            Runtime.getRuntime().exit(0);
        }else{
            Intent intent = new Intent(context,MainActivity.class);
            intent.putExtra("exit", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
