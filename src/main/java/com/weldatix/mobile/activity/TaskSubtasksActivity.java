/*
 * Shows a task's subtasks in two groups, not finished and finished, each under a header row, with
 * a progress bar and a "(done/total)" label. onCreate reads the task from the "TaskDetail" extra.
 * refreshList then rebuilds the grouped list and the counts from task.getItems() and hands them to
 * a ListDataAdapter that calls renderItem for each row. Adding or editing a subtask opens another
 * activity, and onActivityResult merges what comes back into the task's item list before
 * refreshing. Closing through the return area or the back key calls finishWithResult, which sends
 * the counts and the changed task back to the caller.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.ListDataAdapter;
import com.weldatix.mobile.entity.Items_Task_Entity;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.ui.MyListView;
import com.weldatix.newmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 子任务列表界面<br>
 * 所需参数: TaskDetail
 */
public class TaskSubtasksActivity extends CommonBaseActivity implements ListDataAdapter.ItemViewProvider<Items_Task_Entity> {

    /**
     * Key for the subtask total returned by finishWithResult; EXTRA_DONE_NUM carries the finished
     * count.
     */
    public static String EXTRA_TOTAL_NUM = "totalnum";

    public static String EXTRA_DONE_NUM = "donenum";

    public static String EXTRA_PARENT_ID = "parentid";

    public static String EXTRA_SUBTASK_ID = "subtaskid";

    public static String EXTRA_SUBTASK_NAME = "subtaskname";

    public static String EXTRA_OWNER_ID = "ownerid";

    public static String EXTRA_OWNER_NAME = "ownername";

    /**
     * Key for the subtask object sent to the edit screen and read back from the add and edit
     * results.
     */
    public static String EXTRA_SUBTASK_DETAIL = "subtaskdetail";

    private LayoutInflater inflater;

    private TaskEntiy task;

    private List<Items_Task_Entity> allItems;

    private List<Items_Task_Entity> pendingItems;

    private List<Items_Task_Entity> finishedItems;

    /**
     * Holds the subtask returned by the edit screen; it is matched to the item in the task's list
     * by ID.
     */
    private Items_Task_Entity editedSubtask;

    /**
     * Recomputed on every refreshList and returned to the caller, so they always reflect the
     * current task.getItems().
     */
    private int totalCount = 0;

    private int doneCount = 0;

    private int barHeight = MyApplication.getInstance().dpToPx(3.0F);

    /**
     * Full-width length of the progress bar: the screen width minus a 55 dp margin, in pixels.
     */
    private int barMaxWidth = MyApplication.getInstance().getScreenWidth() - MyApplication.getInstance().dpToPx(55.0F);

    private RelativeLayout returnLayout;

    private RelativeLayout detailDoneLayout;

    private TextView progressText;

    private Button addButton;

    private MyListView subtaskListView;

    private ListDataAdapter<Items_Task_Entity> adapter;

    /**
     * 修改子任务的请求
     */
    private final int REQUEST_EDIT_SUBTASK = 31;

    /**
     * 增加子任务的请求
     */
    private final int REQUEST_ADD_SUBTASK = 32;

    /**
     * 修改总体完成进度
     *
     * @param doneCount
     * @param totalCount
     */
    private void updateProgress(int doneCount, int totalCount) {
        // A finished count of zero gives a 1 px bar rather than a zero width. Since refreshList
        // never counts more done than total, totalCount is above zero whenever this division runs.
        if (doneCount == 0) {
            detailDoneLayout.setLayoutParams(new RelativeLayout.LayoutParams(1, barHeight));
        } else {
            // For example, 2 of 5 done with barMaxWidth 1000 gives a width of 400 px.
            int width = (int) ((double) doneCount / totalCount * barMaxWidth);
            detailDoneLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, barHeight));
        }
        progressText.setText("(" + doneCount + "/" + totalCount + ")");
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        totalCount = 0;
        doneCount = 0;
        pendingItems = new ArrayList<Items_Task_Entity>();
        Items_Task_Entity pendingTitle = new Items_Task_Entity();
        // Type 1 marks the "not finished" header row and type 2 the "finished" header row;
        // renderItem uses these types to tell header rows from subtask rows.
        pendingTitle.setType(1);

        pendingItems.add(pendingTitle);

        finishedItems = new ArrayList<Items_Task_Entity>();
        Items_Task_Entity finishedTitle = new Items_Task_Entity();
        finishedTitle.setType(2);

        finishedItems.add(finishedTitle);

        allItems = new ArrayList<Items_Task_Entity>();

        if (task != null && task.getItems() != null && task.getItems().size() > 0) {
            totalCount = task.getItems().size();

            for (int i = 0; i < task.getItems().size(); i++) {

                if (task.getItems().get(i).isFinished()) {
                    doneCount++;
                    finishedItems.add(task.getItems().get(i));
                } else {
                    pendingItems.add(task.getItems().get(i));
                }
            }

        }
        // A size above 1 means the group has at least one real item besides its header, so empty
        // groups show no header. For example, 3 items with 1 finished give [pending header, p1,
        // p2, finished header, f1] and a label of "(1/3)".
        if (pendingItems.size() > 1) {
            allItems.addAll(pendingItems);
        }

        if (finishedItems.size() > 1) {
            allItems.addAll(finishedItems);
        }

        updateProgress(doneCount, totalCount);

        // The adapter is created once and reused; only its data is replaced on each refresh.
        if (adapter == null) {
            adapter = new ListDataAdapter<Items_Task_Entity>(this, this);
        }

        adapter.setData(allItems);
        subtaskListView.setAdapter(adapter);
    }

    private void initViews() {
        returnLayout = (RelativeLayout) this.findViewById(R.id.rl_return);
        addButton = (Button) findViewById(R.id.task_add);
        // 关闭
        returnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        //增加子任务
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TaskSubtasksActivity.this, TaskAddSubtasksActivity.class);
                // Gives the add screen the parent task ID and the parent owner, which it needs to
                // create the new subtask.
                intent.putExtra(TaskAddSubtasksActivity.EXTRA_PARENT_ID, task.getID());
                intent.putExtra(TaskAddSubtasksActivity.EXTRA_OWNER_PASSPORT, task.getOwnerID());
                startActivityForResult(intent, REQUEST_ADD_SUBTASK);
            }
        });

        detailDoneLayout = (RelativeLayout) this.findViewById(R.id.subtask_detail_done);
        progressText = (TextView) this.findViewById(R.id.subtask_detail_zirenwu_name);

        subtaskListView = (MyListView) this.findViewById(R.id.subtask_listview);
    }

    /**
     * Also runs from onKeyDown, so closing by the back key returns the same counts and task as the
     * return area does.
     */
    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TOTAL_NUM, totalCount);
        intent.putExtra(EXTRA_DONE_NUM, doneCount);
        intent.putExtra("TaskDetail", task);
        task = (TaskEntiy) this.getIntent().getSerializableExtra("TaskDetail");
        this.setResult(RESULT_OK, intent);
        this.finish();
    }


    @Override
    public View renderItem(final int position, View v, ViewGroup parent, final Items_Task_Entity item) {
        // 利用ViewHolder来进行优化
        SubtaskViewHolder holder;
        // Builds and tags a new row only when there is no view to reuse; reused rows get their
        // holder back from the tag keyed by the layout ID.
        if (v == null) {
            holder = new SubtaskViewHolder();
            v = inflater.inflate(R.layout.subtask_list_item, null);
            holder.nameText = (TextView) v.findViewById(R.id.tv_sutask_name);
            holder.ownerText = (TextView) v.findViewById(R.id.tv_sutask_owner);
            holder.noCompleteLayout = (RelativeLayout) v.findViewById(R.id.rl_nocomplete);
            holder.completeLayout = (RelativeLayout) v.findViewById(R.id.rl_complete);
            holder.contentLayout = (RelativeLayout) v.findViewById(R.id.rl_subtask_content);
            holder.lineView = v.findViewById(R.id.view_line);
            // 设置Tag
            v.setTag(R.layout.subtask_list_item, holder);


        } else {
            holder = (SubtaskViewHolder) v.getTag(R.layout.subtask_list_item);
        }


        // Header rows show only their own header layout and hide the content and divider; every
        // other type is drawn as a subtask.
        if (item.getType() == 1) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.noCompleteLayout.setVisibility(View.VISIBLE);
            holder.completeLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.GONE);
        } else if (item.getType() == 2) {
            holder.contentLayout.setVisibility(View.GONE);
            holder.noCompleteLayout.setVisibility(View.GONE);
            holder.completeLayout.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.nameText.setText(item.getName());
            holder.ownerText.setText("负责人: " + item.getOwnerName());

            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.noCompleteLayout.setVisibility(View.GONE);
            holder.completeLayout.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
            // Only the task's creator, the parent task's owner or the subtask's owner, compared by
            // passport, can open the edit screen.
            if (task.getCreaterID().equals(MyApplication.getInstance().getPassport())
                    || task.getOwnerID().equals(MyApplication.getInstance().getPassport())
                    || item.getOwnerID().equals(MyApplication.getInstance().getPassport())) {
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TaskSubtasksActivity.this, TaskEditSubtasksActivity.class);
                        intent.putExtra(EXTRA_SUBTASK_DETAIL, item);
                        intent.putExtra(EXTRA_PARENT_ID, task.getID());
                        startActivityForResult(intent, REQUEST_EDIT_SUBTASK);
                    }
                });
            } else {
                // The listener is removed because a reused row may still hold one set for another
                // item.
                holder.contentLayout.setOnClickListener(null);
            }
        }

        return v;
    }

    /**
     * Caches a row's child views so renderItem avoids repeated findViewById calls on reused rows.
     */
    private class SubtaskViewHolder {

        private TextView nameText;
        private TextView ownerText;

        private RelativeLayout noCompleteLayout;
        private RelativeLayout completeLayout;

        private RelativeLayout contentLayout;// 子任务内容

        private View lineView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Re-enables the add button whenever any started activity returns, whatever the result.
        addButton.setEnabled(true);
        switch (requestCode) {
            case REQUEST_EDIT_SUBTASK:
                if (resultCode == RESULT_OK) {
                    editedSubtask = (Items_Task_Entity) data.getSerializableExtra(EXTRA_SUBTASK_DETAIL);
                    if (editedSubtask != null && task != null
                            && task.getItems() != null && task.getItems().size() > 0) {
                        for (int i = 0; i < task.getItems().size(); i++) {
                            Items_Task_Entity item = task.getItems().get(i);
                            if (item == null || item.getID() == null) {
                                continue;
                            }

                            // The first item whose ID matches is updated; if none matches, the
                            // list is not refreshed.
                            if (editedSubtask.getID().equals(item.getID())) {//找到原来的item
                                // The edit screen returns type 3 to mean the subtask should be
                                // removed; any other type copies the edited fields onto the
                                // existing item.
                                if (editedSubtask.getType() == 3) {
                                    task.getItems().remove(i);
                                } else {
                                    item.setName(editedSubtask.getName());
                                    item.setOwnerID(editedSubtask.getOwnerID());
                                    item.setOwnerName(editedSubtask.getOwnerName());
                                    item.setFinished(editedSubtask.isFinished());
                                    item.setType(editedSubtask.getType());
                                }
                                refreshList();//刷新列表
                                break;
                            }
                        }
                    }
                }
                break;
            case REQUEST_ADD_SUBTASK:
                if (resultCode == RESULT_OK) {
                    // 有修改
                    Items_Task_Entity addedSubtask = (Items_Task_Entity) data
                            .getSerializableExtra(EXTRA_SUBTASK_DETAIL);
                    if (addedSubtask != null && task != null) {
                        // A task with no item list gets a new one, so the first subtask can be
                        // appended.
                        if (task.getItems() == null) {
                            task.setItems(new ArrayList<Items_Task_Entity>());
                        }
                        task.getItems().add(addedSubtask);
                        refreshList();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subtasksdetail);
        task = (TaskEntiy) this.getIntent().getSerializableExtra("TaskDetail");
        inflater = LayoutInflater.from(this);

        initViews();

        refreshList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, not auto-repeats, and the result is set before the
        // default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
