package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData;
import com.selvalia.taskmobile.entity.QuestionRetData_PagingList;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.QuestionTempSave;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.entity.Question_Pinlei;
import com.selvalia.taskmobile.entity.QuestionsPagingToDB;
import com.selvalia.taskmobile.entity.QuestionsPinleiToDB;
import com.selvalia.taskmobile.entity.RetData_pagingSmallList;
import com.selvalia.taskmobile.entity.RetData_pinleiSmallList;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Task_paging;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.tsz.afinal.FinalDb;

public class QuestionActivity extends Activity implements View.OnClickListener   {
    public static int select_item = -1;
    private AllSaveQuestionAnswer allSaveQuestionAnswer;
    private String[] arr1;
    private long currentTime;
    private String cutDir;
    public FinalDb db;
    private String dcimDir;
    private Dialog dialog;
    LinearLayout linearLayout_pinlei;
    private Context mContext;
    List myPagingquestions;
    List myPinleiquestions;
    QuestionRetData_PagingList questionRetData_pagingList;
    QuestionRetData_PinleiList questionRetData_pinleiList;
    Question_Pinlei question_pinlei;
    private QuestionRetData question_ret_data;
    private String taskId;
    private ArrayList<Question> tasks;
    private String tempImageDir;
    private String tempName;
    private String title;
    private UserInfo userInfo;
    private int questionNO = 0;
    File out = null;
    List questionTitle_pinlei = new ArrayList();
    Map<String, Object> map_pinleiUI = new HashMap<String, Object>();
    Map<String, Object> map_pagingMustAnswer = new HashMap<String,Object>();
    private List takePhotoPositions = new ArrayList();
    private List positions_pinlei = new ArrayList();
    private String id_GloQuestion = "";
    Set<Integer> set3 = new HashSet();
    Map<String, Object> question_pagingList_map = new HashMap<String,Object>();
    Map<String, Boolean> otherCheck_map = new HashMap<String, Boolean>();
    Map<String, Boolean> otherHasCheck_map = new HashMap<String, Boolean>();

    public void getPinleiData(String id_pinleiTiHao, View view, Boolean isHuiTian) {
        List myPinlei = null;
        questionTitle_pinlei.clear();
        List taskPinleis = new ArrayList();
        select_item = -1;
        set3.clear();

        List<QuestionsPinleiToDB> questionsPinleiToDBList = db.findAllByWhere(QuestionsPinleiToDB.class,"subjectId =" +
                sqlLiteral(taskId));

        if (questionsPinleiToDBList != null && questionsPinleiToDBList.size() > 0) {
            // Only the last stored row for this subject is parsed; older rows for the same taskId
            // are ignored, so the most recently appended row wins.
            String myContent = questionsPinleiToDBList.get(questionsPinleiToDBList.size() - 1).getQuestionData();
            System.out.println("pinleiti data=" + myContent);
            Gson gson = new Gson();
            questionRetData_pinleiList = gson.fromJson(myContent, QuestionRetData_PinleiList.class);
            // Anything other than retCode "100" leaves the list view untouched and registers
            // nothing in map_pinleiUI.
            if ("100".equals(questionRetData_pinleiList.getRetStatus().getRetCode())) {
                List<RetData_pinleiSmallList> retData_pinleiList = questionRetData_pinleiList.getRetData_pinleiList();

                for(int i=0; i< retData_pinleiList.size(); i++) {
                    RetData_pinleiSmallList retData_pinleiSmallList = retData_pinleiList.get(i);
                    // No break, so if several entries share the same title id the last match wins;
                    // if none match, myPinleiquestions keeps whatever an earlier call left in it,
                    // since it is a field and is not cleared here.
                    if(id_pinleiTiHao.equals(retData_pinleiSmallList.getId_pinlei_title())) {
                        myPinlei = retData_pinleiSmallList.getRetData_pinlei().getTask_pinleis();
                        myPinleiquestions = myPinlei;
                    }
                }
                if(myPinleiquestions != null && myPinleiquestions.size() > 0 ){
                    for(int i=0;i<myPinleiquestions.size();i++){
                        Task_pinlei question_pinlei = (Task_pinlei) myPinleiquestions.get(i);
                        questionTitle_pinlei.add(question_pinlei.getName_pinlei());
                        taskPinleis.add(question_pinlei);
                    }
                }

                // The click listener captures this local copy, so each list view keeps the entries
                // it was built with even after a later call rebuilds the shared fields.
                final List myTaskPinleis = taskPinleis;
                ListView listView = (ListView)view.findViewById(R.id.sort_listview);
                linearLayout_pinlei = (LinearLayout)view.findViewById(R.id.dongtailayout);
                String myStr = null;
                String[] arr = (String[]) questionTitle_pinlei.toArray(new String[questionTitle_pinlei.size()]);

                List<String> list1 = new ArrayList<String>();
                for(int i=0; i<arr.length; i++) {
                    // Each label is prefixed with a bullet; arr1 holds these prefixed labels and
                    // is passed on to the detail screen, not the raw names.
                    myStr = " \u25CF  " + arr[i];
                    list1.add(myStr);
                }
                arr1 = list1.toArray(new String[list1.size()]);
                SortAdapter mAdapter = new SortAdapter(mContext, arr1);
                listView.setAdapter(mAdapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener()   {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        Task_pinlei task_pinlei = (Task_pinlei) myTaskPinleis.get(position);
                        select_item = position;
                        linearLayout_pinlei.removeAllViews();
                        currentTime = DateTime.getServerCurrentTime(
                                allSaveQuestionAnswer.getStartTime(),
                                allSaveQuestionAnswer.getCurrentStartTime());
                        // In back-fill mode every entry counts as touched; otherwise an entry
                        // counts only after it has been opened once, because its position is
                        // recorded after the launch below.
                        Boolean isTouched = false;
                        if (isHuiTian) {
                            isTouched = true;
                        } else {
                            isTouched = positions_pinlei.contains(position);
                        }

                        final Intent mIntent = new Intent(mContext, QuestionPinleiActivity.class);
                        final Bundle mBundle = new Bundle();
                        mBundle.putSerializable("com.selvalia.taskmobile.par", task_pinlei);
                        mBundle.putString("id_GloQuestion",id_GloQuestion);
                        mBundle.putBoolean("isTouched", isTouched);
                        mBundle.putLong("takePictureTime", currentTime);
                        mBundle.putString("myPosition",userInfo.getMyLocationDesc());
                        mBundle.putString("title", title);
                        mBundle.putString("pinleiPositionId", id_pinleiTiHao);
                        mBundle.putInt("position", position);
                        mBundle.putStringArray("arr1", arr1);
                        mIntent.putExtras(mBundle);
                        // Request code 23 marks a return from the category detail screen; 22 is
                        // the camera and 21 the picture picker.
                        startActivityForResult(mIntent, 23);
                        positions_pinlei.add(position);
                    }
                });
                // Keys combine a fixed prefix with the title id, so each category question keeps
                // its own list view and adapter, and a repeat call for the same id replaces the
                // earlier ones.
                this.map_pinleiUI.put("listView" + id_pinleiTiHao, listView);
                this.map_pinleiUI.put("mAdapter" + id_pinleiTiHao, mAdapter);
            }
        }
    }

    public void getPagingData(String id_pagingTiHao, View view, boolean isBackFill) {
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.fenyeLayoutPinlei);
        ll.setFocusable(true);
        ll.setFocusableInTouchMode(true);
        System.out.println("paging getPagingData task_id =" + id_pagingTiHao);

        List<QuestionsPagingToDB> questionsPagingToDBList = db.findAllByWhere(QuestionsPagingToDB.class, "subjectId =" + sqlLiteral(taskId));
        if (questionsPagingToDBList != null && questionsPagingToDBList.size() > 0) {
            // As with the category data, only the last stored row for this subject is used.
            String myContent = questionsPagingToDBList.get(questionsPagingToDBList.size() - 1).getQuestionData();
            Gson gson = new Gson();
            questionRetData_pagingList = gson.fromJson(myContent, QuestionRetData_PagingList.class);
            System.out.println("分页题数据" + myContent);

            if ("100".equals(questionRetData_pagingList.getRetStatus().getRetCode())) {
                List<RetData_pagingSmallList> retData_pagingSmallListList = questionRetData_pagingList.getRetData_pagingList();

                for(int i=0; i<retData_pagingSmallListList.size(); i++) {
                    RetData_pagingSmallList retData_pagingSmall = retData_pagingSmallListList.get(i);
                    if(id_pagingTiHao.equals(retData_pagingSmall.getId_paging_title())) {
                        myPagingquestions = retData_pagingSmall.getRetData_paging().getTask_pagings();
                    }
                }

                if (myPagingquestions != null && myPagingquestions.size() > 0) {
                    // Only the first paging task is shown; any further entries in the list are not
                    // rendered.
                    Task_paging task_fenye = (Task_paging) myPagingquestions.get(0);
                    List<Question_Paging> question_pagingList = task_fenye.getQuestion_pagings();
                    question_pagingList_map.put("question_pagingList" + id_pagingTiHao, question_pagingList);

                    List mustAnswerList = new ArrayList();
                    for (int k = 0; k < question_pagingList.size(); k++) {
                        // Type "2" questions get both "other" flags reset to false before the rows
                        // are built, so a rebuild forgets any earlier "other" state for them.
                        if ("2".equals(question_pagingList.get(k).getType())) {
                            otherCheck_map.put(question_pagingList.get(k).getId(), false);
                            otherHasCheck_map.put(question_pagingList.get(k).getId(), false);
                        }
                    }

                    for (int i = 0; i < question_pagingList.size(); i++) {
                        if("1".equals(question_pagingList.get(i).getMustAnswer())){
                            mustAnswerList.add(question_pagingList.get(i).getId());
                        }

                        // Question numbers start at 1, so the first question is shown as 1.
                        addQuestion_paging(question_pagingList.get(i), isBackFill, ll, Integer.valueOf(i + 1));

                        // The last row gets the end line and every other row gets a separator; an
                        // empty list adds neither.
                        if (i == question_pagingList.size() - 1) {
                            addEndLine(ll);
                        } else {
                            addFenGeLine_pinlei(ll);
                        }
                    }

                    // The must-answer entry is only stored when at least one question is
                    // mandatory, so readers of the map have to handle a missing key as meaning
                    // none are required.
                    if(mustAnswerList !=null && mustAnswerList.size() >0){
                        this.map_pagingMustAnswer.put("mustAnswerList" + id_pagingTiHao, mustAnswerList);
                    }
                }
            }
        }
    }

    public void takePicture(long currentTime, String position) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED; without external storage the camera
        // has no file to write to, so the request is abandoned.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(mContext, getString(R.string.activity94), 1).show();
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        tempName = DateTime.getPhotoFileName(currentTime);
        tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.TEMP_SAVE_PATH;
        File dir = new File(tempImageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        dcimDir = SysCons.SAVE_PICTURES;
        File dicmDirFile = new File(dcimDir);
        if (!dicmDirFile.exists()) {
            dicmDirFile.mkdirs();
        }
        cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
        File cutdir = new File(cutDir);
        if (!cutdir.exists()) {
            cutdir.mkdirs();
        }
        // The camera writes to tempImageDir/tempName; both are kept in fields so the result for
        // request 22 can locate the file.
        File file = new File(tempImageDir, tempName);
        Uri u = Uri.fromFile(file);
        intent.putExtra("orientation", 0);
        intent.putExtra("output", u);
        intent.putExtra("return-data", true);
        // The position is queued before launching, so it is recorded even if the capture is then
        // cancelled.
        takePhotoPositions.add(position);
        startActivityForResult(intent, 22);
    }

    public void selectPicture(String position) {
        Log.e("进入选择照片", "进入选择照片");
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(this, getString(R.string.activity94), 1).show();
        } else {
            cutDir = Environment.getExternalStorageDirectory().getAbsolutePath() + SysCons.CUT_PICTURES;
            File cutdir = new File(cutDir);
            if (!cutdir.exists()) {
                cutdir.mkdirs();
            }
            // The bucket list is loaded into a static field before the picker opens, so the picker
            // reads the albums from there.
            ImageManager.bucketList = ImageManager.loadAllBucketList(this);
            Intent intent = new Intent();
            intent.setClass(this, BucketListActivity_pinlei.class);
            intent.putExtra("quesPinleiId", position);
            startActivityForResult(intent, 21);
        }
    }

    private void deletePinleiAnswers() {
        db.deleteByWhere(Answers_pinlei.class, "idGlo=" + sqlLiteral(id_GloQuestion));
    }

    private static String sqlLiteral(String value) {
        // String.valueOf turns a null value into the text "null", so the result is always a
        // quoted, escaped SQL literal and never a bare null; every where clause in this class
        // builds its value through here.
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    private void savePinleiAnswers() {
        List<Answers_pinlei> answersInDb = db.findAllByWhere(Answers_pinlei.class, "idGlo=" + sqlLiteral(id_GloQuestion));
        // Null fields are replaced by empty strings before building each answer, so every saved
        // answer carries non-null values.
        for (int i = 0; i < answersInDb.size(); i++) {
            String answers = answersInDb.get(i).getAnswer();
            String types = answersInDb.get(i).getType();
            String images = answersInDb.get(i).getImage();
            String qid = answersInDb.get(i).getQid();
            String otherAnswer = answersInDb.get(i).getOtherAnswer();
            String imgGps = answersInDb.get(i).getImgGps();
            String imgTime = answersInDb.get(i).getImgTime();
            if (answers == null) {
                answers = "";
            }
            if (types == null) {
                types = "";
            }
            if (images == null) {
                images = "";
            }
            if (qid == null) {
                qid = "";
            }
            if (otherAnswer == null) {
                otherAnswer = "";
            }
            if (imgGps == null) {
                imgGps = "";
            }
            if (imgTime == null) {
                imgTime = "";
            }
            this.allSaveQuestionAnswer.getAnswers().add(saveImgAnswerGPS(qid, answers, images, otherAnswer, types, imgGps, imgTime));
        }
    }

    private String getImgFromPath(String path) {
        int imgPosition = path.lastIndexOf("/");
        // If there is no "/", lastIndexOf gives -1 and the whole path is returned.
        return path.substring(imgPosition + 1, path.length());
    }

    private void removeAnswerGoLeft() {
        // Answers for the question after the current one are removed, so questionNO + 1 has to be
        // a valid index in tasks.
        String myTaskQid = ((Question)this.tasks.get(this.questionNO + 1)).getId();
        if(myTaskQid != null && !"".equals(myTaskQid.trim())) {
            List<SaveQuestionAnswer> myImgAnswers = allSaveQuestionAnswer.getAnswers();
            if(myImgAnswers != null && !myImgAnswers.isEmpty()) {
                Iterator iterator = myImgAnswers.iterator();

                while(iterator.hasNext()) {
                    SaveQuestionAnswer saveQuestionAnswer = (SaveQuestionAnswer) iterator.next();
                    String taskQid = saveQuestionAnswer.getqId();
                    // This is a substring match, so a qId that merely contains the target id is
                    // removed as well.
                    if(taskQid.contains(myTaskQid)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void removeAnswerGoLeftPinlei() {
        // Like removeAnswerGoLeft, this clears the data for the next question, here in the
        // database by category id.
        String myTaskQid = ((Question)this.tasks.get(this.questionNO + 1)).getId();
        db.deleteByWhere(Answers_pinlei.class, "pinleiId=" + sqlLiteral(myTaskQid));
    }

    private void resetTasks() {
        if (Environment.getExternalStorageState().equals("mounted")) {
            String path = Environment.getExternalStorageDirectory().getPath();
            File topicFile = new File(path + SysCons.TOPIC + File.separator + taskId + ".txt");
            if(topicFile.exists()){
                FileInputStream in;
                try {
                    in = new FileInputStream(topicFile);
                    // The file is read in one go, with the buffer sized from available(); the
                    // bytes are decoded with the platform default charset.
                    int size = in.available();
                    byte[] buffer = new byte[size];
                    in.read(buffer);
                    in.close();
                    String aaa = new String(buffer);
                    Gson gson = new Gson();
                    // The dialog is dismissed before parsing, so it closes even if the status code
                    // reports an error.
                    this.dialog.dismiss();
                    this.question_ret_data = new QuestionRetData();
                    this.question_ret_data = ((QuestionRetData)gson.fromJson(aaa, QuestionRetData.class));
                    if (this.question_ret_data.getRetStatus().getRetCode().equals("100")) {
                        // tasks is only replaced on success; on any other code the previous list
                        // stays in place.
                        this.tasks = (ArrayList)this.question_ret_data.getRetData().getTask().getQuestion();
                    } else {
                        Toast.makeText(mContext, question_ret_data.getRetStatus().getErrMsg(),  Toast.LENGTH_SHORT).show();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getRealPath(Uri uri) {
        String path = null;
        if(uri != null) {
            if(uri.getScheme().toString().compareTo("content")==0){
                Cursor cursor = mContext.getContentResolver().query(uri, null,null,null,null);
                if(cursor != null && cursor.moveToFirst()){
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    path = cursor.getString(column_index);
                    // Paths from the media store get a "/mnt" prefix unless they already begin
                    // with it.
                    if(!path.startsWith("/mnt")) {
                        path = "/mnt" + path;
                    }
                    cursor.close();
                }
            } else {
                if(uri.getScheme().compareTo("file")==0){
                    uri.toString();
                    path = uri.toString().replace("file://", "");
                }
            }
        }

        return path;
    }

    //获得当前版本号
    @SuppressWarnings("deprecation")
    public int getCurrentVersion(Activity mContext) {
        PackageInfo info;
        // -1 is returned when the package lookup fails.
        int versionCode = -1;
        try {
            // 获得PackageManager对象
            PackageManager packageManager = mContext.getPackageManager();
            info = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void deleteQuestionTempDataByTaskId(String taskId) {
        // Only rows of type 'Question' for this task are deleted; other temporary rows for the
        // same task stay.
        db.deleteByWhere(QuestionTempSave.class, "taskId=" + sqlLiteral(taskId) + " and mytype='Question'");
    }
}
