/*
 * Shows the current user's uploaded documents as a paged list, with twenty entries per request to
 * DocumentApi.getMyDocuments. Network calls run on worker threads, which post list changes and
 * message IDs to one main-thread handler. Both go into the same queue in order, so a posted addAll
 * runs before the codeReload that refreshes the adapter. codeNoMore and codeHasMore turn the
 * list's footer loading off or on, depending on whether the last page was full. Tapping a file row
 * opens EnterpriseDocumentDetailActivity for a result. When that screen returns, every page loaded
 * so far is fetched again and replaces the list.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.DocumentApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.constant.FileTypes;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.DocumentFileEntity;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.mobile.util.AttachmentUtil;
import com.weldatix.mobile.util.Callback;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已上传文件
 *
 */
@SuppressLint("HandlerLeak")
public class EnterpriseDocumentMyUploadedActivity_new extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<DocumentFileEntity>{
    /**
     * 视图元素
     */
    private RelativeLayout returnLayout;
    /**
     * Set to null in onDestroy. Handler cases check it, so messages that arrive after destruction
     * do not touch a released view.
     */
    private MyListView listView;

    /**
     * 数据
     */
    List<DocumentFileEntity> listItems;
    List<DocumentFileEntity> pendingItems;
    List<DocumentFileEntity> loadedItems;
    List<DocumentFileEntity> cachedItems;
    List<DocumentFileEntity> uploadedItems;
    LayoutInflater inflater;
    LinearLayout orgLayout;
    /**
     * Last page returned by a worker. Both load methods write it from their own threads, which is
     * why each copies it into a final local before posting.
     */
    private List<DocumentFileEntity> entities;

    /**
     * 消息ID常量
     */
    private final int codeInit = 1;
    /**
     * codeDetail is the request code for the detail screen. The handler acts on codeRefresh,
     * codeReload, codeFail, codeInvalidArg, codeNoMore and codeHasMore.
     */
    private final int codeFirstPage = 2;
    private final int codeRefresh = 3;
    private final int codeProgress = 4;
    private final int codeReload = 5;
    private final int codeFail = 6;
    private final int codeDetail = 11;
    private final int codeInvalidArg = 10;
    private final int codeNoMore = 13;
    private final int codeHasMore = 14;

    /**
     * 适配器
     */
    ListDataAdapter<DocumentFileEntity> adapter;

    /**
     * 异步消息处理器
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, in the order the workers queued messages and posted
            // runnables.
            switch (msg.what) {
                case codeRefresh:
                    refreshList();
                    break;
                case codeReload:
                    if (listView != null)
                        refreshList();
                    // Dialog 1 is closed even when the list view is already gone.
                    removeDialog(1);
                    break;
                case codeFail:
                    if (listView != null)
                        listView.stopLoading();
                    // msg.obj is the failed result that a worker passed through obtainMessage.
                    handleResultNewError((CommonResult_new<List<DocumentFileEntity>>) msg.obj);
                    break;
                case codeInvalidArg:
                    MyApplication.getInstance().showLongToast("错误的入口参数!");
                    break;
                // The last page was short, so loading stops and the footer no longer asks for
                // more.
                case codeNoMore:
                    if (listView != null){
                        listView.stopLoading();
                        listView.setEnableFooterRefresh(false);
                    }
                    break;
                case codeHasMore:
                    if (listView != null){
                        listView.setEnableFooterRefresh(true);
                        listView.stopLoading();
                    }
                    break;
            }
        }
    };

    /**
     * Maps the extension to a row icon: any '?' query is removed, and the text after the last '.'
     * is lower-cased. Example: "files/7.DOCX" gives blue_docx, and an unlisted extension gives
     * blue_other.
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

    public class DocumentViewHolder{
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
     * Binds one entity into the shared row layout, reusing the holder tagged under R.id.item_view.
     * Type 1 shows the file part with icon, name, uploader and time; type 0 shows the folder part
     * with the folder icon. For any other type neither part's visibility is set, so a recycled
     * view keeps what it showed before.
     */
    @Override
    public View renderItem(int position, View view, ViewGroup parent, final DocumentFileEntity entity) {
        DocumentViewHolder holder;
        if (view == null) {
            holder = new DocumentViewHolder();
            view = inflater.inflate(R.layout.enterprise_document_show_item, null);
            holder.orgLayout = (RelativeLayout) view.findViewById(R.id.rl_org);
            holder.contactsLayout = (RelativeLayout) view.findViewById(R.id.rl_contacts);
            holder.orgName = (TextView) view.findViewById(R.id.tv_orgname);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_touxiang);
            holder.contactsInfo = (TextView) view.findViewById(R.id.tv_contacts_info);
            holder.contactsName = (TextView) view.findViewById(R.id.tv_contacts_name);
            holder.orgTopLine = view.findViewById(R.id.v_orgtopliner);
            holder.contactTopLine = view.findViewById(R.id.v_contacttopliner);
            holder.folderIcon = (ImageView) view.findViewById(R.id.iv_touxiang_folder);
            view.setTag(R.id.item_view, holder);
        } else
            holder = (DocumentViewHolder) view.getTag(R.id.item_view);
        // The first row has no divider lines above it.
        if (position == 0) {
            holder.orgTopLine.setVisibility(View.GONE);
            holder.contactTopLine.setVisibility(View.GONE);
        } else {
            holder.orgTopLine.setVisibility(View.VISIBLE);
            holder.contactTopLine.setVisibility(View.VISIBLE);
        }
        // Any exception while binding is caught, and the row is returned as far as it was filled.
        try{
            if (entity.getType() == 1){
                holder.contactsLayout.setVisibility(View.VISIBLE);
                holder.orgLayout.setVisibility(View.GONE);
                // Without a file path there is no extension to read, so the generic icon is used.
                if (entity.getFilePath() != null)
                    setFileIcon(holder.avatar, entity.getFilePath());
                else
                    holder.avatar.setImageResource(R.drawable.blue_other);
                holder.contactsName.setText(entity.getName()!=null?entity.getName():"");
                // substring(2) drops the first two characters of the creation time. A null or
                // shorter string is shown as empty.
                String createTime = entity.getCreateTime();
                holder.contactsInfo.setText("上传人:" + entity.getCreaterName() + "," + (createTime != null && createTime.length() >= 2 ? createTime.substring(2) : ""));

                // The three permission flags are set on the entity before handleAction. Its read
                // check therefore passes for every row tapped here, and the flags go with the
                // entity to the detail screen.
                holder.contactsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.setIsAuthorizePmt(true);
                        entity.setIsReadPmt(true);
                        entity.setIsEditPmt(true);
                        handleAction(entity, 1);
                    }
                });
            } else if(entity.getType() == 0){
                holder.orgName.setText(entity.getName());
                holder.contactsLayout.setVisibility(View.GONE);
                holder.orgLayout.setVisibility(View.VISIBLE);
                holder.folderIcon.setImageResource(R.drawable.document_folder_icon);
                holder.orgLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Called from onCreate after setContentView. loadFirstPage only starts a thread, so the list
     * view's loading state and footer are set up while the first request is in flight. The
     * load-more callback fetches the following page.
     */
    public void initViews(){
        uploadedItems = new ArrayList<DocumentFileEntity>();
        pendingItems = new ArrayList<DocumentFileEntity>();
        loadedItems = new ArrayList<DocumentFileEntity>();
        cachedItems = new ArrayList<DocumentFileEntity>();
        inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        orgLayout = (LinearLayout) findViewById(R.id.ll_org_linear);
        listView = (MyListView) findViewById(R.id.lv_org);

        returnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EnterpriseDocumentMyUploadedActivity_new.this.finish();
            }
        });

        loadFirstPage();
        listView.setLoading();
        listView.setEnableFooterRefresh(true);
        listView.setOnLoadingMoreListener(new Callback() {
            @Override
            public void onFinished() {
                loadNextPage();
            }
        });
    }
    /**
     * 1-based page index. loadFirstPage resets it and loadNextPage increments it after each
     * successful request.
     */
    private int pageNumber = 1;

    /**
     * flag 1 opens the detail screen for a DocumentFileEntity and flag 0 queues refreshList.
     * orgLayout is cleared for every flag value, other values included.
     */
    public void handleAction(Object obj, int flag){
        if (flag == 1){
            final DocumentFileEntity entity = (DocumentFileEntity) obj;
            FileTypes.FileKind kind = AttachmentUtil.getFileType(entity.getExtension());
            if (entity.isIsReadPmt()){
                if (FileTypes.FileKind.TYPE_PIC.equals(kind)){
                    // The local cache path is the kind's cache subfolder plus ID and extension.
                    // Example: ID 42 with extension "pdf" gives "<subdir>/42.pdf". The detail
                    // screen gets this path together with the resolved download URL, override
                    // false and the entity.
                    String path = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(entity.getExtension())) + "/" + entity.getID() + "." + entity.getExtension();
                    Intent intent = new Intent(this, EnterpriseDocumentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "pic");
                    bundle.putString("url", MyApplication.getInstance().resolveUrl(entity.getFilePath()));
                    bundle.putString("path", path);
                    bundle.putBoolean("override", false);
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    // Started for a result with codeDetail, so onActivityResult reloads the pages
                    // when the screen returns.
                    startActivityForResult(intent, codeDetail);
                }else{
                    String path = FileUtil.getCacheSubDir(AttachmentUtil.getFileType(entity.getExtension())) + "/" + entity.getID() + "." + entity.getExtension();
                    Intent intent = new Intent(this, EnterpriseDocumentDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "doc");
                    bundle.putString("url", MyApplication.getInstance().resolveUrl(entity.getFilePath()));
                    bundle.putString("path", path);
                    bundle.putBoolean("override", false);
                    bundle.putSerializable("entity", entity);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, codeDetail);
                }
            }else{
                MyApplication.getInstance().showShortToast("您没有阅读该文档的权限!");
            }
        }else if(flag == 0){
            DocumentFileEntity entity = (DocumentFileEntity) obj;
            handler.sendEmptyMessage(codeRefresh);
            handler.sendEmptyMessage(codeRefresh);
        }
        orgLayout.removeAllViews();
    }
    public void loadFirstPage(){
        // The network call runs off the main thread, and all UI changes go through the handler.
        // listItems, which the adapter shows, is changed only on the main thread, in the order
        // the worker posts the changes.
        new Thread(new Runnable(){
            @Override
            public void run() {
                // Reset on the worker before the request, so a later loadNextPage counts on from
                // page 1.
                pageNumber = 1;
                // The clear is queued before the request starts, so on the main thread it runs
                // ahead of this page's addAll.
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        if (listItems == null)
                            listItems = new ArrayList<DocumentFileEntity>();
                        else
                            listItems.clear();
                    }
                });
                entities = null;
                final CommonResult_new<List<DocumentFileEntity>> result = DocumentApi.getMyDocuments(0, 1, 20, pageNumber);
                if (result.isResult()){
                    entities = result.getEntity();
                    // A final copy of this page, so the posted addAll uses it even if another
                    // worker replaces entities first.
                    final List<DocumentFileEntity> page = entities;
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            listItems.addAll(page);
                        }
                    });
                    // Queued after the addAll, so refreshList sees the new rows. Example with 45
                    // documents: pages hold 20, 20 and 5, and only the third load sends
                    // codeNoMore. With exactly 20, the footer stays on until a later request
                    // returns fewer than 20.
                    handler.sendEmptyMessage(codeReload);
                    // 不足一页说明没有更多数据
                    if (entities.size() < 20)
                        handler.sendEmptyMessage(codeNoMore);
                    else
                        handler.sendEmptyMessage(codeHasMore);
                }
                else
                    handler.obtainMessage(codeFail, result).sendToTarget();
            }
        }).start();
    }
    public void loadNextPage(){
        new Thread(new Runnable(){
            @Override
            public void run() {
                // The page number is advanced after a successful request. The result is appended
                // to listItems on the main thread, so the list grows page by page.
                final int nextPage = pageNumber + 1;
                entities = null;
                // Needs listItems to exist, which the runnable posted by loadFirstPage ensures. On
                // failure pageNumber stays as it was, so the next load-more asks for the same page
                // again.
                final CommonResult_new<List<DocumentFileEntity>> result = DocumentApi.getMyDocuments(0, 1, 20, nextPage);
                if (result.isResult()){
                    pageNumber = nextPage;
                    entities = result.getEntity();
                    final List<DocumentFileEntity> page = entities;
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            listItems.addAll(page);
                        }
                    });
                    handler.sendEmptyMessage(codeReload);
                    if (entities.size() < 20)
                        handler.sendEmptyMessage(codeNoMore);
                    else
                        handler.sendEmptyMessage(codeHasMore);
                }
                else
                    handler.obtainMessage(codeFail, result).sendToTarget();
            }
        }).start();
    }
    /**
     * Runs on the main thread through the handler. The first call creates the adapter on listItems
     * and attaches it; later calls set the data again and notify, so the list view redraws.
     */
    public void refreshList(){
        if (adapter == null){
            adapter = new ListDataAdapter<DocumentFileEntity>(appContext, this);
            adapter.setData(listItems);
            listView.setAdapter(adapter);
        }else{
            adapter.setData(listItems);
            listView.requestLayout();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case codeDetail:
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        // After the detail screen returns, every page up to the current pageNumber
                        // is requested again and the list is replaced on the main thread once all
                        // of them have loaded. Footer paging is not updated here.
                        final int lastPage = pageNumber;
                        // Rows are collected into a new list, so the shown rows stay unchanged
                        // until the replacement is posted.
                        final List<DocumentFileEntity> entites = new ArrayList<DocumentFileEntity>();
                        CommonResult_new<List<DocumentFileEntity>> result = null;
                        // pageNumber is at least 1, so the loop runs at least once and result is
                        // not null below. Example: with pageNumber 3, pages 1, 2 and 3 are
                        // requested. If page 2 fails, the loop stops, that failure is reported and
                        // the shown list keeps its rows.
                        for (int page = 1; page <= lastPage; page++){
                            result = DocumentApi.getMyDocuments(0, 1, 20, page);
                            if (!result.isResult())
                                break;
                            entites.addAll(result.getEntity());
                        }
                        if (result.isResult()){
                            handler.post(new Runnable(){
                                @Override
                                public void run() {
                                    if (listItems == null)
                                        listItems = new ArrayList<DocumentFileEntity>();
                                    else
                                        listItems.clear();
                                    listItems.addAll(entites);
                                }
                            });
                            handler.sendEmptyMessage(codeReload);
                        }
                        else
                            handler.obtainMessage(codeFail, result).sendToTarget();
                    }
                }).start();
                break;
        }
        // Called for every request code, after any reload thread has been started.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.enterprise_document_myupload);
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
}
