/*
 * Shows the workflows returned by AttendanceApi.getRelatedProcs in a uses section and an other
 * section, lets the user move entries between the two in edit mode, and opens
 * WorkflowCustomSendActivity for a tapped entry. onCreate shows a loading dialog and starts a
 * background load, whose result comes back through the handler, where syncUsesList splits
 * allWorkflows into usesList and otherList. refreshDisplayList then flattens both into
 * displayList, placing a header entry before each non-empty section. Edits change only the
 * in-memory lists and record each move in pendingAddList or pendingRemoveList, which saveUses
 * sends on a background thread when edit mode is turned off. A search field filters allWorkflows
 * into searchResultList, drawn as plain rows in a separate overlay layout rather than in the list.
 */
package com.weldatix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.AttendanceApi;
import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, focus and item-click listener, and as the ItemViewProvider, so the
 * adapter calls renderItem back here to build every row.
 */
public class WorkFlowSelectUsesActivity_CheckAttendance extends
        CommonBaseActivity implements View.OnClickListener,
        android.view.View.OnFocusChangeListener,
        AdapterView.OnItemClickListener,
        com.weldatix.mobile.common.base.ListDataAdapter.ItemViewProvider<WFProcNameEntity>

{

    private LinearLayout screenLayout; // 搜索栏
    private RelativeLayout returnLayout; // 返回
    private RelativeLayout confirmLayout; // 编辑/完成

    /**
     * Label of the confirm button, switched between the edit and finish strings as editMode
     * toggles.
     */
    private TextView editConfirmText;

    private MyListView listView; // 列表

    private EditText searchEdit; // 编辑框
    private ImageView deleteSearchButton; // 删除展示编辑框的内容

    private RelativeLayout screenBgLayout; // 模糊背景

    /**
     * Container that renderSearchResults rebuilds with one inflated row per search match.
     */
    private LinearLayout displayLayout;

    /**
     * Created on the first MSG_REFRESH and bound to displayList itself, so later refreshes only
     * refill that list and notify the adapter.
     */
    private ListDataAdapter<WFProcNameEntity> adapter;
    private LayoutInflater mInflater;

    private List<WFProcNameEntity> allWorkflows;// 所有WF
    /**
     * Entries treated as already saved; syncUsesList copies them into usesList, and
     * removeFromOther skips queuing an add for anything listed here.
     */
    private List<WFProcNameEntity> savedUsesList;
    /**
     * Flat row list behind the adapter: an optional uses header, the uses entries, an optional
     * other header, then the other entries.
     */
    private List<WFProcNameEntity> displayList;
    private List<WFProcNameEntity> searchResultList; // 搜索结果

    /**
     * Moves made in edit mode and not yet sent; each entity sits in at most one of the two lists,
     * because each move method takes it out of the opposite list.
     */
    private List<WFProcNameEntity> pendingAddList, pendingRemoveList;

    /**
     * Entries shown in the other section, each with a plus button while in edit mode.
     */
    private List<WFProcNameEntity> otherList;
    /**
     * Entries shown in the uses section, each with a minus icon while in edit mode.
     */
    private List<WFProcNameEntity> usesList;

    private final int MSG_LOAD_DONE = 1;
    private final int MSG_REFRESH = 2;
    private final int MSG_UNUSED = 3;

    private final String TAG_LOAD_ALL = "loadall_one";
    private final String TAG_LOAD_USES = "loaduses_two";

    /**
     * Used two ways: as the ID of a synthetic header entry and as the type of a real entry, and
     * renderItem tells the two apart by which field matches.
     */
    private final String TYPE_USES = "type_uses_workflow";
    private final String TYPE_OTHER = "type_other_workflow";

    /**
     * Written by the loader thread before it posts MSG_LOAD_DONE, so the handler sees true
     * whenever the load succeeded.
     */
    private boolean dataLoaded = false;
    private boolean unusedFlag = false;
    /**
     * Read by renderItem to show or hide the plus and minus controls, and by onItemClick to block
     * opening an entry while editing.
     */
    private boolean editMode = false;
    /**
     * True while the search field holds non-blank text; the clear-search button does nothing
     * unless it is set.
     */
    private boolean searchActive = false;

    /**
     * Created on the main thread when the activity is constructed, so every message and posted
     * Runnable below runs on the UI thread, where views and displayList may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent after a load failure, after saveUses and after each display rebuild, so it
                // both closes any loading dialog and redraws the list.
                case MSG_REFRESH:
                    dismissMessageDialog();
                    refreshAdapter();
                    break;
                case MSG_LOAD_DONE:
                    // MSG_LOAD_DONE must always carry a tag in obj, since equals is called on it
                    // directly.
                    if (msg.obj.equals(TAG_LOAD_ALL)) {

                        dismissMessageDialog();

                        // Splitting is skipped unless the load finished, which keeps syncUsesList
                        // from running on an empty list.
                        if (dataLoaded)
                            syncUsesList();
                    } else if (msg.obj.equals(TAG_LOAD_USES)) {

                        dismissMessageDialog();

                        if (dataLoaded)
                            syncUsesList();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run after setContentView so findViewById finds the views, and before any loading,
     * because every list is created empty here and the handler and filterSearch read them without
     * null checks.
     */
    private void initViews() {
        mInflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        displayLayout = (LinearLayout) findViewById(R.id.ll_data_display);
        screenBgLayout = (RelativeLayout) findViewById(R.id.rl_screah_bg);

        screenBgLayout.setOnClickListener(this);
        listView = (MyListView) findViewById(R.id.listview_workflow_list);
        listView.setOnItemClickListener(this);
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(this);
        confirmLayout = (RelativeLayout) findViewById(R.id.rl_confrim);
        confirmLayout.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.et_work_search);
        // Typing drives filtering through searchWatcher, while focus changes drive the blurred
        // overlay through onFocusChange.
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnFocusChangeListener(this);
        deleteSearchButton = (ImageView) findViewById(R.id.image_delete_search);
        deleteSearchButton.setOnClickListener(this);
        screenLayout = (LinearLayout) findViewById(R.id.ll_screach);
        editConfirmText = (TextView) findViewById(R.id.tv_editorconfirm);
        allWorkflows = new ArrayList<WFProcNameEntity>();
        savedUsesList = new ArrayList<WFProcNameEntity>();
        displayList = new ArrayList<WFProcNameEntity>();
        pendingAddList = new ArrayList<WFProcNameEntity>();
        pendingRemoveList = new ArrayList<WFProcNameEntity>();
        otherList = new ArrayList<WFProcNameEntity>();
        usesList = new ArrayList<WFProcNameEntity>();
        searchResultList = new ArrayList<WFProcNameEntity>();
    }

    /**
     * 从Uses删除，更新列表
     */
    private void removeFromUses(WFProcNameEntity entity) {
        // Moves the entity to the top of otherList and queues it for removal, cancelling any
        // queued add. Example: tapping minus on B with usesList [B] and otherList [A] gives
        // usesList [] and otherList [B, A], pendingRemoveList [B].
        if (usesList.contains(entity)) {
            usesList.remove(entity);
            otherList.add(0, entity);
        }
        if (!pendingRemoveList.contains(entity))
            pendingRemoveList.add(entity);
        if (pendingAddList.contains(entity))
            pendingAddList.remove(entity);
        refreshDisplayList();
    }

    /**
     * The first call binds the adapter to displayList; later calls only notify, which is enough
     * because displayList is refilled in place and never replaced.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ListDataAdapter<WFProcNameEntity>(this, this);
            adapter.setData(displayList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 从Other中删除，更新列表
     */
    private void removeFromOther(WFProcNameEntity entity) {

        // Mirror of removeFromUses: moves the entity to the top of usesList and cancels a queued
        // removal, but queues an add only if it is not already in savedUsesList, so re-adding a
        // saved entry after removing it sends nothing.
        if (otherList.contains(entity)) {
            usesList.add(0, entity);
            otherList.remove(entity);
        }

        if (pendingRemoveList.contains(entity))
            pendingRemoveList.remove(entity);

        if (!pendingAddList.contains(entity) && !savedUsesList.contains(entity))
            pendingAddList.add(entity);

        refreshDisplayList();
    }

    /**
     * 同步Uses
     */
    private void syncUsesList() {
        // Drops saved entries whose full name is missing from allWorkflows, copies the rest into
        // usesList, fills otherList with allWorkflows and then takes out every workflow whose full
        // name is in usesList. Example: names A, B, C loaded and saved entries B and D give
        // usesList [B] and otherList [A, C].
        if (savedUsesList != null && savedUsesList.size() > 0) {
            List<String> procFulls = new ArrayList<String>();
            for (int i = 0; i < allWorkflows.size(); i++) {
                procFulls.add(allWorkflows.get(i).getProcFullName());
            }
            // This check walks usesList, not savedUsesList; usesList is refilled from
            // savedUsesList before the second pass below, so by then every saved entry is checked.
            for (int i = 0; i < usesList.size(); i++) {
                if (!procFulls.contains(usesList.get(i).getProcFullName())) {
                    savedUsesList.remove(usesList.get(i));
                }
            }

            usesList.clear();
            usesList.addAll(savedUsesList);
        }
        if (allWorkflows != null && allWorkflows.size() > 0) {
            // Appends rather than replaces, so otherList holds every loaded workflow until the
            // uses entries are removed from it at the end.
            otherList.addAll(allWorkflows);
        }
        List<String> proc = new ArrayList<String>();
        for (int i = 0; i < allWorkflows.size(); i++) {
            proc.add(allWorkflows.get(i).getProcFullName());
        }
        for (int i = 0; i < usesList.size(); i++) {
            if (!proc.contains(usesList.get(i).getProcFullName())) {
                savedUsesList.remove(usesList.get(i));
            }
        }
        usesList.clear();
        usesList.addAll(savedUsesList);
        List<String> temList = new ArrayList<String>();
        for (int i = 0; i < usesList.size(); i++) {
            temList.add(usesList.get(i).getProcFullName());
        }
        for (int i = 0; i < allWorkflows.size(); i++) {
            if (temList.contains(allWorkflows.get(i).getProcFullName())) {
                // Removal is by object, which works because otherList was filled with the very
                // instances in allWorkflows.
                otherList.remove(allWorkflows.get(i));
            }
        }
        refreshDisplayList();
    }

    /**
     * 刷新Uses和Other
     */
    private void refreshDisplayList() {
        // Posted to the handler so displayList is only changed on the UI thread, the same thread
        // that calls the adapter.
        handler.post(new Runnable() {
            @Override
            public void run() {
                displayList.clear();

                // A header row is added only for a non-empty section. Example: usesList [B] and
                // otherList [A, C] give five rows: uses header, B, other header, A, C; with
                // usesList empty there is no uses header.
                if (usesList != null && usesList.size() > 0) {
                    WFProcNameEntity entity = new WFProcNameEntity();
                    entity.setID(TYPE_USES);
                    displayList.add(entity);
                }
                for (int i = 0; i < usesList.size(); i++) {
                    // Each entry is stamped with its section type so renderItem knows which layout
                    // and button to show.
                    usesList.get(i).setType(TYPE_USES);
                    displayList.add(usesList.get(i));
                }


                if (otherList != null && otherList.size() > 0) {
                    WFProcNameEntity entity = new WFProcNameEntity();
                    entity.setID(TYPE_OTHER);
                    displayList.add(entity);
                }
                for (int i = 0; i < otherList.size(); i++) {
                    otherList.get(i).setType(TYPE_OTHER);
                    displayList.add(otherList.get(i));
                }
                // The adapter is notified only after the whole list is rebuilt, through
                // MSG_REFRESH.
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });

    }

    /**
     * 加载所有的WorkFlow
     */
    private void loadAllWorkflows() {

        // The API call runs off the main thread; results and failures return only through handler
        // messages.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    // Replaces the allWorkflows reference with the API result. If the call throws,
                    // a message is shown, MSG_REFRESH closes the dialog and dataLoaded stays false.
                    allWorkflows = AttendanceApi.getRelatedProcs();
                    // Set before the message is sent, so the handler reads it as true when it
                    // handles MSG_LOAD_DONE.
                    dataLoaded = true;

                    Message message = new Message();
                    message.what = MSG_LOAD_DONE;
                    message.obj = TAG_LOAD_ALL;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                    MyApplication.getInstance().showLongToast("获取数据失败!");
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            }
        }).start();

    }

    /**
     * 保存自定义Worlflow
     */
    private void saveUses() {
        // Sends queued adds and then queued removals by full name on a worker thread, skipping any
        // call whose list is empty, and finally posts MSG_REFRESH to redraw.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if(pendingAddList != null && pendingAddList.size() > 0){
                    String[] procNames = new String[pendingAddList.size()];
                    for(int i=0; i < pendingAddList.size(); i++){
                        procNames[i] = pendingAddList.get(i).getProcFullName();
                    }
                    WorkflowApi.addFavorites(procNames);
                }
                if(pendingRemoveList != null && pendingRemoveList.size() > 0){
                    String[] procNames = new String[pendingRemoveList.size()];
                    for(int i=0; i < pendingRemoveList.size(); i++){
                        procNames[i] = pendingRemoveList.get(i).getProcFullName();
                    }
                    WorkflowApi.removeFavorites(procNames);
                }
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        }).start();
    }

    /**
     * 加载searchResultList内容
     */
    private void renderSearchResults() {
        // Rebuilt from scratch on each change of the search text, so the rows always match
        // searchResultList.
        displayLayout.removeAllViews();
        for (int i = 0; i < searchResultList.size(); i++) {
            View v = mInflater.inflate(R.layout.workflow_select_search_item,
                    null);
            final WFProcNameEntity entity = searchResultList.get(i);
            TextView textView = (TextView) v.findViewById(R.id.tv_name);
            View line = v.findViewById(R.id.v_linear);
            // The divider shows under every row but the last. Example: three results show dividers
            // under rows 0 and 1 only.
            if (i == searchResultList.size() - 1) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            textView.setText(entity.getProcName());
            // The listener captures this row's entity, so each row opens its own workflow.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(WorkFlowSelectUsesActivity_CheckAttendance.this, WorkflowCustomSendActivity.class);
                    intent.putExtra("WorkflowReleanceEntity", entity);
                    startActivity(intent);
                }
            });
            displayLayout.addView(v);
        }
    }

    /**
     * One layout holds all four row variants, and each bind sets all four visibilities, because a
     * recycled view may still show a different variant.
     */
    @Override
    public View renderItem(int position, View convertView, ViewGroup parent,
                           final WFProcNameEntity entity) {
        ItemViewHolder itemViewHolder;
        if (convertView == null) {
            itemViewHolder = new ItemViewHolder();
            convertView = mInflater.inflate(R.layout.workflow_selectuses_item,
                    null);
            itemViewHolder.usesTitleLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_uses_title);
            itemViewHolder.usesListLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_uses_list);
            itemViewHolder.otherTitleLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_other_title);
            itemViewHolder.otherListLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_other_list);
            itemViewHolder.reduceImage = (ImageView) convertView
                    .findViewById(R.id.iv_reduce);
            itemViewHolder.addButton = (ImageButton) convertView
                    .findViewById(R.id.ivbtn_add);
            itemViewHolder.otherNameText = (TextView) convertView
                    .findViewById(R.id.tv_other_name);
            itemViewHolder.usesNameText = (TextView) convertView
                    .findViewById(R.id.tv_uses_name);
            // The holder is stored under an id key, so it is read back with the same key on reuse.
            convertView.setTag(R.id.ll_select_workflow, itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView
                    .getTag(R.id.ll_select_workflow);
        }

        // Headers are checked before types because header entries built in refreshDisplayList get
        // only an ID; real entries need an ID that differs from both type constants.
        if (entity.getID().equals(TYPE_USES)) {
            itemViewHolder.usesTitleLayout.setVisibility(View.VISIBLE);
            itemViewHolder.usesListLayout.setVisibility(View.GONE);
            itemViewHolder.otherTitleLayout.setVisibility(View.GONE);
            itemViewHolder.otherListLayout.setVisibility(View.GONE);
        } else if (entity.getID().equals(TYPE_OTHER)) {
            itemViewHolder.usesTitleLayout.setVisibility(View.GONE);
            itemViewHolder.usesListLayout.setVisibility(View.GONE);
            itemViewHolder.otherTitleLayout.setVisibility(View.VISIBLE);
            itemViewHolder.otherListLayout.setVisibility(View.GONE);
        } else if (entity.getType().equals(TYPE_USES)) {
            itemViewHolder.usesTitleLayout.setVisibility(View.GONE);
            itemViewHolder.usesListLayout.setVisibility(View.VISIBLE);
            itemViewHolder.otherTitleLayout.setVisibility(View.GONE);
            itemViewHolder.otherListLayout.setVisibility(View.GONE);
            itemViewHolder.usesNameText.setText(entity.getProcName());
            if (editMode) {
                itemViewHolder.reduceImage.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.reduceImage.setVisibility(View.GONE);
            }

            // The listener is set again on each bind so a recycled row acts on the entity it now
            // shows.
            itemViewHolder.reduceImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    removeFromUses(entity);
                }
            });
        } else if (entity.getType().equals(TYPE_OTHER)) {
            itemViewHolder.usesTitleLayout.setVisibility(View.GONE);
            itemViewHolder.usesListLayout.setVisibility(View.GONE);
            itemViewHolder.otherTitleLayout.setVisibility(View.GONE);
            itemViewHolder.otherListLayout.setVisibility(View.VISIBLE);
            itemViewHolder.otherNameText.setText(entity.getProcName());
            entity.getProcFullName();
            if (editMode) {
                itemViewHolder.addButton.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.addButton.setVisibility(View.GONE);
            }

            // Tapping plus moves this entity into the uses section through removeFromOther.
            itemViewHolder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    removeFromOther(entity);
                }
            });
        }
        return convertView;
    }

    /**
     * Only afterTextChanged does work; it decides from the trimmed text whether search mode is on.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            screenBgLayout.setVisibility(View.GONE);
            if (s != null) {

                // Blank or whitespace-only text ends search mode and brings back the confirm
                // button; any other text shows the overlay and hides that button, so edit mode
                // cannot be toggled while searching.
                if (s.toString().trim().equals("")) {
                    searchResultList.clear();
                    screenBgLayout.setVisibility(View.GONE);
                    searchActive = false;
                    confirmLayout.setVisibility(View.VISIBLE);
                } else {
                    filterSearch(s.toString().trim());
                    screenBgLayout.setVisibility(View.VISIBLE);
                    searchActive = true;
                    confirmLayout.setVisibility(View.GONE);
                }
            } else {
                filterSearch("");
                searchResultList.clear();
                screenBgLayout.setVisibility(View.GONE);
                searchActive = false;
                confirmLayout.setVisibility(View.VISIBLE);
            }
            // Runs in every branch, so clearing the text also empties the overlay rows.
            renderSearchResults();
        }
    };

    /**
     * Builds searchResultList from allWorkflows; an empty or blank keyword leaves it empty, and
     * any exception is caught and printed, leaving the matches found so far.
     */
    public void filterSearch(String keyword) {
        try {
            searchResultList.clear();
            if (keyword != null && !keyword.trim().equals("")) {
                // The procName test uses the keyword as typed and is case-sensitive, while the two
                // getAllNameSpell entries are compared with an upper-cased copy. Example: keyword
                // ab matches a name Lab directly, and is also tried as AB against the spellings.
                String upperSearch = keyword.toUpperCase(Locale.US);
                for (int i = 0; i < allWorkflows.size(); i++) {
                    WFProcNameEntity entity = allWorkflows.get(i);
                    boolean match = false;
                    String name = entity.getProcName();

                    if (name != null) {
                        if (name.toString().contains(keyword)) {
                            match = true;
                        }
                    }

                    if (!match) {
                        // Element 2 is tried before element 0, and both are skipped once an
                        // earlier test matched.
                        name = entity.getAllNameSpell()[2];
                        if (name != null) {
                            if (name.toString().contains(upperSearch)) {
                                match = true;
                            }
                        }
                    }
                    if (!match) {
                        name = entity.getAllNameSpell()[0];
                        if (name != null) {
                            if (name.toString().contains(upperSearch)) {
                                match = true;
                            }
                        }
                    }

                    if (match) {
                        searchResultList.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return:
                this.finish();
                break;
            case R.id.image_delete_search:
                // Setting the text to empty fires searchWatcher, which also ends search mode and
                // restores the confirm button.
                if (searchActive) {
                    searchEdit.setText("");
                    searchResultList.clear();
                    renderSearchResults();

                }

                break;
            case R.id.rl_confrim:
                // Leaving edit mode saves queued moves and brings back the search bar; entering
                // edit mode hides the search bar.
                if (editMode) {
                    editMode = false;
                    editConfirmText.setText(getResources().getString(
                            R.string.common_edit));
                    screenLayout.setVisibility(View.VISIBLE);
                    saveUses();
                } else {
                    editMode = true;
                    editConfirmText.setText(getResources().getString(
                            R.string.common_finish));
                    screenLayout.setVisibility(View.GONE);

                }
                // Rebinding after the toggle makes the plus and minus controls follow the new
                // editMode; saveUses posts a second refresh when it finishes.
                handler.sendEmptyMessage(MSG_REFRESH);
                break;
            case R.id.rl_screah_bg:
                hideSoftInput();
                searchEdit.setText("");
                screenBgLayout.setVisibility(View.GONE);
                searchActive = false;
                confirmLayout.setVisibility(View.VISIBLE);
                // A TextView takes no focus by default, so it is made focusable to pull focus off
                // the search field; onFocusChange then hides the overlay.
                editConfirmText.setFocusable(true);
                editConfirmText.setFocusableInTouchMode(true);
                editConfirmText.requestFocus();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and the dialog must show before
        // loading, since the handler dismisses it when the load finishes or fails.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflow_selectuses);
        initViews();
        showMessageDialog("正在加载", true);
        loadAllWorkflows();
    }

    /**
     * The blurred overlay is visible exactly while the search field has focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_work_search:
                if (hasFocus) {
                    screenBgLayout.setVisibility(View.VISIBLE);
                } else {
                    screenBgLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Header rows are skipped by their ID, and nothing opens in edit mode, where taps are meant
     * for the plus and minus controls.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (!editMode) {
            // The row id is used as an index into displayList.
            final WFProcNameEntity entity = displayList.get((int) id);
            if (!entity.getID().equals(TYPE_OTHER) && !entity.getID().equals(TYPE_USES)) {
                Intent intent = new Intent(this, WorkflowCustomSendActivity.class);
                intent.putExtra("WorkflowReleanceEntity", entity);
                startActivity(intent);
            }
        }
    }

    /**
     * Holds the views of one row so a recycled row skips repeating its findViewById lookups.
     */
    private class ItemViewHolder {
        RelativeLayout usesTitleLayout;
        RelativeLayout usesListLayout;
        RelativeLayout otherTitleLayout;
        RelativeLayout otherListLayout;
        ImageView reduceImage;
        ImageButton addButton;
        TextView usesNameText;
        TextView otherNameText;
    }
}
