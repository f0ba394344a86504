/*
 * Lets the user close out a task passed in the launching intent, either by scoring it as finished
 * with an optional opinion or by restarting it. Submission runs TaskApi.updateTaskStatus on a new
 * thread and reports back through the handler's message codes, so all view changes happen on the
 * main thread. The judged and restarted flags, set only on success, block a second submission and
 * decide what result the return button, return area and back key send. A seek bar from 0 to 100 is
 * turned into a score from 0 to 10 in half-point steps.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldatix.mobile.api.TaskApi;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.TaskEntiy;
import com.weldatix.mobile.log.LogManager;
import com.weldatix.mobile.util.StringUtil;
import com.weldatix.newmobile.R;
import com.umeng.analytics.MobclickAgent;

public class TaskJudgeActivity extends CommonBaseActivity {

    /**
     * Set true only by the handler after the server accepts the judgement; together with restarted
     * it blocks repeat submissions and selects "operateJudge" as the returned operation.
     */
    private boolean judged; // 评审任务
    /**
     * Set true only after a successful restart; when judged is false the return paths report
     * "operateRestart".
     */
    private boolean restarted; // 重启任务
    /**
     * Copy of score taken when the judgement is submitted, returned to the caller as the
     * "judgeScore" extra; stays 0.0 if no judgement was ever submitted.
     */
    private double judgeScore; // 评价分数
    /**
     * Read from the "taskDetail" extra; its ID and status drive both server calls.
     */
    private TaskEntiy task;
    /** 输入框，该输入框不可编辑 */
    EditText hiddenEditText;
    Button returnButton; // 返回按钮
    RelativeLayout returnLayout; // 返回
    EditText opinionEditText; // 评审意见
    RadioButton finishedRadio; // 完成，提交评分
    RadioButton unfinishedRadio; // 未完成，重启任务
    TextView scoreText; // 显示评分分数
    /**
     * Updated by ScoreSeekListener and read by the worker thread when judging; starts at 8.0 to
     * match the seek bar's initial progress of 80.
     */
    double score; // 评审分数值（0-10）
    SeekBar scoreSeekBar; // 评审分数
    Button submitButton; // 提交按钮
    /**
     * The four codes are sent from worker threads with sendEmptyMessage and handled on the main
     * thread by handler.
     */
    private final int MSG_JUDGE_SUCCESS = 1; // 评审成功
    private final int MSG_JUDGE_FAILED = 2; // 评审失败
    private final int MSG_RESTART_SUCCESS = 3; // 重启成功
    private final int MSG_RESTART_FAILED = 4; // 重启失败

    /**
     * Created on the main thread, so handleMessage may touch views; each case first removes dialog
     * 2, the one showDialogById(2, true) opens before a request starts.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_JUDGE_SUCCESS:
                removeDialog(2);
                // Setting the flag before the delayed finish means a second tap on submit during
                // the next three seconds is refused rather than sent again.
                judged = true;
                MyApplication.getInstance().showShortToast(
                        StringUtil.getStringRes(appContext, R.string.task_judge_success));
                // The delay lets the toast be read before the result is set and the screen closes.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("operate", "operateJudge");
                        returnIntent.putExtra("judgeScore", judgeScore);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }, 3000);
                break;
            case MSG_JUDGE_FAILED:
                removeDialog(2);
                // Re-enabling the button lets the user retry; the flags stay false so the retry is
                // accepted.
                submitButton.setEnabled(true);
                MyApplication.getInstance().showLongToast(
                        StringUtil.getStringRes(appContext, R.string.task_judge_error));
                break;
            case MSG_RESTART_SUCCESS:
                removeDialog(2);
                restarted = true;
                MyApplication.getInstance().showShortToast("重启任务成功!");
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("operate", "operateRestart");
                        // No judgeScore extra is put here, unlike the return paths, which always
                        // add it.
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                }, 3000);
                break;
            case MSG_RESTART_FAILED:
                removeDialog(2);
                submitButton.setEnabled(true);
                MyApplication.getInstance().showLongToast(
                        StringUtil.getStringRes(appContext, R.string.task_restart_task_error));
                break;
            }
        }
    };

    /**
     * Progress at which the score text was last refreshed; starts at 80 to match setProgress(80)
     * below.
     */
    private int lastProgress = 80;

    /**
     * 初始化视图
     */
    private void initViews() {
        // 获取任务详情
        Intent tmpIntent = getIntent();
        // Both a missing extra and an extra that comes back null end the screen after a
        // three-second toast; returning early leaves every view field unbound and no listener set.
        if (tmpIntent.hasExtra("taskDetail")) {
            task = (TaskEntiy) tmpIntent.getSerializableExtra("taskDetail");
        } else {
            MyApplication.getInstance().showLongToast(
                    StringUtil.getStringRes(appContext, R.string.task_loaddata_fail));
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 3000);
            return;
        }
        if (task == null) {
            MyApplication.getInstance().showLongToast(
                    StringUtil.getStringRes(appContext, R.string.task_loaddata_fail));
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 3000);
            return;
        }
        hiddenEditText = (EditText) findViewById(R.id.et_task_hidden);
        // TYPE_NULL keeps the soft keyboard from entering text into this field.
        hiddenEditText.setInputType(InputType.TYPE_NULL);

        returnLayout = (RelativeLayout) findViewById(R.id.rlyt_Imgroup_return);
        opinionEditText = (EditText) findViewById(R.id.et_task_judge_opinion);
        scoreText = (TextView) findViewById(R.id.tv_task_judge_score);
        score = 8.0D;

        finishedRadio = (RadioButton) findViewById(R.id.rb_task_judge_finished);
        finishedRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each radio clears the other by hand, and only the finished choice lets the score
                // change. The listeners use scoreSeekBar, which is assigned at the end of this
                // method; that works because clicks can only arrive after it returns.
                finishedRadio.setChecked(true);
                unfinishedRadio.setChecked(false);

                scoreSeekBar.setEnabled(true);
            }
        });
        unfinishedRadio = (RadioButton) findViewById(R.id.rb_task_judge_unfinished);
        unfinishedRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                unfinishedRadio.setChecked(true);
                finishedRadio.setChecked(false);

                scoreSeekBar.setEnabled(false);
            }
        });

        returnButton = (Button) findViewById(R.id.btn_return);
        submitButton = (Button) findViewById(R.id.btn_submit);

        returnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Once an operation has succeeded, leaving still reports it to the caller with
                // RESULT_OK; otherwise the activity closes without setting a result.
                if (judged || restarted) {// 操作后返回

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("operate", judged ? "operateJudge"
                            : "operateRestart");
                    returnIntent.putExtra("judgeScore", judgeScore);
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();
                }
            }
        });
        // Same behaviour as the return area and the back key in onKeyDown.
        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (judged || restarted) {// 操作后返回

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("operate", judged ? "operateJudge"
                            : "operateRestart");
                    returnIntent.putExtra("judgeScore", judgeScore);
                    setResult(RESULT_OK, returnIntent);
                    finish();

                } else {
                    finish();
                }
            }
        });
        // 提交按钮
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any state where finished is not checked, including neither radio checked, takes
                // the restart branch below.
                if (finishedRadio.isChecked()) { // 完成
                    if (!judged && !restarted) {

                        // Read on the main thread and captured as final so the worker thread does
                        // not touch the view.
                        final String opinion = opinionEditText.getText().toString();

                        judgeScore = score;

                        // Disabling the button before starting the thread stops a double tap from
                        // sending two requests while the first is pending.
                        submitButton.setEnabled(false);
                        showDialogById(2, true);
                        new Thread(new Runnable() {
                            public void run() {
                                // Sends status 3 with the current score; a blank opinion is sent
                                // as an empty string.
                                CommonResult result = TaskApi.updateTaskStatus(task.getID(),
                                        3,
                                        score, StringUtil.isBlank(opinion) ? "" : opinion);
                                if (result.isResult()) {
                                    handler.sendEmptyMessage(MSG_JUDGE_SUCCESS);
                                } else
                                // 评审失败

                                {
                                    LogManager.logError("评审任务时出错: "
                                            + result.getDescription());
                                    handler.sendEmptyMessage(MSG_JUDGE_FAILED);
                                }
                            }
                        }).start();

                    } else {
                        MyApplication.getInstance().showLongToast(
                                StringUtil.getStringRes(appContext, R.string.task_tips_multi_oper));
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                    }
                } else { // 重启任务
                    // Restart is allowed only when the task's current status is 3 or 4; any other
                    // status shows a toast and closes the screen.
                    if (3 == task.getStatus()
                            || 4 == task.getStatus()) { // 可重启的状态
                        if (judged || restarted) {
                            MyApplication.getInstance().showLongToast(
                                    StringUtil.getStringRes(appContext, R.string.task_tips_multi_oper));
                            handler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 3000);

                        } else {
                            submitButton.setEnabled(false);
                            showDialogById(2, true);
                            new Thread(new Runnable() {
                                public void run() {
                                    // Restart sends status 5 with a score of 0.0 and a null
                                    // opinion.
                                    CommonResult result = TaskApi.updateTaskStatus(task.getID(),
                                            5, 0.0, null);
                                    if (result.isResult()) {
                                        handler.sendEmptyMessage(MSG_RESTART_SUCCESS);
                                    } else {
                                        LogManager.logError("重启任务时出错: "
                                                + result.getDescription());
                                        handler.sendEmptyMessage(MSG_RESTART_FAILED);
                                    }
                                }
                            }).start();
                        }
                    } else { // 不可重启的状态
                        MyApplication.getInstance().showLongToast(
                                StringUtil.getStringRes(appContext, R.string.task_tips_cant_restart));
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                finish();
                            }
                        }, 3000);
                    }
                }
            }

        });

        // 默认设置为80分
        scoreSeekBar = (SeekBar) findViewById(R.id.skb_task_judge_score);
        // Max 100 gives 101 positions, which roundToStep folds into 21 half-point scores from 0.0
        // to 10.0.
        scoreSeekBar.setMax(100);
        scoreSeekBar.setProgress(80);

        scoreSeekBar.setOnSeekBarChangeListener(new ScoreSeekListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_judge);

        initViews();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first event of a held back key is handled here; repeats fall through to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (judged || restarted) {// 操作后返回

                Intent returnIntent = new Intent();
                returnIntent.putExtra("operate", judged ? "operateJudge"
                        : "operateRestart");
                returnIntent.putExtra("judgeScore", judgeScore);
                setResult(RESULT_OK, returnIntent);
                finish();

            } else {
                finish();
            }
            // Returning true consumes the key so the default back handling does not also run.
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume for the analytics
        // agent to pair them.
        MobclickAgent.onPageEnd("任务-评审任务");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("任务-评审任务");
        MobclickAgent.onResume(this);
    }

    /**
     * Maps seek bar progress to a score in half-point steps and shows it in scoreText.
     */
    private class ScoreSeekListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * 
         * @param progress
         *            为0至100
         * @return 按5取整后的进度（对应分数步长0.5）
         */
        private int roundToStep(int progress) {
            // Values above 97 snap to 100; otherwise the ones digit rounds down to 0 or 5, so 83
            // gives 80, 87 gives 85 and 97 gives 95.
            return progress > 97 ? 100 : (progress / 10 * 10 + (progress % 10 < 5 ? 0
                    : 5));
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {

            // Moves under 5 from the last refreshed progress are ignored, so dragging 80 to 83
            // leaves 8.0 shown; onStopTrackingTouch always recomputes, so the final position is
            // not lost.
            if (Math.abs(lastProgress - progress) >= 5) {
                int stepped = roundToStep(progress);
                // Integer division yields the whole points and a step ending in 5 adds half a
                // point: 85 gives 8 + 0.5 = 8.5, and 100 gives 10.0.
                score = Double.valueOf(stepped / 10) + (stepped % 10 == 0 ? 0 : 0.5D);
                scoreText.setText("" + score);
                lastProgress = progress;
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // A null seek bar falls back to 80, the default progress.
            int progress = seekBar != null ? seekBar.getProgress() : 80;
            int stepped = roundToStep(progress);
            score = Double.valueOf(stepped / 10)
                    + (stepped % 10 == 0 ? 0 : 0.5D);
            scoreText.setText("" + score);
            lastProgress = progress;
        }

        /**
         * Recomputes unconditionally so the score matches where the drag ended, even after moves
         * the 5-step threshold skipped.
         */
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar != null ? seekBar.getProgress() : 80;
            int stepped = roundToStep(progress);
            score = Double.valueOf(stepped / 10)
                    + (stepped % 10 == 0 ? 0 : 0.5D);
            scoreText.setText("" + score);
            lastProgress = progress;
        }

    }
}
