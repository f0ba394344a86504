/*
 * Lists the files already saved in the documentdownload folder under the app's base directory, and
 * opens one when its row is tapped. initViews finds the views and creates the inflater and
 * adapters, then calls loadFiles. loadFiles scans the folder, skips non-files and any path
 * containing ".temper", and gives the result to a ListDataAdapter, which calls back into
 * renderItem for each row. renderItem fills a recycled row with icon, name and size. Its click
 * listener sends pictures to ComponentImage by local path and every other kind to the intent built
 * by FileOpenIntents. On the main thread the handler can rerun loadFiles or close dialog 1.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.adapters.DocumentFileAdapter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.intent.FileOpenIntents;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载文件
 */
@SuppressLint("HandlerLeak")
public class EnterpriseDocumentDownloadActivity_new extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<File> {
    /**
     * 视图元素
     */
    private RelativeLayout returnLayout;
    /**
     * Found in initViews. loadFiles needs it set before it can attach the adapter, and onDestroy
     * releases it and sets it to null.
     */
    private MyListView listView;

    /**
     * 数据
     */
    LayoutInflater inflater;
    /**
     * Rows shown in the list, rebuilt in place by each successful scan. When the folder is missing
     * or empty the list is left as it was.
     */
    List<File> files;
    private List<String> names;

    /**
     * 适配器
     */
    DocumentFileAdapter fileListAdapter;

    /**
     * Adapter the list view actually shows; it builds each row by calling this activity's
     * renderItem.
     */
    ListDataAdapter<File> fileAdapter;

    /**
     * 消息ID常量
     */
    private final int codeInit = 1;
    /**
     * Of these message IDs the handler acts only on codeReload and codeDone.
     */
    private final int codeRefresh = 2;
    private final int codeReload = 3;
    private final int codeProgress = 4;
    private final int codeDone = 5;
    private final int codeFail = 6;
    private final int codeInvalidArg = 10;
    private final int codeDetail = 11;

    /**
     * 异步消息处理器
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so loadFiles can rebind the list view here. Other message
            // IDs fall through and are ignored.
            switch (msg.what) {
                case codeReload:
                    loadFiles();
                    break;
                case codeDone:
                    // Dismisses the managed dialog with id 1 and drops its saved state.
                    removeDialog(1);
                    break;
            }
        }
    };

    /**
     * 当前路径
     */
    private String currentPath = null;
    private int mode = 1;

    /**
     * Picks a row icon from the extension of a path or URL. Any query after '?' is cut off, and
     * the text after the last '.' is lower-cased and compared. Example: "/x/Report.PDF?v=2"
     * becomes "/x/Report.PDF", then "pdf", which gives blue_pdf. With no dot, lastIndexOf gives
     * -1, so the whole string is compared and normally falls through to blue_other.
     */
    private void setFileIcon(ImageView holder, String url){
        if(url.indexOf("?")>=0)
            url=url.substring(0, url.indexOf("?"));
        String ext=url.substring(url.lastIndexOf(".")+1, url.length()).toLowerCase();
        if("txt".equals(ext))
            holder.setImageResource(R.drawable.blue_txt);
        else if("doc".equals(ext))
            holder.setImageResource(R.drawable.blue_doc);
        else if("docx".equals(ext))
            holder.setImageResource(R.drawable.blue_docx);
        else if("gif".equals(ext))
            holder.setImageResource(R.drawable.blue_gif);
        else if("jpeg".equals(ext))
            holder.setImageResource(R.drawable.blue_jpeg);
        else if("jpg".equals(ext))
            holder.setImageResource(R.drawable.blue_jpg);
        else if("pdf".equals(ext))
            holder.setImageResource(R.drawable.blue_pdf);
        else if("png".equals(ext))
            holder.setImageResource(R.drawable.blue_png);
        else if("ppt".equals(ext))
            holder.setImageResource(R.drawable.blue_ppt);
        else if("pptx".equals(ext))
            holder.setImageResource(R.drawable.blue_pptx);
        else if("rar".equals(ext))
            holder.setImageResource(R.drawable.blue_rar);
        else if("xls".equals(ext))
            holder.setImageResource(R.drawable.blue_xls);
        else if("xlsx".equals(ext))
            holder.setImageResource(R.drawable.blue_xlsx);
        else if("zip".equals(ext))
            holder.setImageResource(R.drawable.blue_zip);
        else
            holder.setImageResource(R.drawable.blue_other);
    }

    /**
     * Rescans the download folder and rebinds the list. A missing card, missing folder or empty
     * folder only shows a toast and returns without touching files or the adapter, so rows from an
     * earlier scan stay visible.
     */
    private void loadFiles(){
        if (!FileUtil.isSdCardMounted()){
            MyApplication.getInstance().showShortToast("没有可用的外存储设备，无下载文件!");
            return;
        }
        // The base dir is joined directly to the folder name, so it must already end with a
        // separator for this to name a subfolder.
        String localPathRoot = FileUtil.getBaseDir() + "documentdownload" + File.separator;
        File target = new File(localPathRoot);
        if(!target.exists())
            MyApplication.getInstance().showShortToast("无下载文件!");
        else{
            // listFiles returns null when the path is not a readable directory; that case is
            // treated like an empty folder.
            File[] fs=target.listFiles();
            if(fs==null || fs.length<1)
                MyApplication.getInstance().showShortToast("无下载文件!");
            else{
                if(files==null)
                    files=new ArrayList<File>();
                files.clear();
                for(File f:fs){
                    // Subfolders, and entries that vanished after the listing, are skipped.
                    if(!f.exists()||!f.isFile())
                        continue;
                    // 跳过未下载完成的临时文件
                    if(f.getAbsolutePath().lastIndexOf(".temper")<0)
                        files.add(f);
                }
                if(fileListAdapter==null)
                    fileAdapter = new ListDataAdapter<File>(appContext, this);
                // Data is set and the adapter attached again on every scan, and
                // notifyDataSetChanged then redraws the rows.
                fileAdapter.setData(files);
                listView.setAdapter(fileAdapter);
                fileAdapter.notifyDataSetChanged();
            }
        }
    }

    public class FileViewHolder{
        private RelativeLayout orgLayout;
        private RelativeLayout contactsLayout;
        private TextView orgName;
        private TextView contactsName;
        private TextView contactsInfo;
        private ImageView avatar;
        private ImageView folderIcon;
        private View orgTopLine;
        private View contactTopLine;
    }

    /**
     * Binds one file row, reusing the holder stored under R.id.item_view when the list recycles a
     * view. The folder part of the shared layout is hidden for every row. A fresh click listener
     * is set on every bind, so a recycled row opens the file it now shows.
     */
    @Override
    public View renderItem(int position, View view, ViewGroup parent, final File fileItem) {
        FileViewHolder holder;
        if (view == null) {
            holder = new FileViewHolder();
            view = inflater.inflate(R.layout.enterprise_document_show_item, null);
            holder.orgLayout = (RelativeLayout) view.findViewById(R.id.rl_org);
            holder.contactsLayout = (RelativeLayout) view
                    .findViewById(R.id.rl_contacts);
            holder.orgName = (TextView) view.findViewById(R.id.tv_orgname);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_touxiang);
            holder.contactsInfo = (TextView) view
                    .findViewById(R.id.tv_contacts_info);
            holder.contactsName = (TextView) view
                    .findViewById(R.id.tv_contacts_name);
            holder.orgTopLine = view.findViewById(R.id.v_orgtopliner);
            holder.contactTopLine = view
                    .findViewById(R.id.v_contacttopliner);
            holder.folderIcon = (ImageView) view.findViewById(R.id.iv_touxiang_folder);
            view.setTag(R.id.item_view, holder);
        } else
            holder = (FileViewHolder) view.getTag(R.id.item_view);
        // The first row has no divider lines above it.
        if (position == 0) {
            holder.orgTopLine.setVisibility(View.GONE);
            holder.contactTopLine.setVisibility(View.GONE);
        } else {
            holder.orgTopLine.setVisibility(View.VISIBLE);
            holder.contactTopLine.setVisibility(View.VISIBLE);
        }
        holder.orgLayout.setVisibility(View.GONE);
        setFileIcon(holder.avatar, fileItem.getAbsolutePath());
        String fileName = fileItem.getName();
        // The text before the first dot is shown as the name, and the text after the last dot is
        // the extension. Example: "a.b.pdf" shows "a" with extension "pdf"; "readme" shows
        // "readme" with an empty extension.
        String[] fileNameArray = fileName.split("\\.");
        String realFileName = fileName.split("\\.")[0];
        String extension;
        if (fileNameArray.length == 1)
            extension = "";
        else if (fileNameArray.length == 2)
            extension = fileNameArray[1];
        else
            extension = fileNameArray[fileNameArray.length -1];
        holder.contactsName.setText(realFileName);
        holder.contactsInfo.setText("" + AttachmentUtil.formatFileSize(fileItem.length()));
        // Copied to a final local so the anonymous click listener can capture it.
        final String ext=extension;
        holder.contactsLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                FileTypes.FileKind kind= AttachmentUtil.getFileType(ext);
                // Pictures open in ComponentImage with an empty url and the local path; all other
                // kinds go through the intent from FileOpenIntents.
                if (FileTypes.FileKind.TYPE_PIC.equals(kind)){
                    Intent intent = new Intent(EnterpriseDocumentDownloadActivity_new.this, ComponentImage.class);
                    intent.putExtra("url", "");
                    if (!StringUtil.isBlank(fileItem.getAbsolutePath()))
                        intent.putExtra("path", fileItem.getAbsolutePath());
                    startActivity(intent);
                }else{
                    Intent intent = FileOpenIntents.buildOpenIntent(fileItem.getAbsolutePath(), EnterpriseDocumentDownloadActivity_new.this);
                    startActivity(intent);
                }
            }});
        return view;
    }

    /**
     * Must run after setContentView, since it looks up views. inflater and listView are set before
     * loadFiles, so the first scan can bind and render rows.
     */
    public void initViews(){
        names = new ArrayList<String>();
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        files = new ArrayList<File>();
        fileAdapter = new ListDataAdapter<File>(appContext, this);
        fileListAdapter = new DocumentFileAdapter(this,files);
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        listView = (MyListView) findViewById(R.id.lv_org);

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseDocumentDownloadActivity_new.this.finish();
            }
        });

        loadFiles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here; every result goes to the base class.
        switch (requestCode) {
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_document_download);
        initViews();
    }

    @Override
    public void onDestroy() {
        if (listView != null){
            listView.releaseViews();
            listView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
