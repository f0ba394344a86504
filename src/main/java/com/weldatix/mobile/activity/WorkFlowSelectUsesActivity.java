/*
 * Shows the user's favorite workflows above their other authorized workflows, lets them move
 * entries between the two groups in an edit mode and save the difference, and offers a live search
 * that opens a send screen for the tapped workflow. onCreate builds the views, then loadWorkflows
 * fetches favorites and then all authorized processes on a worker thread. mergeLoadedWorkflows
 * splits the data into selectedUses and otherWorkflows, and rebuildDisplayList flattens them with
 * header rows into displayList. A MSG_REFRESH message then makes the handler update the adapter,
 * which is bound to that same list. Every later move, save or edit toggle ends with the same
 * refresh message.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.api.WorkflowApi;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.common.base.ListDataAdapter.ItemViewProvider;
import com.weldatix.mobile.entity.WFProcNameEntity;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, focus and item-click listener, and as the row provider the
 * ListDataAdapter calls back through renderItem.
 */
public class WorkFlowSelectUsesActivity extends CommonBaseActivity implements OnClickListener,OnFocusChangeListener,OnItemClickListener,ItemViewProvider<WFProcNameEntity>{
    private LayoutInflater inflater;
    private RelativeLayout returnLayout;
    private RelativeLayout confirmLayout;
    private ListDataAdapter<WFProcNameEntity> adapter;
    private MyListView listView;
    private EditText searchEdit;
    private RelativeLayout searchBgLayout;
    private TextView confirmView;
    private LinearLayout resultLayout;
    private ImageView clearSearchView;
    private LinearLayout searchLayout;

    /**
     * These lists are created once in initViews; allWorkflows and usesWorkflows are later replaced
     * by the lists the API returns.
     */
    private List<WFProcNameEntity> allWorkflows; // 用户所有流程列表
    private List<WFProcNameEntity> usesWorkflows; // 用户常用流程列表
    /**
     * Holds header marker entities mixed with real entries, in the order header, favorites,
     * header, others.
     */
    private List<WFProcNameEntity> displayList; // 最终显示列表
    /**
     * Pending changes since the last save; saveChanges shows which of the two lists feeds which
     * API call.
     */
    private List<WFProcNameEntity> removedUses;
    private List<WFProcNameEntity> addedUses;
    /**
     * Current non-favorite group, and selectedUses the current favorite group; every authorized
     * entry belongs to exactly one of them after a merge.
     */
    private List<WFProcNameEntity> otherWorkflows;
    private List<WFProcNameEntity> selectedUses;
    private List<WFProcNameEntity> searchResults;
    
    private final int MSG_LOAD_ALL = 1;
    /**
     * Sent from worker threads and from the click handler so the dialog and list updates run on
     * the handler's thread.
     */
    private final int MSG_REFRESH = 2;
    private final int MSG_LOAD_USES = 3;

    private final String TAG_LOAD_ALL = "loadall_one";
    private final String TAG_LOAD_USES = "loaduses_two";
    /**
     * Used two ways: as the ID of a synthetic header entity and as the type tag of a real entry;
     * renderItem checks the ID first.
     */
    private final String TYPE_USES = "type_uses_workflow";
    private final String TYPE_OTHER = "type_other_workflow";

    private boolean allLoaded = false;
    private boolean usesLoaded = false;
    /**
     * Shows or hides the add and reduce icons in each row and makes onItemClick ignore taps.
     */
    private boolean editMode = false;
    /**
     * Gates the clear-search button in onClick.
     */
    private boolean searchActive = false;
    
    /**
     * Created as a field initializer, so it is bound to the thread that constructs the activity.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOAD_ALL:
                if(msg.obj.equals(TAG_LOAD_ALL)){

                }else if(msg.obj.equals(TAG_LOAD_USES)){
                    
                }
                break;
            case MSG_REFRESH:
                // Closes the loading dialog shown in onCreate; the first refresh follows the
                // initial merge.
                dismissMessageDialog();
                updateAdapter();
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * Baseline for the elapsed-time log lines; integer division by 1000 truncates, so 2500 ms logs
     * as 2.
     */
    long startTime = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflow_selectuses);
        
        // Must run before loadWorkflows, because the merge writes into the lists that initViews
        // creates.
        initViews();
        
        // Stays on screen until the first MSG_REFRESH is handled.
        showMessageDialog("正在加载", true);
        startTime = System.currentTimeMillis();
        loadWorkflows();
    }
    
    private void initViews(){
        inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resultLayout = (LinearLayout) findViewById(R.id.ll_data_display);
        
        searchBgLayout = (RelativeLayout) findViewById(R.id.rl_screah_bg);
        searchBgLayout.setOnClickListener(this);
        
        listView = (MyListView) findViewById(R.id.listview_workflow_list);
        listView.setOnItemClickListener(this);
        
        returnLayout = (RelativeLayout) findViewById(R.id.rl_return);
        returnLayout.setOnClickListener(this);
        
        confirmLayout = (RelativeLayout) findViewById(R.id.rl_confrim);
        confirmLayout.setOnClickListener(this);
        
        searchEdit = (EditText) findViewById(R.id.et_work_search);
        searchEdit.addTextChangedListener(searchWatcher);
        searchEdit.setOnFocusChangeListener(this);
        
        clearSearchView = (ImageView) findViewById(R.id.image_delete_search);
        clearSearchView.setOnClickListener(this);
        
        searchLayout = (LinearLayout) findViewById(R.id.ll_screach);
        
        confirmView = (TextView) findViewById(R.id.tv_editorconfirm);
        
        // Until loading finishes, a search runs against this empty list and finds nothing.
        allWorkflows = new ArrayList<WFProcNameEntity>();
        usesWorkflows = new ArrayList<WFProcNameEntity>();
        displayList = new ArrayList<WFProcNameEntity>();
        removedUses = new ArrayList<WFProcNameEntity>();
        addedUses = new ArrayList<WFProcNameEntity>();
        otherWorkflows = new ArrayList<WFProcNameEntity>();
        selectedUses = new ArrayList<WFProcNameEntity>();
        searchResults = new ArrayList<WFProcNameEntity>();
    }
    
    /**
     * 将流程从常用流程移到其它流程，并更新变更列表
     * @param workflowEntity
     * 
     */
    private void moveToOthers(WFProcNameEntity workflowEntity){
        // Only an entry that is in the favorite group is moved, and it goes to the top of the
        // other group.
        if(selectedUses.contains(workflowEntity)){ //  在已选列表,就从已选列表中移除
            selectedUses.remove(workflowEntity);
            otherWorkflows.add(0, workflowEntity);
        }
        // An entity is recorded at most once in addedUses, and only if it is in the loaded or
        // saved favorites.
        if(!addedUses.contains(workflowEntity) && usesWorkflows.contains(workflowEntity)){ // 不在新增列表中，并且在常用流程列表中，就加到新增列表中
            addedUses.add(workflowEntity);
        }
        // Cancels a pending addition. For example, an entry X not among the favorites goes into
        // removedUses through moveToUses. Moving it back removes it from there, and since X is not
        // in usesWorkflows it is not recorded in addedUses, so no change is left.
        if(removedUses.contains(workflowEntity)){ // 如果在已删除列表中，就从已删除列表中移除
            removedUses.remove(workflowEntity);
        }
        // Also posts a refresh, so the row moves on screen.
        rebuildDisplayList();
    }

    private void updateAdapter(){
        // The adapter is bound to the displayList instance itself. Later calls only need
        // notifyDataSetChanged, because rebuildDisplayList refills that same list in place.
        if(adapter==null){
            adapter=new ListDataAdapter<WFProcNameEntity>(this, this);
            adapter.setData(displayList);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        
        LogManager.logError("BYSH", "---setAdapter:"+(System.currentTimeMillis()-startTime)/1000);
    }
    
    private void moveToUses(WFProcNameEntity workflowEntity){
        // Mirror of moveToOthers: the entry goes to the top of the favorite group.
        if(otherWorkflows.contains(workflowEntity)){ // 在其他流程列表中，就添加已选列表中
            selectedUses.add(0, workflowEntity);
            otherWorkflows.remove(workflowEntity);
        }
        
        // Cancels a pending removal made earlier by moveToOthers for the same entry.
        if(addedUses.contains(workflowEntity)){ // 在已新增列表中，就从已新增列表中移除
            addedUses.remove(workflowEntity);
        }
        // An entity is recorded at most once in removedUses, and only if it is not in the loaded
        // or saved favorites.
        if(!removedUses.contains(workflowEntity) && !usesWorkflows.contains(workflowEntity)){ // 不在已删除列表中，并且不在常用流程列表中，就添加到已删除列表中
            removedUses.add(workflowEntity);
        }
        rebuildDisplayList();
    }
    
    /**
     * 合并已加载的常用流程和所有流程
     */
    private void mergeLoadedWorkflows(){

        // Drops favorites whose ID is not among the authorized processes. The loop walks backwards
        // so removing by index does not skip the next element; with favorites [A, X] and
        // authorized IDs A, B, X goes at j=1 and A stays at j=0.
        if(usesWorkflows!=null && usesWorkflows.size()>0){//设置已选列表,  本来有的保留，本来没有的删除
            List<String> allWFIds = new ArrayList<String>();
            for(int i=0; i<allWorkflows.size(); i++){
                allWFIds.add(allWorkflows.get(i).getID());
            }
            
            for(int j=usesWorkflows.size()-1; j>=0; j--){
                if(!allWFIds.contains(usesWorkflows.get(j).getID())){
                    usesWorkflows.remove(j);
                }
            }
            
            selectedUses.clear();
            selectedUses.addAll(usesWorkflows);
        }

        if(allWorkflows!=null && allWorkflows.size()>0){ // 设置其它流程列表
            // The other group starts as a full copy of the authorized list and is then filtered
            // below.
            otherWorkflows.addAll(allWorkflows);
        }

        if(allWorkflows!=null && allWorkflows.size()>0){ // 将常用流程从其它流程列表中删除
            // Favorites are matched by ID, not by object, because they come from a different API
            // call than allWorkflows.
            List<String> usesWFids = new ArrayList<String>();
            for(int i=0; i<selectedUses.size(); i++){
                usesWFids.add(selectedUses.get(i).getID());
            }
            
            for(int j=0; j<allWorkflows.size(); j++){
                if(usesWFids.contains(allWorkflows.get(j).getID())){
                    // Removes the allWorkflows object itself, which is the same instance added to
                    // otherWorkflows above.
                    otherWorkflows.remove(allWorkflows.get(j));
                }
            }
        }
        
        LogManager.logError("BYSH", "---setDate:"+(System.currentTimeMillis()-startTime)/1000);

        // 在合并以加载的数据后更新界面显示
        rebuildDisplayList();
    }
    
    /**
     * 重构最终的显示列表
     */
    private void rebuildDisplayList(){
        // Cleared rather than replaced, so the adapter keeps pointing at the same list.
        displayList.clear();

        if(selectedUses!=null && selectedUses.size()>0){ //  设置常用流程列表
            // Each header is a fresh entity carrying only an ID, and it is added only when its
            // group is non-empty. Two favorites and three others give seven rows: header, 2
            // entries, header, 3 entries.
            WFProcNameEntity entity  = new WFProcNameEntity();
            entity.setID(TYPE_USES);
            displayList.add(entity);
        }
        for(int i=0; i<selectedUses.size(); i++){
            // Each entry is re-tagged on every rebuild, so an entry moved between groups changes
            // its row style.
            selectedUses.get(i).setType(TYPE_USES);
            displayList.add(selectedUses.get(i));
        }
        if(otherWorkflows!=null && otherWorkflows.size()>0){ // 设置其它流程列表
            WFProcNameEntity entity  = new WFProcNameEntity();
            entity.setID(TYPE_OTHER);
            displayList.add(entity);
        }
        for(int i=0; i<otherWorkflows.size(); i++){
            otherWorkflows.get(i).setType(TYPE_OTHER);
            displayList.add(otherWorkflows.get(i));
        }
        
        LogManager.logError("BYSH", "---sorfWorkflow:"+(System.currentTimeMillis()-startTime)/1000);

        // Goes through the handler because callers include worker threads.
        handler.sendEmptyMessage(MSG_REFRESH);
    }
    
    /**
     * 开线程加载常用流程和所有流程。
     */
    private void loadWorkflows(){
        // Runs on one thread: favorites are fetched first, then the authorized list, and the merge
        // starts only after both calls return.
        Thread thread = new Thread(new Runnable() {
            
            @Override
            public void run() {
                LogManager.logError("BYSH", "---loadUsesWorkFLow ---- start:"+(System.currentTimeMillis()-startTime)/1000);
                usesWorkflows = com.weldatix.mobile.api.WorkflowApi.getFavoriteProcessList();
                usesLoaded = true;
                
                allWorkflows = com.weldatix.mobile.api.WorkflowApi.getMyAuthProcessList();
                allLoaded = true;
                
                LogManager.logError("BYSH", "---loadUsesWorkFLow:"+(System.currentTimeMillis()-startTime)/1000);
                mergeLoadedWorkflows();
            }
        });
        thread.start();
    }
    
    private void saveChanges(){
        // Takes the pending lists into locals and gives the fields fresh lists. Moves made during
        // the upload go to the new lists, and the lists the thread reads are no longer touched by
        // the activity.
        final List<WFProcNameEntity> removedUses = this.removedUses;
        final List<WFProcNameEntity> addedUses = this.addedUses;
        this.removedUses = new ArrayList<WFProcNameEntity>();
        this.addedUses = new ArrayList<WFProcNameEntity>();
        // The current favorites become the new baseline, so later moves are compared against what
        // was just saved.
        usesWorkflows = new ArrayList<WFProcNameEntity>(selectedUses);
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // removedUses holds the processes taken from the others into the favorites,
                // addedUses the favorites put back among the others.
                if(removedUses!=null && removedUses.size()>0){
                    // The API receives full process names from getProcFullName, not IDs.
                    String[] additions = new String[removedUses.size()];
                    for(int i=0; i<removedUses.size(); i++){
                        additions[i] = removedUses.get(i).getProcFullName();
                    }
                    
                    WorkflowApi.addFavorites(additions);
                }
                if(addedUses!=null && addedUses.size()>0){
                    String[] removals = new String[addedUses.size()];
                    for(int i=0; i<addedUses.size(); i++){
                        removals[i] = addedUses.get(i).getProcFullName();
                    }
                    
                    WorkflowApi.removeFavorites(removals);
                }
                // Refreshes after both calls return; their results are not checked here.
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        });
        thread.start();
    }
    
    /**
     * 实时展示搜索监听器
     */
    private TextWatcher searchWatcher =new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        

        @Override
        public void afterTextChanged(Editable s) {
            // Hides the overlay first; each branch then sets it for the new text.
            searchBgLayout.setVisibility(View.GONE);
            if(s!=null){
                // Blank or whitespace-only text ends the search and brings back the confirm
                // button.
                if(s.toString().trim().equals("")){
                    searchBgLayout.setVisibility(View.GONE);
                    searchActive = false;
                    confirmLayout.setVisibility(View.VISIBLE);
                    searchResults.clear();
                }else{
                    // A non-blank query shows the overlay and hides the confirm button, so edit
                    // mode cannot be toggled during a search.
                    searchWorkflows(s.toString().trim());
                    searchBgLayout.setVisibility(View.VISIBLE);
                    searchActive = true;
                    confirmLayout.setVisibility(View.GONE);
                }
            }else{
                searchWorkflows("");
                searchResults.clear();
                searchBgLayout.setVisibility(View.GONE);
                searchActive = false;
                confirmLayout.setVisibility(View.VISIBLE);
            }
            // Runs on every change; an empty result list clears the result layout.
            renderSearchResults();
        }
    };

    private void renderSearchResults(){
        // Rebuilt from scratch on every change, not recycled.
        resultLayout.removeAllViews();
        for(int i=0; i<searchResults.size(); i++){
            View view = inflater.inflate(R.layout.workflow_select_search_item, null);
            final WFProcNameEntity item = searchResults.get(i);
            TextView nameView = (TextView) view.findViewById(R.id.tv_name);
            View line_View = view.findViewById(R.id.v_linear);
            // The separator line is hidden only under the last result.
            if(i==searchResults.size()-1){
                line_View.setVisibility(View.GONE);
            }else{
                line_View.setVisibility(View.VISIBLE);
            }
            nameView.setText(item.getProcName());
            
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(WorkFlowSelectUsesActivity.this, WorkflowCustomSendActivity.class);
                    // Passed under the same extra key that onItemClick uses.
                    intent.putExtra("WorkflowReleanceEntity", item);
                    startActivity(intent);
                }
            });
            resultLayout.addView(view);
        }
    }
    
    @Override
    public View renderItem(int position, View convertView, ViewGroup parent,
            final WFProcNameEntity entity) {
        // The holder is stored under the tag key R.id.ll_select_workflow, so a recycled row reuses
        // its looked-up child views.
        ItemViewHolder holder = null;
        if(convertView == null){
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.workflow_selectuses_item, null);
            holder.usesTitleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_uses_title);
            holder.usesListLayout = (RelativeLayout) convertView.findViewById(R.id.rl_uses_list);
            holder.otherTitleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_other_title);
            holder.otherListLayout = (RelativeLayout) convertView.findViewById(R.id.rl_other_list);
            holder.reduceIcon = (ImageView) convertView.findViewById(R.id.iv_reduce);
            holder.addButton = (ImageButton) convertView.findViewById(R.id.ivbtn_add);
            holder.otherNameView = (TextView) convertView.findViewById(R.id.tv_other_name);
            holder.usesNameView = (TextView) convertView.findViewById(R.id.tv_uses_name);
            
            convertView.setTag(R.id.ll_select_workflow, holder);
        }else{
            holder = (ItemViewHolder) convertView.getTag(R.id.ll_select_workflow);
        }
        
        // Every row layout contains all four sections and each branch makes exactly one visible.
        // This matters because a recycled view keeps whatever visibility it had before.
        if(entity.getID().equals(TYPE_USES)){// 为了显示常用流程标题
            holder.usesTitleLayout.setVisibility(View.VISIBLE);
            holder.usesListLayout.setVisibility(View.GONE);
            holder.otherTitleLayout.setVisibility(View.GONE);
            holder.otherListLayout.setVisibility(View.GONE);
        }else if(entity.getID().equals(TYPE_OTHER)){// 为了显示其它流程标题
            holder.usesTitleLayout.setVisibility(View.GONE);
            holder.usesListLayout.setVisibility(View.GONE);
            holder.otherTitleLayout.setVisibility(View.VISIBLE);
            holder.otherListLayout.setVisibility(View.GONE);
        }else {// 显示流程列表项
            // The type tag is set in rebuildDisplayList, so it reflects the group the entry is in
            // now.
            if(entity.getType().equals(TYPE_USES)){ // 显示常用流程列表项
                holder.usesTitleLayout.setVisibility(View.GONE);
                holder.usesListLayout.setVisibility(View.VISIBLE);
                holder.otherTitleLayout.setVisibility(View.GONE);
                holder.otherListLayout.setVisibility(View.GONE);
                holder.usesNameView.setText(entity.getProcName());
                
                if(editMode){
                    holder.reduceIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.reduceIcon.setVisibility(View.GONE);
                }
                
                // The listener is set again on every bind, so a recycled row acts on the entity it
                // currently shows.
                holder.reduceIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveToOthers(entity);
                    }
                });
            }else if(entity.getType().equals(TYPE_OTHER)){  // 显示其它流程列表项
                holder.usesTitleLayout.setVisibility(View.GONE);
                holder.usesListLayout.setVisibility(View.GONE);
                holder.otherTitleLayout.setVisibility(View.GONE);
                holder.otherListLayout.setVisibility(View.VISIBLE);
                holder.otherNameView.setText(entity.getProcName());

                if(editMode){
                    holder.addButton.setVisibility(View.VISIBLE);
                }else{
                    holder.addButton.setVisibility(View.GONE);
                }
                
                holder.addButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moveToUses(entity);
                    }
                });
            }
        }
        
        return convertView;
    }
    
    /**搜索流程
     * @param key
     * void
     * */
    public void searchWorkflows(String key) {
        try {
            // Cleared first, so a blank key leaves an empty result.
            searchResults.clear();
            if (key==null || key.trim().equals("")) {
                return;
            }
            boolean contained = false;

            // The original key is matched against the name; the upper-cased key is matched against
            // elements 2 and then 0 of getAllNameSpell(). With key "ab", a name containing "ab"
            // matches, and otherwise a spelling element containing "AB" does.
            String upperKey = key.toUpperCase(Locale.US);
            // Searches allWorkflows, so favorites appear in the results too.
            for (int i = 0; i < allWorkflows.size(); i++) {
                contained =false;
                WFProcNameEntity entity = allWorkflows.get(i);
                String procName = entity.getProcName();
                
                if(procName != null && procName.toString().contains(key)){
                    contained = true;
                }

                if(!contained){
                    procName = entity.getAllNameSpell()[2];
                    if (procName != null && procName.toString().contains(upperKey)) {
                        contained = true;
                    }
                }
                
                if(!contained){
                    procName = entity.getAllNameSpell()[0];
                    if (procName != null && procName.toString().contains(upperKey)) {
                        contained = true;
                    }
                }
                
                if(contained){
                    searchResults.add(entity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_return:
                finish();
                break;
            case R.id.image_delete_search:
                // Does nothing unless a search is active. setText("") also fires the watcher,
                // which resets the search state.
                if(searchActive){
                    searchEdit.setText("");
                    searchResults.clear();
                    renderSearchResults();
                }
                break;
            case R.id.rl_confrim:
                // Leaving edit mode saves the pending changes and shows the search bar again;
                // entering edit mode hides it.
                if(editMode){
                    editMode = false;
                    confirmView.setText(getResources().getString(R.string.common_edit));
                    searchLayout.setVisibility(View.VISIBLE);
                    saveChanges();
                }else{
                    editMode = true;
                    confirmView.setText(getResources().getString(R.string.common_finish));
                    searchLayout.setVisibility(View.GONE);
                }
                // Rebinds the rows so the add and reduce icons follow the new editMode.
                handler.sendEmptyMessage(MSG_REFRESH);
                break;
            case R.id.rl_screah_bg:
                hideSoftInput();
                searchEdit.setText("");
                searchBgLayout.setVisibility(View.GONE);
                searchActive = false;
                confirmLayout.setVisibility(View.VISIBLE);
                // Moves focus to the confirm view so the search box loses focus.
                confirmView.setFocusable(true);
                confirmView.setFocusableInTouchMode(true);
                confirmView.requestFocus();
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
        case R.id.et_work_search:
            // The overlay shows while the search box has focus, even if it is empty.
            if(hasFocus){
                searchBgLayout.setVisibility(View.VISIBLE);
            }else{
                searchBgLayout.setVisibility(View.GONE);
            }
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        
        // In edit mode taps are ignored, so the icons are the only action.
        if(editMode){
            return;
        }
        
        // Uses the row id as the index into displayList; the size check keeps it from reading past
        // the end.
        if (displayList!=null && displayList.size()>(int)id) {
            final WFProcNameEntity item = displayList.get((int)id);

            // Header marker rows do not open anything.
            if(item.getID().equals(TYPE_OTHER) || item.getID().equals(TYPE_USES)){
                return;
            }

            Intent intent=new Intent(WorkFlowSelectUsesActivity.this, WorkflowCustomSendActivity.class);

            intent.putExtra("WorkflowReleanceEntity", item);
            startActivity(intent);
        }
    }
    
    /**
     * Caches the child views of one row so renderItem does not repeat findViewById on a recycled
     * row.
     */
    private class ItemViewHolder{
        RelativeLayout usesTitleLayout;
        RelativeLayout usesListLayout;
        RelativeLayout otherTitleLayout;
        RelativeLayout otherListLayout;
        ImageView reduceIcon;
        ImageButton addButton;
        TextView otherNameView;
        TextView usesNameView;
    }
}
