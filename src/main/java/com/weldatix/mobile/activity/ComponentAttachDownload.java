/*
 * Downloads one attachment from a signed URL into a local file, shows progress, then opens the
 * file. A background DownloadTask streams the bytes and reports each stage as a message to the
 * handler, which resizes the bar, updates the text, and on completion or an existing file calls
 * openDownloadedFile. The UI thread and the task share two fields: totalSize is written by the
 * task and read when formatting text, and cancelled is set by the buttons or Back and read by the
 * copy loop. The task's finally block resets cancelled to false, so a restart is only accepted
 * after the previous run has cleaned up.
 */
package com.weldatix.mobile.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.constant.ImageOptions;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.intent.FileOpenIntents;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.service.QiniuUploader;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 功能： 下载原图或者附件
 */
public class ComponentAttachDownload extends CommonBaseActivity {

    private RelativeLayout progressLayout;      //进度条的layout
    private RelativeLayout redownloadLayout;    //重新下载的layout
    private RelativeLayout progressBar;         //实际的进度条
    private Button cancelButton;
    private Button redownloadButton;
    private TextView titleText;
    private TextView descText;
    private ImageView iconView;
    private RelativeLayout backLayout;
    private String type; //附件类型: 图片,文件
    private String url;
    private String smallUrl;
    private String path; //文件的存储路径
    private boolean overrideExisting; //如果已存在,是否覆盖
    /**
     * Content length reported by the server. It is -1 when the length is unknown, and the progress
     * math falls back to a minimum bar width in that case.
     */
    private int totalSize = 0;
    private final int MSG_START = 0;
    private final int MSG_PROGRESS = 1;
    private final int MSG_DONE = 2;
    private final int MSG_EXISTS = 3;
    private final int MSG_FAILED = 4;
    /**
     * Pixel width the bar can grow over: the screen width minus 110dp of margins. Computed in
     * onCreate before any download starts.
     */
    private int barWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.common_attach_download);
        // The permission check only warns and asks. The download below still starts, and it fails
        // into MSG_FAILED if writing is refused.
        if (!MyApplication.getInstance().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            MyApplication.getInstance().showLongToast("没有读写手机存储权限!");
            MyApplication.getInstance().requestPermission(ComponentAttachDownload.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        Bundle bundle = getIntent().getExtras();
        type = bundle.getString("type");
        url = bundle.getString("url");
        smallUrl = bundle.getString("urlSmall");
        path = bundle.getString("path");
        // Defaults to true, so unless the caller passes false, an existing file at path is always
        // overwritten rather than reused.
        overrideExisting = bundle.getBoolean("override", true);
        cancelled = false;

        progressLayout = (RelativeLayout) findViewById(R.id.common_attach_download_rlyt_jindu);
        redownloadLayout = (RelativeLayout) findViewById(R.id.common_attach_download_rlyt_redownload);
        progressBar = (RelativeLayout) findViewById(R.id.common_attach_download_rlyt_jindutiao);

        backLayout = (RelativeLayout) findViewById(R.id.rel_return);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                finish();
            }
        });
        cancelButton = (Button) findViewById(R.id.common_attach_download_btn_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag only stops the copy loop at its next pass. The task's finally block
                // then deletes the partial file and clears the flag.
                cancelled = true;
                descText.setText("重新下载(0B/" + AttachmentUtil.formatFileSize(totalSize) + ")");
                progressLayout.setVisibility(View.GONE);
                redownloadLayout.setVisibility(View.VISIBLE);
            }
        });


        redownloadButton = (Button) findViewById(R.id.common_attach_download_btn_redownload);
        redownloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true flag means the cancelled task has not yet reached its finally block.
                // Starting a second task now would race it on the same file, so the user is asked
                // to wait.
                if (cancelled) {
                    MyApplication.getInstance().showLongToast(StringUtil.getStringRes(appContext, R.string.community_please_wait_download));
                } else {
                    progressLayout.setVisibility(View.VISIBLE);
                    redownloadLayout.setVisibility(View.GONE);
                    new DownloadTask().execute(null, null, null);
                }
            }
        });

        titleText = (TextView) findViewById(R.id.common_attach_download_title_tv);
        descText = (TextView) findViewById(R.id.common_attach_download_tv_desc);
        iconView = (ImageView) findViewById(R.id.common_attach_download_iv_icon);
        // The display width in pixels. With 40dp added back at progress time, the bar spans from
        // 40dp up to screen width minus 70dp.
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        barWidth = screenWidth - MyApplication.getInstance().dpToPx(110);

        if (type.equals("pic")) { //根据类型来设置标题和图标
            titleText.setText("原图下载");
            ImageManager.displayFullSizeImage(iconView, smallUrl, ImageOptions.CornerRadius.ROUND_NONE);
        }

        new DownloadTask().execute(null, null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a Back press is handled here. Auto-repeat events go to the
        // default handling.
        int keyCodeValue = event.getRepeatCount();
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && keyCodeValue == 0) {
            cancelled = true;
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("附件下载");//统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Whether or not the permission was granted, the activity closes, so the user must reopen
        // it to download.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //检查权限结果, 123为MyApplication申请权限时使用的请求码
        if (requestCode == 123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //成功
                MyApplication.getInstance().showLongToast("权限获取成功!");
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("附件下载"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    /**
     * Called from the handler on the UI thread after a completed download or a reused file.
     * Pictures go to ComponentImage with the remote url and the local path when one is set; other
     * files go to whatever app FileOpenIntents resolves.
     */
    private void openDownloadedFile() {
        if (type.equals("pic")) { //图片
            Intent intent = new Intent(ComponentAttachDownload.this, ComponentImage.class);
            intent.putExtra("url", url);
            if (!StringUtil.isBlank(path)) {
                intent.putExtra("path", path);
            }
            this.startActivity(intent);
            finish();
        } else { //其它类型的附件
            try {
                this.startActivity(FileOpenIntents.buildOpenIntent(path, this));
                finish();
            } catch (ActivityNotFoundException e) {
                // finish is skipped here, so the screen stays open showing the completed state.
                MyApplication.getInstance().showLongToast(resources.getString(R.string.msg_cannot_open));
            }
        }
    }

    /**
     * Created in a field initializer, so it binds to the thread that builds the activity and runs
     * every UI update there, while the task only posts messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START: //开始下载
                    //设置进度条长度
                    progressBar.setLayoutParams(new RelativeLayout.LayoutParams(MyApplication.getInstance().dpToPx(40), RelativeLayout.LayoutParams.WRAP_CONTENT));
                    descText.setText("正在下载...(0B/" + AttachmentUtil.formatFileSize(totalSize) + ")");//设置文字进度

                    break;
                case MSG_PROGRESS:
                    // obj is the Integer running total from the task; it is parsed back through
                    // its string form.
                    int downloadedFileSize = Integer.parseInt(msg.obj.toString());
                    // The cast to long keeps barWidth * downloaded from overflowing int on large
                    // files. Example: barWidth 970px, totalSize 2,000,000, downloaded 1,000,000
                    // gives 485px plus 40dp.
                    long barOuterWidth = totalSize > 0 ? ((long) barWidth) * downloadedFileSize / totalSize + MyApplication.getInstance().dpToPx(40) : MyApplication.getInstance().dpToPx(40);
                    progressBar.setLayoutParams(new RelativeLayout.LayoutParams((int) barOuterWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    descText.setText("正在下载..." + "(" + AttachmentUtil.formatFileSize(downloadedFileSize) + "/" + AttachmentUtil.formatFileSize(totalSize) + ")");

                    break;
                case MSG_DONE: //下载完成
                    //设置进度条长度
                    progressBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    cancelButton.setVisibility(View.GONE);
                    descText.setText("下载完成" + "(" + AttachmentUtil.formatFileSize(totalSize) + "/" + AttachmentUtil.formatFileSize(totalSize) + ")");
                    openDownloadedFile();

                    break;
                case MSG_EXISTS:
                    // Uses barWidth without the 40dp offset, so the bar is 40dp shorter than a
                    // normally finished one.
                    progressBar.setLayoutParams(new RelativeLayout.LayoutParams(barWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    cancelButton.setVisibility(View.GONE);
                    descText.setText("文件已存在,将直接打开!");
                    openDownloadedFile();
                    break;

                case MSG_FAILED:
                    // The failure text in msg.obj is not shown; the screen only switches to the
                    // redownload layout.
                    progressLayout.setVisibility(View.GONE);
                    redownloadLayout.setVisibility(View.VISIBLE);
                    break;

            }
        }


    };

    private volatile boolean cancelled = false;

    /**
     * All UI work goes through the handler, so the pre- and post-execute hooks stay empty. The
     * returned string is always empty.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... args) {
            long tStart = System.currentTimeMillis();
            long tTransfer = 0;
            long dstBytes = 0;
            //下载完成或出错时才记录网络统计
            boolean finished = false;
            boolean failed = false;

            InputStream input = null;
            FileOutputStream output = null;
            try {
                // This is the parent directory of path. If path has no '/', substring(0, -1)
                // throws, and the catch reports MSG_FAILED.
                String dPath = path.substring(0, path.lastIndexOf("/"));
                if (!FileUtil.isSdCardMounted()) {
                    Message message = handler.obtainMessage(MSG_FAILED, "无sd卡,不能下载查看!");
                    handler.sendMessage(message);
                    return "";
                }
                if (!FileUtil.exists(dPath)) {
                    FileUtil.ensureDir(dPath);
                }

                // The URL is signed first, and the connection is opened before the reuse check
                // below, so a reused file still costs one request.
                URL signedUrl = new URL(QiniuUploader.signUrl(url));
                URLConnection connection = signedUrl.openConnection();
                connection.connect();
                //取得文件大小
                totalSize = connection.getContentLength();

                // download the file
                input = connection.getInputStream();
                //每隔1/20的文件大小或100k来更新一次进度
                int eachStep = totalSize > 0 ? totalSize / 20 : 1024 * 100;
                //进度提示
                int notice = 0;

                if (!overrideExisting && FileUtil.exists(path)) { //目标文件已存在
                    File tempFile = new File(path);
                    // With an unknown length (totalSize -1) the file is never reused. Any local
                    // file at least as long as the reported length counts as the same file.
                    if (totalSize > 0 && tempFile.exists() && tempFile.length() >= totalSize) { //文件存在且不小于要下载的大小则判断为相同文件,无须下载
                        Message message = handler.obtainMessage(MSG_EXISTS, "文件已存在,无需再次下载!");
                        handler.sendMessage(message);
                        return "";
                    }
                }

                if (input == null) {
                    throw new RuntimeException("stream is null");
                }

                // Opening the stream truncates any existing file at path. From here on, the
                // finally block may delete it.
                output = new FileOutputStream(path);
                byte data[] = new byte[1024];
                Message startMessage = handler.obtainMessage(MSG_START, 0);
                handler.sendMessage(startMessage);

                int total = 0;
                int count;

                while (!cancelled) {
                    count = input.read(data);
                    // read returns -1 at end of stream. dstBytes records the reported content
                    // length, not the counted bytes.
                    if (count <= 0) {
                        tTransfer = System.currentTimeMillis() - tStart;
                        dstBytes = totalSize;

                        Message message = handler.obtainMessage(MSG_DONE, "");
                        handler.sendMessage(message);
                        finished = true;
                        return "";
                    } else {
                        output.write(data, 0, count);
                    }
                    total += count;
                    // notice holds the total at the last report. Example: with eachStep 50,000 and
                    // 1,024-byte reads, a report goes out at 50,176 bytes, then at 100,352.
                    if (total - notice >= eachStep || total - notice >= 1024 * 100) {
                        Message message = handler.obtainMessage(MSG_PROGRESS, total);
                        handler.sendMessage(message);
                        notice = total;
                    }
                }
            } catch (Exception e) {
                LogManager.logError("ComponentAttachDownload", e.getMessage());
                Message message = handler.obtainMessage(MSG_FAILED, "下载时出错: " + e.getMessage());
                handler.sendMessage(message);
                failed = true;
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        LogManager.logError("ComponentAttachDownload", e.getMessage());
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        LogManager.logError("ComponentAttachDownload", e.getMessage());
                    }
                }
                //出错或取消时删除不完整的文件
                if ((failed || cancelled) && output != null && FileUtil.exists(path)) {
                    FileUtil.deleteRecursive(path);
                }
                // Clearing the flag here is what lets the redownload button start a new task.
                cancelled = false;

                // Early returns and failures never set tTransfer, so it falls back to the total
                // elapsed time.
                if (tTransfer <= 0) {
                    tTransfer = System.currentTimeMillis() - tStart;
                }
                if (finished || failed) {
                    long tTotal = System.currentTimeMillis() - tStart;
                    //2: 下载
                    LogManager.logNetworkStat(2, tTotal, tTransfer, dstBytes, 0, url);
                }
            }
            return "";
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(String result) {
        }

    }


}
