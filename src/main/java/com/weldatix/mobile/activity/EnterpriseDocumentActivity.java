/*
 * Lists the root document folders fetched from DocumentApi and links to the user's uploaded and
 * downloaded documents. initViews binds the list to an empty DocumentFolderAdapter, shows dialog 1
 * and fetches on a worker thread; the result lands in documentResult, and message 1001 hands it to
 * the main thread, which fills documentItems and refreshes the adapter. Tapping a folder looks it
 * up in documentItems by position, so the adapter and documentItems must hold the same items in
 * the same order.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.weldatix.mobile.adapters.DocumentFolderAdapter;
import com.weldatix.mobile.api.DocumentApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.DocumentFileEntity;
import com.weldatix.mobile.util.FileUtil;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业文档入口页面
 */
public class EnterpriseDocumentActivity extends CommonBaseActivity{
    private RelativeLayout returnLayout, uploadLayout, downloadLayout,
            menuLayout;

    private View bottomDivider;

    private ListView documentList;  // 文档列表

    /** 文档根目录的列表 */
    private List<DocumentFileEntity> documents;

    private DocumentFolderAdapter adapter;

    /** 获取主页文档接口 */
    private CommonResult_new<List<DocumentFileEntity>> documentResult;

    private List<DocumentFileEntity> documentItems;
    
    /**
     * Code 1001 closes dialog 1, then either shows the folders or passes the failed result to
     * handleResultNewError; the bottom divider becomes visible only when at least one folder came
     * back. Code 1100 only shows a toast.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    removeDialog(1);
                    if (documentResult != null && documentResult.isResult()) {
                        documentItems = documentResult.getEntity();

                        refreshAdapter();

                        if (null != documentItems && documentItems.size()>0){
                            bottomDivider.setVisibility(View.VISIBLE);
                        }
                    } else {
                        handleResultNewError(documentResult);
                    }
                    break;
                case 1100:
                    MyApplication.getInstance().showShortToast("没有可用的外存储设备，无下载文件!");
                    break;
                default:
                    break;
            }
        }
    };
    
    /** ListView列表点击事件 */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Passes the tapped folder entity as the "rootDoc" extra; position indexes
            // documentItems, which refreshAdapter gave to the adapter.
            Intent intent = new Intent(EnterpriseDocumentActivity.this, EnterpriseDocumentShowActivity_new.class);
            intent.putExtra("rootDoc", documentItems.get(position));
            startActivity(intent);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_return:
                    finish();
                    break;

                case R.id.rel_community_menu:
                    Intent intent = new Intent(EnterpriseDocumentActivity.this, EnterpriseDocumentUploadActivity_new.class);
                    startActivity(intent);
                    break;

                case R.id.rel_my_upload_doc:    // 我上传的文档
                    intent = new Intent(EnterpriseDocumentActivity.this, EnterpriseDocumentMyUploadedActivity_new.class);
                    startActivity(intent);
                    break;

                case R.id.rel_my_download_doc:  // 我下载的文档
                    // Downloaded files need a mounted SD card; without one no screen opens and
                    // message 1100 shows the toast instead.
                    if (FileUtil.isSdCardMounted()) {
                        intent = new Intent(EnterpriseDocumentActivity.this, EnterpriseDocumentDownloadActivity_new.class);
                        startActivity(intent);
                    } else {
                        handler.sendEmptyMessage(1100);
                    }
                    break;
            }
        }
    };

    private void initViews() {
        uploadLayout = (RelativeLayout) findViewById(R.id.rel_my_upload_doc);
        downloadLayout = (RelativeLayout) findViewById(R.id.rel_my_download_doc);
        menuLayout = (RelativeLayout) findViewById(R.id.rel_community_menu);
        // The upload menu row starts hidden, though it still receives the click listener below.
        menuLayout.setVisibility(View.GONE);
        returnLayout = (RelativeLayout) findViewById(R.id.rel_return);
        documentList = (ListView) findViewById(R.id.enterpise_doc_net);

        bottomDivider = findViewById(R.id.bottom_divider);

        //初始化适配器
        documents = new ArrayList<DocumentFileEntity>();
        // The list starts empty, so the bottom divider is hidden until the handler finds folders.
        adapter = new DocumentFolderAdapter(this, documents);

        if (null == documents || documents.size() < 1) {
            bottomDivider.setVisibility(View.GONE);
        }

        documentList.setAdapter(adapter);

        documentList.setOnItemClickListener(itemClickListener);

        uploadLayout.setOnClickListener(clickListener);
        downloadLayout.setOnClickListener(clickListener);
        menuLayout.setOnClickListener(clickListener);
        returnLayout.setOnClickListener(clickListener);

        // Dialog 1 stays up until the handler receives 1001, which the thread sends after the
        // fetch whether it succeeded or not.
        showDialogById(1,true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // documentResult is written on this worker thread and read in the handler only
                // after 1001 arrives.
                documentResult = DocumentApi.getDocumentFiles();
                handler.sendEmptyMessage(1001);
            }
        }).start();
    }

    /**
     * Hands documentItems to the adapter through setItems and redraws the list; a new adapter is
     * built only if none exists yet.
     */
    private void refreshAdapter(){
        if (null == adapter) {
            adapter = new DocumentFolderAdapter(this, new ArrayList<DocumentFileEntity>());
        }

        adapter.setItems(documentItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprisedocument);
        initViews();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }
}
