/*
 * Lets the user browse document folders fetched through DocumentApi, tick one folder, and return
 * it to the caller as the "selected" extra with RESULT_OK. Each fetch runs on a background thread,
 * and success or failure is reported through the handler, which rebuilds the breadcrumb bar and
 * the list on the main thread. Folder rows open the folder, and their icon toggles a single
 * selection. The breadcrumb bar mirrors pathStack, the chain of folders opened from the root. The
 * return button finishes only when pathStack is empty; otherwise it reloads the root list and
 * clears the path.
 */
package com.weldatix.mobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.DocumentApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.CommonResult_new;
import com.weldatix.mobile.entity.DocumentFileEntity;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.mobile.ui.ScrollViewCustom;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：移动文档-选择文件夹
 */
@SuppressLint("HandlerLeak")
public class EnterpriseDocumentSelectFolderActivity_new extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<DocumentFileEntity> {
    /**
     * Created lazily by refreshAdapter on its first call and reused afterwards.
     */
    private ListDataAdapter<DocumentFileEntity> adapter;
    private List<String> folderNameList;
    /**
     * Holds the most recent load result; the msgError case passes it to handleResultNewError.
     */
    private CommonResult_new<List<DocumentFileEntity>> folderResult;
    private CommonResult<String> result;
    private MyListView listView;
    private LinearLayout headerContainer;
    /**
     * items holds the rows currently shown; every load empties it and refills it with the new
     * folder contents.
     */
    private List<DocumentFileEntity> items, rootFiles, tempFiles;
    /**
     * Folders opened from the root to the current one, in order; empty means the root list is
     * showing, and buildPathHeader renders one breadcrumb per entry.
     */
    private List<DocumentFileEntity> pathStack;
    private RelativeLayout returnView;
    private RelativeLayout confirmView;
    private LayoutInflater inflater;
    private LinearLayout scHeaderContainer;
    private ScrollViewCustom breadcrumbScroll;
    private RelativeLayout scLinearLayout;
    /**
     * currentFolder is the folder being viewed or loaded; selectedFolder is the ticked folder that
     * the confirm button returns.
     */
    private DocumentFileEntity currentFolder, selectedFolder;
    private ImageView selectedIcon;
    /**
     * Message codes consumed by the handler below; background loads send msgSuccess or msgError.
     */
    private final int msgCheckResult = 1;
    private final int msgStep2 = 2;
    private final int msgRefresh = 3;
    private final int msgStep4 = 4;
    private final int msgSuccess = 5;
    private final int msgError = 6;
    private final int msgInvalidParam = 10;
    private String folderName = null;
    private int selectedTreeId = -1;// 已选择的文件夹ID

    /**
     * Built in a field initializer with no Looper argument, so it binds to the thread creating the
     * activity, the main thread, where all UI updates and pathStack changes happen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets listView to null, so any message arriving after the activity is
            // destroyed is dropped here.
            if (listView == null) {
                return;
            }
            switch (msg.what) {
                case msgCheckResult:
                    if (result.isResult()) {
                        loadFolderFiles();
                    } else {
                        handleResultError(result);
                    }
                    break;
                case msgRefresh:
                    refreshAdapter();
                    break;
                case msgSuccess:
                    // After any successful load, type 0 shows and rebuilds the breadcrumb and
                    // queues a list refresh, then the loading dialog opened by loadFolderFiles is
                    // dismissed.
                    onFolderSelected(currentFolder, 0);
                    removeDialog(1);
                    break;
                case msgError:
                    handleResultNewError(folderResult);
                    break;
                case msgInvalidParam:
                    MyApplication.getInstance().showLongToast("\u9519\u8bef\u7684\u5165\u53e3\u53c2\u6570!");
                    break;
            }
        }
    };

    /**
     * 过滤不是文件夹，得到文件夹List数组
     *
     * @param list
     * @return
     */
    private List<DocumentFileEntity> filterFolders(List<DocumentFileEntity> list) {
        // Keeps only entries of type 0 (folders), preserving order, and writes them back into the
        // list that was passed in, returning that same list; for example [folder A, file, folder
        // B] becomes [folder A, folder B].
        List<DocumentFileEntity> arrlist = new ArrayList<DocumentFileEntity>();
        for (DocumentFileEntity entity : list) {
            if (entity.getType() == 0)
                arrlist.add(entity);
        }
        // The list passed in is emptied and refilled, so the caller's list itself ends up holding
        // only folders.
        list.clear();
        int count = arrlist.size();
        for (int i = 0; i < count; i++) {
            list.add(arrlist.get(i));
        }
        return list;
    }


    /**
     * Caches the row's child views; renderItem stores it on the row under the R.id.item_view tag
     * so recycled rows skip the findViewById calls.
     */
    public class ViewHolder {
        private TextView contactsName, orgName, contactsInfo;
        private ImageView avatar, folderIcon;
        private RelativeLayout orgLayout;
        private RelativeLayout contactsLayout;
        private View orgTopLiner;
        private View contactTopLiner;
    }

    @Override
    public View renderItem(final int position, View view, ViewGroup viewgroup, final DocumentFileEntity entity) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.enterprise_document_select_item, null);
            holder.orgLayout = (RelativeLayout) view.findViewById(R.id.rl_org);
            holder.contactsLayout = (RelativeLayout) view.findViewById(R.id.rl_contacts);
            holder.orgName = (TextView) view.findViewById(R.id.tv_orgname);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_touxiang);
            holder.contactsInfo = (TextView) view.findViewById(R.id.tv_contacts_info);
            holder.contactsName = (TextView) view.findViewById(R.id.tv_contacts_name);
            holder.orgTopLiner = view.findViewById(R.id.v_orgtopliner);
            holder.contactTopLiner = view.findViewById(R.id.v_contacttopliner);
            holder.folderIcon = (ImageView) view.findViewById(R.id.iv_touxiang_folder);
            view.setTag(R.id.item_view, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.item_view);
        }
        // The first row hides both top divider lines, and all other rows show them, so a recycled
        // row is reset either way.
        if (position == 0) {
            holder.orgTopLiner.setVisibility(View.GONE);
            holder.contactTopLiner.setVisibility(View.GONE);
        } else {
            holder.orgTopLiner.setVisibility(View.VISIBLE);
            holder.contactTopLiner.setVisibility(View.VISIBLE);
        }
        // Any exception while filling the row is swallowed, and the row is returned partly filled.
        try {
            if (entity.getType() == 1) {
                // 文件
                holder.contactsLayout.setVisibility(View.VISIBLE);
                holder.orgLayout.setVisibility(View.GONE);
                holder.avatar.setImageResource(R.drawable.document_file_icon);
                holder.contactsName.setText(entity.getName() != null ? entity.getName() : "");
                // substring(2) drops the first two characters of the creation time. A null or
                // too-short value shows no time.
                String createTime = entity.getCreateTime();
                holder.contactsInfo.setText("\u4e0a\u4f20\u4eba:" + entity.getCreaterName() + "," + (createTime != null && createTime.length() >= 2 ? createTime.substring(2) : ""));
                holder.contactsLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a file passes type 1, which only clears headerContainer and
                        // neither opens nor selects anything.
                        onFolderSelected(entity, 1);
                    }
                });
            } else if (entity.getType() == 0) {
                // 文件夹
                holder.orgName.setText(entity.getName());
                holder.contactsLayout.setVisibility(View.GONE);
                holder.orgLayout.setVisibility(View.VISIBLE);
                // Only the row whose DocTreeID equals selectedTreeId shows the checked icon; the
                // else branch resets the icon on recycled rows that held a checked one.
                if (selectedFolder != null && selectedTreeId == entity.getDocTreeID()) {
                    // 已选择
                    if (selectedFolder != null && selectedTreeId == entity.getDocTreeID()) {
                        holder.folderIcon.setImageResource(R.drawable.icon_checked);
                    }
                } else {
                    holder.folderIcon.setImageResource(R.drawable.icon_check);
                }
                final ViewHolder finalHolder = holder;
                holder.folderIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Selection is single: tapping an unticked folder moves the selection to
                        // it, and tapping the ticked one clears it back to -1. refreshAdapter then
                        // redraws every row, so a previously ticked row loses its mark.
                        if (selectedTreeId != entity.getDocTreeID()) {
                            finalHolder.folderIcon.setImageResource(R.drawable.icon_checked);
                            selectedFolder = entity;
                            selectedTreeId = entity.getDocTreeID();
                        } else {
                            finalHolder.folderIcon.setImageResource(R.drawable.icon_check);
                            selectedFolder = null;
                            selectedIcon = null;
                            selectedTreeId = -1;
                        }
                        refreshAdapter();
                    }
                });
                // Tapping the folder name rather than its icon opens the folder; loadFolderFiles
                // adds it to pathStack once the response arrives.
                holder.orgLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentFolder = entity;
                        loadFolderFiles();
                    }
                });
            }
        } catch (Exception e) {

        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enterprise_document_select);
        init();
    }

    /**
     * Creates the working lists, looks up the views, attaches the confirm and return handlers, and
     * only then starts the first root load. The breadcrumb bar stays hidden until a successful
     * load makes it visible.
     */
    public void init() {
        pathStack = new ArrayList<DocumentFileEntity>();// 点击栈
        rootFiles = new ArrayList<DocumentFileEntity>();
        tempFiles = new ArrayList<DocumentFileEntity>();
        folderNameList = new ArrayList<String>();
        folderResult = new CommonResult_new<List<DocumentFileEntity>>();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        breadcrumbScroll = (ScrollViewCustom) findViewById(R.id.svc_org);// 头文件夹路径栈
        returnView = (RelativeLayout) findViewById(R.id.rl_return);// 返回
        confirmView = (RelativeLayout) findViewById(R.id.rel_community_menu);// 确定
        headerContainer = (LinearLayout) findViewById(R.id.ll_org_linear);
        listView = (MyListView) findViewById(R.id.lv_org);// 文件夹显示区域
        scHeaderContainer = (LinearLayout) findViewById(R.id.ll_sc_org_linear);
        scLinearLayout = (RelativeLayout) findViewById(R.id.ll_sc_linear);
        scLinearLayout.setVisibility(View.GONE);

        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the ID and the entity must be set; otherwise a toast is shown and the
                // activity stays open.
                if (selectedTreeId > -1 && selectedFolder != null) {
                    Intent intent = new Intent();
                    intent.putExtra("selected", selectedFolder);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    MyApplication.getInstance().showLongToast("\u65e0\u6587\u4ef6\u5939\u88ab\u9009\u4e2d!");
                }
            }
        });
        returnView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty stack means the root list is showing, so return leaves the activity;
                // otherwise it jumps straight back to the root instead of up one level.
                if (pathStack == null || pathStack.size() < 1) {
                    finish();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The network call runs on this thread, while clearing the path and
                            // refilling items is posted to the main thread, so pathStack and items
                            // change together with the UI.
                            final CommonResult_new<List<DocumentFileEntity>> loaded = DocumentApi.getDocumentFiles();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Emptying the stack leaves the breadcrumb bar with no entries
                                    // once msgSuccess rebuilds it.
                                    if (pathStack == null) {
                                        pathStack = new ArrayList<DocumentFileEntity>();
                                    } else {
                                        pathStack.clear();
                                    }
                                    if (items == null) {
                                        items = new ArrayList<DocumentFileEntity>();
                                    } else {
                                        items.clear();
                                    }
                                    folderResult = loaded;
                                    if (folderResult.isResult()) {
                                        List<DocumentFileEntity> list = folderResult.getEntity();
                                        list = filterFolders(list);
                                        items.addAll(list);
                                        handler.sendEmptyMessage(msgSuccess);
                                    } else {
                                        handler.sendEmptyMessage(msgError);
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Initial root load: only folders are kept at the root level (filterFolders), and
                // then msgSuccess or msgError is sent to the handler.
                if (items == null) {
                    items = new ArrayList<DocumentFileEntity>();
                } else {
                    items.clear();
                }
                folderResult = DocumentApi.getDocumentFiles();
                if (folderResult.isResult()) {
                    List<DocumentFileEntity> list = folderResult.getEntity();
                    list = filterFolders(list);
                    items.addAll(list);
                    handler.sendEmptyMessage(msgSuccess);
                } else {
                    handler.sendEmptyMessage(msgError);
                }
            }
        }).start();
    }

    /**
     * 更新列表
     *
     * @param type
     */
    public void onFolderSelected(Object object, int type) {
        // The object argument is not read. Type 0 (after a load) shows the breadcrumb bar,
        // rebuilds it from pathStack and queues msgRefresh; every call clears headerContainer.
        if (type == 0) {
            scLinearLayout.setVisibility(View.VISIBLE);
            buildPathHeader();
            handler.sendEmptyMessage(msgRefresh);
        }
        headerContainer.removeAllViews();
    }

    /**
     * 刷新列表
     */
    public void refreshAdapter() {
        // On the first call it creates the adapter and attaches it to the list view; on later
        // calls it sets the data again and notifies the adapter. A null items is replaced by an
        // empty list in both branches.
        if (adapter == null) {
            adapter = new ListDataAdapter<DocumentFileEntity>(appContext, this);
            if (items != null) {
                adapter.setData(items);
                listView.setAdapter(adapter);
            } else {
                items = new ArrayList<DocumentFileEntity>();
                adapter.setData(items);
                listView.setAdapter(adapter);
            }
        } else {
            if (items != null) {
                adapter.setData(items);
                listView.requestLayout();
                adapter.notifyDataSetChanged();
            } else {
                items = new ArrayList<DocumentFileEntity>();
                adapter.setData(items);
                listView.requestLayout();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 获取该文件夹下文件列表
     */
    public void loadFolderFiles() {
        // 根据文件夹ID查找文件列表
        showDialogById(1, true);
        // Captures the requested folder so the main-thread callback can tell whether the user has
        // since moved elsewhere.
        final DocumentFileEntity folder = currentFolder;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fetches the contents of the captured folder by its DocTreeID on a background
                // thread; the result is applied through handler.post on the main thread.
                final CommonResult_new<List<DocumentFileEntity>> loaded = DocumentApi.getFolderFiles(folder.getDocTreeID());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A stale response is ignored. For example, if the user taps folder A and
                        // then folder B before A's reply arrives, A's reply finds currentFolder ==
                        // B and returns.
                        if (folder != currentFolder) {
                            return;
                        }
                        if (items == null) {
                            items = new ArrayList<DocumentFileEntity>();
                        } else {
                            items.clear();
                        }
                        // A newly opened folder is appended, so [A, B] plus C gives [A, B, C].
                        // Revisiting a folder already in the stack trims from the top down to its
                        // DocTreeID. For example, clicking breadcrumb A on [A, B, C] removes C at
                        // i=2 and B at i=1, then stops at i=0, leaving [A].
                        if (!pathStack.contains(currentFolder)) {
                            pathStack.add(currentFolder);
                        } else {
                            for (int i = pathStack.size() - 1; i >= 0; i--) {
                                if (pathStack.get(i).getDocTreeID() == currentFolder.getDocTreeID()) {
                                    break;
                                }
                                pathStack.remove(i);
                            }
                        }
                        folderResult = loaded;
                        if (folderResult.isResult()) {
                            // Unlike the root loads, no filterFolders call is made, so subfolder
                            // listings show files (type 1 rows) as well as folders.
                            List<DocumentFileEntity> list = folderResult.getEntity();
                            items.clear();
                            items.addAll(list);
                            handler.sendEmptyMessage(msgSuccess);
                        } else {
                            handler.sendEmptyMessage(msgError);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 构建路径栈的头
     */
    public void buildPathHeader() {
        // Rebuilds one breadcrumb view per pathStack entry. Every entry except the last is set to
        // black, and the first entry hides its arrow.
        scHeaderContainer.removeAllViews();
        int count = pathStack.size();
        for (int i = 0; i < count; i++) {
            View view = inflater.inflate(R.layout.organization_headorg_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_orgname);
            ImageView arrowView = (ImageView) view.findViewById(R.id.iv_arrow);
            final DocumentFileEntity folder = pathStack.get(i);
            textView.setText(folder.getName());
            if (i < (count - 1)) {
                textView.setTextColor(getResources().getColor(R.color.black));
            }
            if (i == 0) {
                arrowView.setVisibility(View.GONE);
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击路径栈，跳出到目标路径
                    if (!(currentFolder.getDocTreeID() == folder.getDocTreeID())) {// 避免重新加载文件
                        currentFolder = folder;
                        loadFolderFiles();
                    }
                }
            });
            scHeaderContainer.addView(view);
            // Posted instead of run directly, so the scroll happens after the new views are added
            // and measured; it is posted once per entry.
            handler.postDelayed(scrollRunnable, 1);
        }
    }

    /**
     * Scrolls the breadcrumb so the right edge of its last child lines up with the view's right
     * edge, keeping the deepest folder visible. For example, a child right edge of 900 and a
     * measured width of 600 scroll to x = 300.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            int child_right = breadcrumbScroll.getChildAt(breadcrumbScroll.getChildCount() - 1).getRight();
            int widthRight = breadcrumbScroll.getMeasuredWidth();
            breadcrumbScroll.scrollTo(child_right - widthRight, 0);
        }
    };

    @Override
    public void onDestroy() {
        // Setting listView to null after releasing its views is what makes the handler ignore
        // messages from loads that are still running.
        if (listView != null) {
            listView.releaseViews();
            listView = null;
        }
        super.onDestroy();
    }
}
