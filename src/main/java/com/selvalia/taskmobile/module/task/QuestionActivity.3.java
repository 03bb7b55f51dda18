package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.Data_waicheng;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import net.tsz.afinal.FinalDb;

/**
 * 问卷
 */
public class QuestionActivity extends Activity implements View.OnClickListener
{

    private UserInfo userInfo;

    private RelativeLayout endTaskButtonLayout;

    private TextView sumNO;

    private TextView currentNO;

    private Handler handler;

    private QuestionRetData question_ret_data;

    private String taskId;

    private String subTaskId;

    File out = null;

    private ArrayList<Question> tasks;

    // 本地数据库
    public FinalDb db;

    private Dialog dialog;

    private String id_GloQuestion = "";// 为了保存记录

    private String updateTime_waicheng;

    private String updateTime_waicheng_last;

    private Context mContext;

    private String status_waicheng;

    public static String webUrl = "";

    boolean hasGetData = false;

    boolean hasUpdateTask = false;

    QuestionRetData_PinleiList questionRetData_pinleiList;

    /**
     * Fetches the questionnaire straight from the network without an updateTime and without
     * reading or writing the database cache.
     */
    private void getDataCrush() {
        dialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        params.put("taskId", taskId);
        params.put("subTaskId", subTaskId);
        asyncHttpClient.get(SysCons.QUESTIONS_TASK, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        dialog.dismiss();
                        question_ret_data = new QuestionRetData();
                        // A null or malformed response makes fromJson return null or throw, and
                        // the getRetStatus chain here has no null checks, unlike the one in
                        // getData.
                        question_ret_data = gson.fromJson(response,
                                QuestionRetData.class);
                        // Only retCode "100" counts as success. Any other code shows the server's
                        // errMsg as a short toast, since duration 0 equals Toast.LENGTH_SHORT.
                        if (question_ret_data.getRetStatus().getRetCode()
                                .equals("100")) {
                            tasks = (ArrayList<Question>) question_ret_data
                                    .getRetData().getTask().getQuestion();
                            id_GloQuestion = question_ret_data.getRetData()
                                    .getTask().getSubTaskId();
                            if (tasks != null) {
                                webUrl = question_ret_data.getRetData()
                                        .getTask().getWebImagePath();

                                // settleData fills the counters before restoreData runs, so
                                // restored answers start from question 1 of the new total.
                                settleData();
                                restoreData();
                            } else {
                                // Same delayed message 0 as in getData when the task carries no
                                // questions.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Thread.currentThread();
                                        try {
                                            Thread.sleep(2000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        handler.sendEmptyMessage(0);
                                    };
                                }.start();
                            }
                        } else {
                            Toast.makeText(mContext,
                                    question_ret_data.getRetStatus().getErrMsg(),
                                    0).show();
                        }

                        super.onSuccess(response);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dialog.dismiss();

                        Tools.getToast(
                                mContext,
                                QuestionActivity.this.getResources().getString(
                                        R.string.timeout), 0).show();
                        System.out.println("show tomeout Line1258");
                        // Any failure of this request closes the page, because there is no cached
                        // copy on this path.
                        QuestionActivity.this.finish();
                        super.onFailure(error, content);
                    }
                });

    }

    /**
     * Description: 把题目数据写入到本地文件中 @param taskId 文件名 @param jsonStr
     * 题目数据 @return void 返回类型
     */
    private void writeTopicToLocal(final String taskId, final String jsonStr) {
        // File writing runs on its own thread, so the UI callback that calls this method is not
        // blocked by disk I/O.
        new Thread() {
            public void run() {
                // Nothing is written unless external storage is mounted, and the data is dropped
                // silently in that case.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory()
                            .getPath();
                    File resultFile = new File(path + SysCons.TOPIC);
                    // Creates the topic directory and any missing parent directories on first use.
                    if (!resultFile.exists()) {
                        resultFile.mkdirs();
                    }
                    try {
                        // One file per task, named taskId.txt. A later write for the same task
                        // replaces the earlier content.
                        FileOutputStream out = new FileOutputStream(
                                resultFile + File.separator + taskId + ".txt");
                        // getBytes uses the platform default charset. An exception from write
                        // skips close and is only printed.
                        out.write(jsonStr.getBytes());
                        out.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    private void getData() {
        String myUpdateTime = "";
        // 先检测是否有本地历史数据，有则加载
        List<QuestionTempSave> questionTempSaveList = db.findAllByWhere(
                QuestionTempSave.class, "taskId="
                        + DatabaseUtils.sqlEscapeString(taskId)
                        + " and mytype='Question'");
        
        if (questionTempSaveList != null && questionTempSaveList.size() > 0) {
            System.out.println("db data");
            // Only the last saved row is used. Rows are assumed to come back in insertion order,
            // which makes it the most recent questionnaire for this task.
            String myData = questionTempSaveList.get(questionTempSaveList
                    .size() - 1).getQuestionData();
            question_ret_data = new QuestionRetData();
            Gson gson1 = new Gson();
            question_ret_data = gson1.fromJson(myData, QuestionRetData.class);

            tasks = (ArrayList<Question>) question_ret_data.getRetData()
                    .getTask().getQuestion();
            id_GloQuestion = question_ret_data.getRetData().getTask()
                    .getSubTaskId();
            updateTime_waicheng = question_ret_data.getRetData().getTask()
                    .getUpdateTime();
            myUpdateTime = question_ret_data.getRetData().getTask()
                    .getUpdateTime();
            status_waicheng = question_ret_data.getRetData().getTask()
                    .getStatus();
            // An update time is recorded in Data_waicheng only when the cached questionnaire has a
            // non-empty one. A new row is saved each time instead of replacing the old one, and
            // readers take the last row.
            if (updateTime_waicheng != null && !"".equals(updateTime_waicheng)) {
                String myTaskId = taskId;
                String myUpdateTime_waicheng = updateTime_waicheng;
                Data_waicheng data_waicheng = new Data_waicheng();
                data_waicheng.setTaskId(myTaskId);
                data_waicheng.setUpdateTimeLast(myUpdateTime_waicheng);
                db.save(data_waicheng);
            }

            // 从本地存储的webPath中取图片路径
            if (tasks != null) {
                webUrl = question_ret_data.getRetData().getTask()
                        .getWebImagePath();
                // Category questions are detected by searching the raw JSON text for "type":"8",
                // not by walking the parsed questions. Spacing in the JSON other than this exact
                // form will not match.
                if (myData.contains("\"type\":\"8\"")) {
                    // 判断是否存有品类题数据
                    List<QuestionsPinleiToDB> questionsPinleiToDBList = db
                            .findAllByWhere(
                                    QuestionsPinleiToDB.class,
                                    "subjectId ="
                                            + DatabaseUtils.sqlEscapeString(taskId));
                    // Category data is fetched when none is stored for this task, or when the task
                    // status is "Y". Each successful fetch saves another row, so several rows can
                    // pile up for one subjectId.
                    if (questionsPinleiToDBList == null
                            || questionsPinleiToDBList.size() <= 0
                            || "Y".equals(status_waicheng)) {
                        
                        // 请求品类题的链接
                        AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                        asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("subjectId", taskId);
                        final String mySubjectId = taskId;
                        final String finalmyData = myData;
                        System.out.println("请求品类题的链接" + SysCons.GET_PINLEIQUESTIONNEW
                                + "?subjectId=" + taskId);
                        asyncHttpClient1.get(SysCons.GET_PINLEIQUESTIONNEW,
                                requestParams, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        super.onSuccess(content);
                                        Gson gson1 = new Gson();
                                        questionRetData_pinleiList = gson1
                                                .fromJson(
                                                        content,
                                                       QuestionRetData_PinleiList.class);
                                        if ("100"
                                                .equals(questionRetData_pinleiList
                                                        .getRetStatus()
                                                        .getRetCode())) {
                                            QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
                                            questionsPinleiToDB
                                                    .setSubjectId(mySubjectId);
                                            questionsPinleiToDB
                                                    .setQuestionData(content);
                                            db.save(questionsPinleiToDB);
                                            
                                            // Questionnaires containing a "type":"9" question are
                                            // handed to the handler with message 4 instead of
                                            // being settled here. The same rule is repeated on
                                            // every branch below.
                                            if (finalmyData
                                                    .contains("\"type\":\"9\"")) {
                                                handler.sendEmptyMessage(4);
                                            } else {
                                                
                                                // Category data from the cache path leads to
                                                // addQuestion, while the network path further down
                                                // leads to loadPicsPres. The two paths do not end
                                                // the same way.
                                                settleData();
                                                addQuestion(false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error,
                                            String content) {
                                        super.onFailure(error, content);
                                        
                                        Tools.getToast(
                                                mContext,
                                                QuestionActivity.this
                                                        .getResources()
                                                        .getString(
                                                                R.string.timeout_pinlei),
                                                0).show();
                                        System.out.println("show tomeout Line1335");
                                        // The page finishes if category data cannot be loaded,
                                        // even when cached questions exist. This differs from the
                                        // main request, which only finishes when nothing was
                                        // cached.
                                        QuestionActivity.this.finish();

                                    }
                                });

                    } else {
                        
                        // Category data already stored and status not "Y": no request is made, and
                        // the same type 9 check decides the path.
                        if (myData.contains("\"type\":\"9\"")) {
                            handler.sendEmptyMessage(4);
                        } else {
                            settleData();
                            addQuestion(false);
                        }
                    }
                } else {
                    
                    if (myData.contains("\"type\":\"9\"")) {
                        handler.sendEmptyMessage(4);
                    } else {
                        settleData();
                        addQuestion(false);
                    }
                }
            } else {
                // A parsed task with no question list waits 2 seconds on a worker thread and then
                // sends message 0. Sending through the handler keeps the follow-up on the
                // handler's thread and off this worker.
                new Thread() {
                    @Override
                    public void run() {
                        Thread.currentThread();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(0);
                    }
                }.start();
            }
            // Set only when cached data was found, even if its question list was null. It
            // suppresses the loading dialog and the close-on-failure behaviour.
            hasGetData = true;
        }
        // The blocking dialog is shown only when there is nothing cached to display while the
        // network request runs.
        if (!hasGetData) {
            dialog.show();
        }
        // The newest saved update time for this task is sent with the request. With no saved row,
        // updateTime_waicheng_last stays at its previous value, null on first use, and is passed
        // as is.
        List<Data_waicheng> waichengList = db.findAllByWhere(
                Data_waicheng.class, "taskId ="
                        + DatabaseUtils.sqlEscapeString(taskId));
        if (waichengList != null && waichengList.size() > 0) {
            updateTime_waicheng_last = waichengList.get(waichengList.size() - 1)
                    .getUpdateTimeLast();
        }

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", userInfo.getuId());
        params.put("range", userInfo.getGPS());
        params.put("taskId", taskId);
        params.put("subTaskId", subTaskId);
        params.put("updateTime", updateTime_waicheng_last);
        System.out.println("this is path:" + SysCons.QUESTIONS_TASK + "?uId="
                + userInfo.getuId() + "&taskId=" + taskId + "&subTaskId="
                + subTaskId + "&updateTime=" + updateTime_waicheng_last);
        final String finalMyUpdateTime = myUpdateTime;
        asyncHttpClient.get(SysCons.QUESTIONS_TASK, params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(String response) {
                        dialog.dismiss();
                        // The update check leans on && binding tighter than ||: the response
                        // counts as new when there is no cached update time, or when the response
                        // text does not contain the cached time anywhere. If the response contains
                        // that time, the cached questionnaire already on screen is kept, and only
                        // the progress dialog is dismissed.
                        if ("".equals(finalMyUpdateTime)
                                || response != null
                                && !"".equals(finalMyUpdateTime)
                                && response.indexOf(finalMyUpdateTime) == -1) {
                            System.out.println("network data");
                            System.out.println("finalMyUpdateTime = "
                                    + finalMyUpdateTime);
                            // The raw response is written to disk before its retCode is checked,
                            // so error responses are stored as well.
                            writeTopicToLocal(taskId, response);
                            Gson gson = new Gson();
                            question_ret_data = new QuestionRetData();
                            question_ret_data = gson.fromJson(response,
                                    QuestionRetData.class);
                            // Guards against a null parse result or a missing status before
                            // reading the retCode.
                            if (question_ret_data != null
                                    && question_ret_data.getRetStatus() != null
                                    && "100".equals(question_ret_data
                                            .getRetStatus().getRetCode())) {
                                // 如果更新了，就把数据存到本地
                                deleteQuestionTempDataByTaskId(taskId);
                                QuestionTempSave questionTempSave = new QuestionTempSave();
                                questionTempSave.setTaskId(taskId);
                                questionTempSave.setUid(userInfo.getuId());
                                questionTempSave.setQuestionData(response);
                                questionTempSave.setMytype("Question");
                                db.save(questionTempSave);

                                // The previous list is emptied before tasks is reassigned below.
                                // Any other holder of that same list object also sees it emptied.
                                if (tasks != null && tasks.size() > 0) {
                                    tasks.clear();
                                }
                                // An empty cached time means nothing was shown from the database,
                                // so this response is rendered now. When a cache existed, the UI
                                // is not rebuilt. The user instead gets a non-cancelable dialog
                                // that closes the page, so the next opening loads the new
                                // questions.
                                if ("".equals(finalMyUpdateTime)) {
                                    tasks = (ArrayList<Question>) question_ret_data
                                            .getRetData().getTask()
                                            .getQuestion();
                                    id_GloQuestion = question_ret_data
                                            .getRetData().getTask()
                                            .getSubTaskId();
                                    updateTime_waicheng = question_ret_data
                                            .getRetData().getTask()
                                            .getUpdateTime();
                                    status_waicheng = question_ret_data
                                            .getRetData().getTask().getStatus();
                                    if (updateTime_waicheng != null
                                            && !"".equals(updateTime_waicheng)) {
                                        String myTaskId = taskId;
                                        String myUpdateTime_waicheng = updateTime_waicheng;
                                        Data_waicheng data_waicheng = new Data_waicheng();
                                        data_waicheng.setTaskId(myTaskId);
                                        data_waicheng
                                                .setUpdateTimeLast(myUpdateTime_waicheng);
                                        db.save(data_waicheng);
                                    }
                                    // 从本地存储的webPath中取图片路径
                                    if (tasks != null) {
                                        webUrl = question_ret_data.getRetData()
                                                .getTask().getWebImagePath();
                                        if (response
                                                .contains("\"type\":\"8\"")) {
                                            // 判断是否存有品类题数据
                                            List<QuestionsPinleiToDB> questionsPinleiToDBList = db
                                                    .findAllByWhere(
                                                            QuestionsPinleiToDB.class,
                                                            "subjectId ="
                                                                    + DatabaseUtils
                                                                            .sqlEscapeString(taskId));
                                            // Same rule as on the cache path: refetch category
                                            // data when none is stored or the status is "Y".
                                            if (questionsPinleiToDBList == null
                                                    || questionsPinleiToDBList
                                                            .size() <= 0
                                                    || "Y".equals(status_waicheng)) {
                                                // 请求品类题的链接
                                                AsyncHttpClient asyncHttpClient1 = new AsyncHttpClient();
                                                asyncHttpClient1.setTimeout(SysCons.TIME_OUT);
                                                RequestParams requestParams = new RequestParams();
                                                requestParams.put("subjectId",
                                                        taskId);
                                                final String mySubjectId = taskId;
                                                // The response is captured in a final local so the
                                                // nested callback can test it for type 9 questions.
                                                final String myarg0 = response;
                                                Log.e("请求品类题的链接",
                                                        SysCons.GET_PINLEIQUESTIONNEW
                                                                + "?subjectId="
                                                                + taskId);
                                                System.out.println("请求品类题的链接"
                                                        + SysCons.GET_PINLEIQUESTIONNEW
                                                        + "?subjectId="
                                                        + taskId);
                                                asyncHttpClient1
                                                        .get(SysCons.GET_PINLEIQUESTIONNEW,
                                                                requestParams,
                                                                new AsyncHttpResponseHandler() {
                                                                    @Override
                                                                    public void onSuccess(
                                                                            String content) {
                                                                        super.onSuccess(content);
                                                                        Gson gson1 = new Gson();
                                                                        questionRetData_pinleiList = gson1
                                                                                .fromJson(
                                                                                        content,
                                                                                       QuestionRetData_PinleiList
                                                                                                .class);
                                                                        if ("100"
                                                                                .equals(questionRetData_pinleiList
                                                                                        .getRetStatus()
                                                                                        .getRetCode())) {
                                                                            Log.e("品类题"
                                                                                    + "content = ",
                                                                                    content
                                                                                            + "");
                                                                            QuestionsPinleiToDB questionsPinleiToDB = new QuestionsPinleiToDB();
                                                                            questionsPinleiToDB
                                                                                    .setSubjectId(mySubjectId);
                                                                            questionsPinleiToDB
                                                                                    .setQuestionData(content);
                                                                            db.save(questionsPinleiToDB);
                                                                            if (myarg0
                                                                                    .contains("\"type\":\"9\"")) {
                                                                                handler.sendEmptyMessage(4);
                                                                            } else {
                                                                                settleData();
                                                                                // On the network path a successful category load
                                                                                // ends in loadPicsPres(false) rather than
                                                                                // addQuestion.
                                                                                loadPicsPres(false);
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailure(
                                                                            Throwable error,
                                                                            String content) {

                                                                        super.onFailure(
                                                                                error,
                                                                                content);
                                                                        Tools.getToast(
                                                                                mContext,
                                                                                QuestionActivity.this
                                                                                        .getResources()
                                                                                        .getString(
                                                                                                R.string.timeout),
                                                                                0)
                                                                                .show();
                                                                        System.out.println("show tomeout Line1455");
                                                                        QuestionActivity.this
                                                                                .finish();
                                                                    }
                                                                });
                                            } else {
                                                
                                                if (response
                                                        .contains("\"type\":\"9\"")) {
                                                    handler.sendEmptyMessage(4);
                                                } else {
                                                    settleData();
                                                    loadPicsPres(false);
                                                }
                                            }
                                        } else {
                                            
                                            if (response
                                                    .contains("\"type\":\"9\"")) {
                                                handler.sendEmptyMessage(4);
                                            } else {
                                                settleData();
                                                loadPicsPres(false);
                                            }
                                        }
                                    } else {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                Thread.currentThread();
                                                try {
                                                    Thread.sleep(2000);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                                handler.sendEmptyMessage(0);
                                            }
                                        }.start();
                                    }
                                } else {
                                    new AlertDialog.Builder(mContext)
                                            .setTitle(
                                                    getResources()
                                                            .getString(
                                                                    R.string.dialogbyme1))
                                            .setMessage(
                                                    getResources()
                                                            .getString(
                                                                    R.string.activity150))
                                            .setPositiveButton(
                                                    getResources()
                                                            .getString(
                                                                    R.string.confirm),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(
                                                                DialogInterface dialogInterface,
                                                                int i) {
                                                            // 问卷已更新，关闭页面
                                                            hasUpdateTask = true;
                                                            QuestionActivity.this
                                                                    .finish();
                                                        }
                                                    }).setCancelable(false)
                                            .show();
                                    System.out.println("点问卷更新了");
                                }
                            } else if (question_ret_data != null
                                    && question_ret_data.getRetStatus() != null) {
                                Toast.makeText(
                                        mContext,
                                        question_ret_data.getRetStatus()
                                                .getErrMsg(), 0).show();
                            }
                            // super.onSuccess is reached only when the response was treated as
                            // new. Responses that match the cache skip it.
                            super.onSuccess(response);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dialog.dismiss();
                        Tools.getToast(
                                mContext,
                                QuestionActivity.this.getResources().getString(
                                        R.string.timeout), 0).show();

                        // A failed refresh closes the page only when no cached questionnaire was
                        // loaded. Otherwise the user keeps working on the local copy after the
                        // timeout toast.
                        if (!hasGetData) {
                            System.out.println("show tomeout Line1421");
                            QuestionActivity.this.finish();

                        }
                        super.onFailure(error, content);
                    }
                });

    }

    /**
     * Resets the position display to question 1 and shows the total count. The end-task button is
     * made visible only when there is exactly one question, because the first question is then
     * also the last. With a null list, only the current number is set.
     */
    private void settleData() {
        currentNO.setText("1");
        if (tasks != null) {
            sumNO.setText(String.valueOf(tasks.size()));
            if (tasks.size() == 1) {
                endTaskButtonLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
