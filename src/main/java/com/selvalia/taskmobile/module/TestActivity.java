/*
 * Parses a fixed JSON question list and a wrapped saved-answer record with Gson, passes both to
 * LogicTool.getStringFormat with a condition and a template, and prints the result. The second
 * path starts in initlayout: it fills a ListView from sortList1 through SortAdapter, and tapping a
 * row builds a set of question views in code, including a camera button and a picture-picking
 * button that both carry the tapped row position. takePicture stores the capture file's directory
 * and name in fields and starts the camera. onActivityResult reads that file back, rotates it if
 * needed, watermarks it, writes a compressed JPEG into dcimDir, copies it into the cut directory
 * and deletes the temporary file. onSaveInstanceState and onCreate carry the path fields and
 * position list across activity recreation, so a result that arrives after recreation still finds
 * its file.
 */
package com.selvalia.taskmobile.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.common.util.tools.DateTime;
import com.selvalia.taskmobile.common.util.tools.FileUtils;
import com.selvalia.taskmobile.common.view.SlideLayout;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.LogicTool;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.module.task.BucketListActivity_pinlei;
import com.selvalia.taskmobile.module.task.Constant;
import com.selvalia.taskmobile.module.task.ImageManager;
import com.selvalia.taskmobile.module.task.ImageUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 测试页：逻辑表达式解析、动态题目布局和拍照/选图
 */

public class TestActivity extends Activity
{
    public final static String TAG = "TestActivity";
    private Context mContext;
    private ListView sortListView;
    private SlideLayout slideLayout;
    private LinearLayout linearLayout;
    /**
     * Set by takePicture and read back by onActivityResult to locate the captured file; together
     * with tempName and dcimDir it is saved and restored, while cutDir is not restored and the
     * result handler rebuilds the cut path itself.
     */
    private String tempImageDir;
    private String dcimDir;
    private String cutDir;
    private String cutPicturesPath;
    private String tempName;
    /**
     * Formatted from the temporary file's modification time and drawn into the watermark.
     */
    private String takePictureTime;
    /**
     * Request code for the camera; the picker is started with the literal 21 instead.
     */
    private static final int TAKE_PICTURE = 1;
    /**
     * Row labels for the list; SortAdapter's constructor also reads this array's length.
     */
    private String[] sortList1 = new String[]{"加多宝五百毫升", "健力宝", "加多宝",
            "王老吉", "加多宝300ml", "王老吉", "加多宝", "王老吉", "加多宝", "王老吉", "加多宝", "王老吉",
            "加多宝", "王老吉", "加多宝", "王老吉", "加多宝", "王老吉", "加多宝", "王老吉", "加多宝", "王老吉",
            "加多宝", "王老吉"};
    /**
     * Reset to an empty list in onCreate; its size is only logged by SortAdapter.getView.
     */
    private List list = new ArrayList();
    private long currentTime = new Date().getTime();
    /**
     * Raw list holding autoboxed row positions, one appended per camera launch and never removed,
     * so the latest launch is always the last element.
     */
    private List takePhotoPositions = new ArrayList();
    /**
     * Stays empty unless changed, so compress resolves to 3 and the photo uses
     * Constant.mincompress.
     */
    private String radio = "";
    private int compress = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.main);
            // A non-null bundle means the activity is being recreated, for example while the
            // camera app had the foreground, and the pending capture paths must come back.
            if (savedInstanceState != null) {
                tempImageDir = savedInstanceState.getString("tempImageDir");
                tempName = savedInstanceState.getString("tempName");
                dcimDir = savedInstanceState.getString("dcimDir");
                ArrayList<Integer> savedPositions = savedInstanceState.getIntegerArrayList("takePhotoPositions");
                if (savedPositions != null) {
                    // Replaced only when the bundle held a list, so the field is never set to
                    // null.
                    takePhotoPositions = savedPositions;
                }
            }
            Gson gson = new Gson();

        // Template with a %s placeholder, handed to LogicTool together with the condition
        // expression on the next line.
        String tickVariables = "%s==0";
        String condition = "Q1.index";
        // Fixed JSON array whose objects Gson maps field by field onto Question, each with keys
        // such as questionNum, type, logic and variables.
        String tasksStr = "[{\"endCondition\":\"%s==0\",\"explainMedia\":\"\",\"fillMode\":\"\",\"folderName\":\"0\",\"id\":\"9f805e12069a49ccba928d1b33457eb7\",\"indexOwner\":0,\"inputNum\":\"\",\"logic\":\"\",\"maxValue\":\"0\",\"minValue\":\"0\",\"multiText\":\"\",\"mustAnswer\":\"1\",\"optionMedia\":\"\",\"optionValue\":\"困成狗了`不想上班`NND不想上课`为什么还没到周末啊啊啊…`给困难一个大大的微笑！`鼓起勇气，拥抱挑战！\",\"otherText\":\"\",\"questionNum\":\"Q1\",\"questionOrder\":\"\",\"random\":\"0\",\"standardScore\":0,\"status\":\"\",\"taskid\":\"31bdf7aad45240248e0a91fa879143f3\",\"title\":\"我在新浪工作一天的经历................................................[bed凌乱]\",\"titleMedia\":\"3d11fb29030d4c52a948948e5803046b.jpg\",\"titleMediaType\":\"0\",\"type\":\"2\",\"uploadNum\":0,\"val\":{},\"variables\":\"Q1.index\"},{\"endCondition\":\"\",\"explainMedia\":\"\",\"fillMode\":\"\",\"folderName\":\"0\",\"id\":\"33eb1298e28246f292a2413b1d98a3d5\",\"indexOwner\":0,\"inputNum\":\"\",\"logic\":\"\",\"maxValue\":\"0\",\"minValue\":\"0\",\"multiText\":\"\",\"mustAnswer\":\"1\",\"optionMedia\":\"\",\"optionValue\":\"困成狗了`不想上班`NND不想上课`为什么还没到周末啊啊啊…`给困难一个大大的微笑！`鼓起勇气，拥抱挑战！\",\"otherText\":\"\",\"questionNum\":\"Q2\",\"questionOrder\":\"\",\"random\":\"0\",\"standardScore\":0,\"status\":\"2\",\"taskid\":\"31bdf7aad45240248e0a91fa879143f3\",\"title\":\"不管男生女生，但凡能上得了厅堂，下得了厨房的，一定是个很受欢迎的人。精心整理了一些买菜时选菜的小技巧，土豆、茄子、山药、猪肉、冬笋......你知道怎么挑吗？韭菜是买宽的还是窄的？买什么样的花菜好？分享给大家，学好了比老妈还会挑菜！！[好喜欢]\",\"titleMedia\":\"\",\"titleMediaType\":\"0\",\"type\":\"1\",\"uploadNum\":0,\"val\":{\"index\":[0,1,2,3,4,5,6],\"q\":\"Q1\"},\"variables\":\"\"},{\"endCondition\":\"\",\"explainMedia\":\"\",\"fillMode\":\"0\",\"folderName\":\"0\",\"id\":\"4c623c29edc948369d23fc59f34c5f17\",\"indexOwner\":0,\"inputNum\":\"0\",\"logic\":\"%s||%s\",\"maxValue\":\"0\",\"minValue\":\"0\",\"multiText\":\"1\",\"mustAnswer\":\"1\",\"optionMedia\":\"\",\"optionValue\":\"\",\"otherText\":\"\",\"questionNum\":\"Q3\",\"questionOrder\":\"\",\"random\":\"\",\"standardScore\":0,\"status\":\"\",\"taskid\":\"31bdf7aad45240248e0a91fa879143f3\",\"title\":\"【爱喝北冰洋的注意了！北冰洋也有造假的了。。。原瓶灌装口感难辨[衰]】@新京报：经调查发现，北京一家假冒北冰洋“黑工厂”，从市场回收北冰洋汽水瓶，找工厂代加工瓶盖。玻璃瓶都是真的，只有瓶盖是假的。供货商称北冰洋汽水主销小饭馆，一般瓶盖都是直接开，顾客不会知道。。。[怒]\",\"titleMedia\":\"\",\"titleMediaType\":\"0\",\"type\":\"0\",\"uploadNum\":0,\"val\":{},\"variables\":\"Q1.values.contains('不想上班');Q1.values.contains('NND不想上课')\"},{\"endCondition\":\"\",\"explainMedia\":\"0\",\"fillMode\":\"\",\"folderName\":\"0\",\"id\":\"4523b6936618407ebe5032025a894075\",\"indexOwner\":0,\"inputNum\":\"\",\"logic\":\"%s>1\",\"maxValue\":\"0\",\"minValue\":\"0\",\"multiText\":\"\",\"mustAnswer\":\"1\",\"optionMedia\":\"\",\"optionValue\":\"0\",\"otherText\":\"\",\"questionNum\":\"Q4\",\"questionOrder\":\"\",\"random\":\"\",\"standardScore\":0,\"status\":\"\",\"taskid\":\"31bdf7aad45240248e0a91fa879143f3\",\"title\":\"【[话筒]关于酸奶，你应该知道的16件事】喜欢每天喝点酸奶？这些事你未必知道：①酸奶不是越酸营养越高；②酸奶表面出现的淡黄色水可以喝；③喝牛奶腹泻的人可以喝酸奶；④加热后的酸奶应尽快饮用；⑤成年人喝酸奶每天别超过400克；⑥酸奶中的增稠剂对人体无害……更多戳图↓↓送给爱喝酸奶的你[心]\",\"titleMedia\":\"\",\"titleMediaType\":\"0\",\"type\":\"3\",\"uploadNum\":10,\"val\":{},\"variables\":\"Q2.index\"},{\"endCondition\":\"\",\"explainMedia\":\"\",\"fillMode\":\"0\",\"folderName\":\"0\",\"id\":\"df7babddc8754e24806b21c22ccc2e7e\",\"indexOwner\":0,\"inputNum\":\"90\",\"logic\":\"\",\"maxValue\":\"0\",\"minValue\":\"0\",\"multiText\":\"0\",\"mustAnswer\":\"1\",\"optionMedia\":\"\",\"optionValue\":\"\",\"otherText\":\"\",\"questionNum\":\"Q5\",\"questionOrder\":\"\",\"random\":\"\",\"standardScore\":0,\"status\":\"\",\"taskid\":\"31bdf7aad45240248e0a91fa879143f3\",\"title\":\"“在面包店下班以后，我就要接着去星巴克上班。我一周工作95个小时，在三个不同的地方。我的一个儿子是耶鲁大学毕业的，另外两个还在上大学。等到他们毕业以后，我也想去上大学。我想要做大老板。我现在在面包店是老板，但只是个小老板。我想要做大老板。”\",\"titleMedia\":\"\",\"titleMediaType\":\"0\",\"type\":\"0\",\"uploadNum\":0,\"val\":{},\"variables\":\"\"},{\"endCondition\":\"\",\"explainMedia\":\"0\",\"fillMode\":\"\",\"folderName\":\"0\",\"id\":\"43be4e048bf343b1a0efbace36c8dafc\",\"indexOwner\":0,\"inputNum\":\"\",\"logic\":\"%s>20\",\"maxValue\":\"0\",\"minValue\":\"0\",\"multiText\":\"\",\"mustAnswer\":\"1\",\"optionMedia\":\"\",\"optionValue\":\"0\",\"otherText\":\"\",\"questionNum\":\"Q6\",\"questionOrder\":\"\",\"random\":\"\",\"standardScore\":0,\"status\":\"\",\"taskid\":\"31bdf7aad45240248e0a91fa879143f3\",\"title\":\"#2014FIFA金球奖#亨利：“我其实更希望把金球奖颁给梅西。在揭晓结果之前，我很好奇谁会获奖。毕竟这一次，我比任何时候都更加接近金球奖。”最后一句话，好戳啊……\",\"titleMedia\":\"\",\"titleMediaType\":\"0\",\"type\":\"3\",\"uploadNum\":1,\"val\":{},\"variables\":\"Q5.value\"},{\"endCondition\":\"\",\"explainMedia\":\"\",\"fillMode\":\"\",\"folderName\":\"0\",\"id\":\"69259fd6c38e4da18a39182c4d077205\",\"indexOwner\":0,\"inputNum\":\"\",\"logic\":\"%s\",\"maxValue\":\"0\",\"minValue\":\"0\",\"multiText\":\"\",\"mustAnswer\":\"1\",\"optionMedia\":\"\",\"optionValue\":\"困成狗了`不想上班`NND不想上课`为什么还没到周末啊啊啊…`给困难一个大大的微笑！`鼓起勇气，拥抱挑战！\",\"otherText\":\"\",\"questionNum\":\"Q7\",\"questionOrder\":\"\",\"random\":\"0\",\"standardScore\":0,\"status\":\"2\",\"taskid\":\"31bdf7aad45240248e0a91fa879143f3\",\"title\":\"《你所不知道的漫展》中的一幕：记者采访了两位高龄coser，众所周知日本对二次元存在社会性的偏见，但这两位老人依旧我行我素，勇敢追求自己的兴趣。图2的“人間みんなオタク”这句话直戳泪点！爷爷你的cos是最帅的！\",\"titleMedia\":\"\",\"titleMediaType\":\"0\",\"type\":\"2\",\"uploadNum\":0,\"val\":{\"index\":[0,1,2,3,4,5,6],\"q\":\"Q1\"},\"variables\":\"Q1.values.contains('给困难一个大大的微笑！')\"},{\"endCondition\":\"\",\"explainMedia\":\"\",\"fillMode\":\"\",\"folderName\":\"0\",\"id\":\"a0cfbaddd4a24561ba68830bc90ce08f\",\"indexOwner\":0,\"inputNum\":\"\",\"logic\":\"\",\"maxValue\":\"0\",\"minValue\":\"0\",\"multiText\":\"\",\"mustAnswer\":\"0\",\"optionMedia\":\"\",\"optionValue\":\"\",\"otherText\":\"\",\"questionNum\":\"Q8\",\"questionOrder\":\"\",\"random\":\"\",\"standardScore\":0,\"status\":\"\",\"taskid\":\"31bdf7aad45240248e0a91fa879143f3\",\"title\":\"幸福，就是往前看！回首曾经，没有钱，没很多钱，却有最真的笑。再回首曾经，没有房子，没有车子，却有最好的身子！明天回首的幸福，就是今天的努力和坚持！下面九组动作，每组15秒，每天1次，稳稳的幸福！\",\"titleMedia\":\"\",\"titleMediaType\":\"0\",\"type\":\"7\",\"uploadNum\":0,\"val\":{},\"variables\":\"\"}]";
        String allSaveQuestionAnswerstr = "{retData:{\"GPS\":\"\",\"addressStatus\":\"0\",\"answers\":[{\"answer\":\"0\",\"image\":\"\",\"imgGps\":\"\",\"imgTime\":\"\",\"otherAnswer\":\"\",\"qId\":\"9f805e12069a49ccba928d1b33457eb7\",\"type\":\"\"}],\"currentStartTime\":\"2015-01-13 14:04:04\",\"executeNum\":\"10000\",\"isMark\":\"1\",\"owner_id\":\"ef2f60b82b1549d8ad263c2358d34f0f\",\"phone\":\"13800000000\",\"position\":\"\",\"responseId\":\"a541276dc03c4a6e93d28843d1329c91\",\"reward\":\"0.0\",\"startTime\":\"2015-01-13 14:04:04\",\"subTaskId\":\"31bdf7aad45240248e0a91fa879143f3\",\"taskId\":\"31bdf7aad45240248e0a91fa879143f3\",\"time\":\"剩余17天\",\"title\":\"拍拍赚逻辑测试\",\"uId\":\"afdcafbead4548f9b402621410bf4e98\",\"upStatus\":\"1\",\"unUploadMediaNum\":0,\"questionNO\":0}}";

        list = new ArrayList();
        // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson builds
        // Question elements rather than generic maps.
        Type type_QA = new TypeToken<ArrayList<Question>>()
        {
        }.getType();
        ArrayList<Question> tasks = gson.fromJson(tasksStr, type_QA);
        // the text is the posted form {retData:{...}}: the answer set is its retData
        AllSaveQuestionAnswer allSaveQuestionAnswers = gson.fromJson(new com.google.gson.JsonParser().parse(allSaveQuestionAnswerstr).getAsJsonObject().get("retData"), AllSaveQuestionAnswer.class);

        // The formatted string is only printed; nothing else in this class reads it.
        String mylogic = LogicTool.getStringFormat(condition,tasks,allSaveQuestionAnswers,tickVariables);
        System.out.println("TestActivity mylogic = " + mylogic);

            // Runs after both parses, so a JSON exception above skips the registration with
            // CrashApplication.
            CrashApplication.getInstance().addActivity(this);
    }

    /**
     * Looks up views from the layout inflated in onCreate, so it only works after setContentView
     * has run.
     */
    public void initlayout(){
        LayoutInflater inflater = LayoutInflater.from(this);
        slideLayout = (SlideLayout) findViewById(R.id.slidelayout);
        sortListView = (ListView) findViewById(R.id.sort_listview);
        linearLayout = (LinearLayout) findViewById(R.id.dongtailayout);
        sortListView.setAdapter(new SortAdapter(this, sortList1));
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3)
            {
                // Switches the SlideLayout to screen index 1 before the question views are built.
                slideLayout.snapToScreen(1,false);
                // Clears the previous row's views so each tap rebuilds the panel instead of
                // appending to it.
                linearLayout.removeAllViews();
                TextView textView = new TextView(TestActivity.this);
                textView.setText("这是第一题啊?");
                // One layout params object with full width and wrapped height is shared by the
                // title and the edit box.
                ViewGroup.LayoutParams p1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                linearLayout.addView(textView,p1);

                EditText editText = new EditText(TestActivity.this);
                linearLayout.addView(editText,p1);

                ImageView imageView = new ImageView(TestActivity.this);
                // A height of 1 pixel turns this ImageView into a thin separator line.
                ViewGroup.LayoutParams p3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
                imageView.setBackgroundColor(R.color.sc_gray);
                linearLayout.addView(imageView,p3);

                TextView textView2 = new TextView(TestActivity.this);
                textView2.setText("这是第二题单选题啊?");
                linearLayout.addView(textView2);

                // Both radio buttons are added to the same RadioGroup, which lets only one of them
                // be checked at a time.
                RadioGroup mRadioGroup = new RadioGroup(TestActivity.this);
                RadioButton radioButton1 = new RadioButton(TestActivity.this);
                radioButton1.setTextSize(14);
                radioButton1.setTextColor(R.color.sc_black);
                radioButton1.setText("单选一aaaaaaaa");
                mRadioGroup.addView(radioButton1);
                RadioButton radioButton = new RadioButton(TestActivity.this);
                radioButton.setTextSize(14);
                radioButton.setTextColor(R.color.sc_black);
                radioButton.setText("单选二bbbbbbbbb");
                mRadioGroup.addView(radioButton);
                linearLayout.addView(mRadioGroup);

                ImageView imageView2 = new ImageView(TestActivity.this);
                ViewGroup.LayoutParams p4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,1);
                imageView2.setBackgroundColor(R.color.sc_gray);
                linearLayout.addView(imageView2,p4);

                TextView textView3 = new TextView(TestActivity.this);
                textView3.setText("这是第三题多选题啊?");
                linearLayout.addView(textView3);

                // The check boxes go straight into the LinearLayout with no group, so any number
                // can be checked.
                CheckBox checkBox1 = new CheckBox(TestActivity.this);
                checkBox1.setTextSize(14);
                checkBox1.setTextColor(R.color.sc_black);
                checkBox1.setText("多选选一aaaaaaaa");
                linearLayout.addView(checkBox1);
                CheckBox checkBox2 = new CheckBox(TestActivity.this);
                checkBox2.setTextSize(14);
                checkBox2.setTextColor(R.color.sc_black);
                checkBox2.setText("多选选二bbbbbbb");
                linearLayout.addView(checkBox2);
                CheckBox checkBox3 = new CheckBox(TestActivity.this);
                checkBox3.setTextSize(14);
                checkBox3.setTextColor(R.color.sc_black);
                checkBox3.setText("多选选三bbbbbbb");
                linearLayout.addView(checkBox3);


                TextView tx = new TextView(TestActivity.this);
                tx.setText("这是第四题拍照题啊?");
                linearLayout.addView(tx);



                Button button = new Button(TestActivity.this);
                button.setText("点击拍照");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click time is read at the moment of the tap and becomes the photo
                        // file name through DateTime.getPhotoFileName.
                        long myTime = new Date().getTime();
                        takePicture(myTime,position);
                    }
                });
                linearLayout.addView(button);
                Button button1 = new Button(TestActivity.this);
                button1.setText("选择照片");
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the row position is passed; the picker returns it in the result
                        // intent under the same extra key.
                        selectPicture(position);
                    }
                });
                linearLayout.addView(button1);


            }
        });

    }

    /**
     * 去拍照
     */
    public void takePicture(long currentTime,int position)
    {
        // Needs mounted external storage; otherwise it shows a toast and leaves every field
        // unchanged. On success it overwrites tempName, tempImageDir, dcimDir and cutDir, so only
        // the latest launch's file can be found by onActivityResult.
        Log.e("开始创建拍照", "开始创建拍照");
        // 判断是否有存储卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(this, getString(R.string.activity94), Toast.LENGTH_LONG).show();
        }
        else
        {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 创建文件名

            tempName = DateTime.getPhotoFileName(currentTime);

            // Storage root plus SysCons.TEMP_SAVE_PATH; the camera writes here and the file is
            // deleted after processing.
            tempImageDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + SysCons.TEMP_SAVE_PATH;

            File tempDir = new File(tempImageDir);

            if (!tempDir.exists())
                tempDir.mkdirs();

            // Used as is, without the storage-root prefix that the temp and cut directories get.
            dcimDir = SysCons.SAVE_PICTURES;

            File dcimDirFile = new File(dcimDir);

            if (!dcimDirFile.exists())
                dcimDirFile.mkdirs();

            // Created here so the later Tools.copy into the cut directory has an existing target
            // folder.
            cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + SysCons.CUT_PICTURES;

            File dir = new File(cutDir);
            if (!dir.exists())
                dir.mkdirs();

            File myCaptureFile = new File(tempImageDir, tempName);
            // Passed as EXTRA_OUTPUT, so the camera writes the full image to this file and the
            // result handler reads the file rather than the returned intent data.
            Uri uri = Uri.fromFile(myCaptureFile);
            takePictureIntent.putExtra("orientation", 0);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            takePictureIntent.putExtra("return-data", true);
            // Added before launch, so the entry remains even if the user cancels the camera.
            takePhotoPositions.add(position);
            startActivityForResult(takePictureIntent, TAKE_PICTURE);
        }
    }

    /**
     * Needs mounted external storage like takePicture. It makes sure the cut directory exists and
     * stores the loaded bucket list in the static ImageManager.bucketList before starting
     * BucketListActivity_pinlei with the row position under "id_QuesPinLei".
     */
    public void selectPicture(int position){
        Log.e("进入选择照片", "进入选择照片");
        // 判断是否有存储卡
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            Toast.makeText(this, getString(R.string.activity94), Toast.LENGTH_LONG).show();
        }
        else
        {

            cutDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + SysCons.CUT_PICTURES;

            File dirCut = new File(cutDir);

            if (!dirCut.exists())
                dirCut.mkdirs();

            ImageManager.bucketList = ImageManager.loadAllBucketList(this);

            Intent intent = new Intent();
            intent.setClass(this, BucketListActivity_pinlei.class);
            intent.putExtra("id_QuesPinLei",position);
            // Request code 21 is not checked on return; the handler picks the picker branch by
            // resultCode 2 alone.
            this.startActivityForResult(intent, 21);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("tempImageDir", tempImageDir);
        outState.putString("tempName", tempName);
        outState.putString("dcimDir", dcimDir);
        // Copied into a typed ArrayList<Integer> because putIntegerArrayList requires that type,
        // while the field is a raw List of autoboxed Integers.
        outState.putIntegerArrayList("takePhotoPositions", new ArrayList<Integer>(takePhotoPositions));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);

        // The picker branch is chosen by resultCode 2 whatever the requestCode. The camera branch
        // needs RESULT_OK together with TAKE_PICTURE, so a cancelled camera falls through both
        // branches and does nothing.
        if (resultCode == 2 && intent != null) {
            //选择图片返回
            List<String> img_path_list = intent.getStringArrayListExtra("img_path_list");

            // Defaults to -1 when the picker did not echo the position back.
            int myposition = intent.getIntExtra("id_QuesPinLei", -1);


            for (int i=0;i<img_path_list.size();i++){
                Log.e("img_path_list第" + myposition + "个列表按了,第"+i,img_path_list.get(i));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == TAKE_PICTURE) {
            Log.e("拍照返回了","拍照返回了啊啊啊");
            // The list is not empty here, because takePicture appended an entry before launching
            // or onCreate restored the list.
            Log.e("onActivityResult的1  拍照",String.valueOf(takePhotoPositions.get(takePhotoPositions.size()-1)));

            // Mapping of radio: an empty value or "0" gives 3, "1" or "2" gives that number. A
            // non-numeric value throws NumberFormatException here, outside the try block.
            if (radio != null && !radio.equals("")) {
                if (radio.equals("0")) {
                    compress = 3;
                } else {
                    compress = Integer.parseInt(radio);
                }
            } else {
                compress = 3;
            }

            // 1 maps to Constant.maxcompress, 2 to midcompress and 3 to mincompress; any other
            // number, such as 5 from radio "5", leaves picRatio at 0, which becomes the JPEG
            // quality.
            int picRatio = 0;
            if (compress == 1) {
                picRatio = Constant.maxcompress;
            } else if (compress == 2) {
                picRatio = Constant.midcompress;
            } else if (compress == 3) {
                picRatio = Constant.mincompress;
            }
            FileOutputStream foStream = null;
            // Rebuilt from the fields restored in onCreate, so this works even after the activity
            // was recreated while the camera was open.
            File tempFile = new File(tempImageDir, tempName);
            File cutFile = new File(dcimDir, tempName);
            String takePhotoName = cutFile.getAbsolutePath();
            // If the camera wrote no file, nothing is processed or deleted.
            if (tempFile.exists()) {
                try {
                    // 读取拍照时间
                    takePictureTime = DateTime.getPicDate(tempFile.lastModified());
                    Bitmap photoBitmap = ImageUtil.decodeFile(tempFile.getAbsolutePath());
                    // A non-zero rotation means the bitmap is rotated before the watermark is
                    // added, so the saved JPEG comes out upright.
                    int degree = ImageUtil.readPictureDegree(tempFile.getAbsolutePath());
                    if (degree != 0) {
                        // 旋转照片角度
                        photoBitmap = ImageUtil.rotaingImageView(degree, photoBitmap);
                    }

                    // 加水印，不获取基站，保存
                    foStream = new FileOutputStream(takePhotoName);

                    // The watermark carries a fixed location text and the shot time read above.
                    Bitmap b = ImageUtil.createWaterBitmap(photoBitmap, "北京中南海", takePictureTime);

                    // Writes the JPEG with quality picRatio into the dcimDir file opened above;
                    // the finally block flushes and closes the stream.
                    b.compress(Bitmap.CompressFormat.JPEG, picRatio, foStream);
                    ImageUtil.galleryAddPic(this, takePhotoName);
                    // Cut path = storage root + SysCons.CUT_PICTURES + the name after the last
                    // '/'; for example ".../x.jpg" becomes root + CUT_PICTURES + "x.jpg".
                    cutPicturesPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + SysCons.CUT_PICTURES + takePhotoName.substring(takePhotoName
                            .lastIndexOf("/") + 1);
                    Tools.copy(takePhotoName, cutPicturesPath);

                    // Frees the watermarked bitmap's pixel memory once the JPEG and copy are
                    // written.
                    if (!b.isRecycled()) {
                        b.recycle();
                    }
                } catch (Exception ee) {
                    // Any failure in decoding, watermarking or copying is only printed; processing
                    // continues with closing the stream and deleting the file.
                    ee.printStackTrace();
                } finally {
                    try {
                        if (foStream != null) {
                            foStream.flush();
                            foStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // Runs whether or not processing succeeded, so the temporary capture never stays
                // behind.
                FileUtils.deleteTempFile(tempFile.getAbsolutePath());
                Log.e("拍的照片路径是",takePhotoName);
            }
        }
    }

    /**
     * 分类列表的适配器
     */
    public class SortAdapter extends BaseAdapter
    {
        /**
         * Holds the labels shown one per row; getCount and getItem index straight into it.
         */
        private String[] sortList;
        private Context context; // 运行上下文

        public SortAdapter(Context context, String[] sortList)
        {
            this.sortList = new String[sortList1.length];
            this.context = context;
            this.sortList = sortList;
        }

        @Override
        public int getCount()
        {
            return sortList.length;
        }

        @Override
        public Object getItem(int position)
        {
            return sortList[position];
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates sort_item only when no recycled row is offered and keeps its TextView in
            // the tag, so reused rows skip findViewById.
            ViewHolder viewHolder = null;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.sort_item, null);
                viewHolder = new ViewHolder();
                viewHolder.sortTypeTextView = (TextView) convertView.findViewById(R.id.sort_type_text);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Log.i("list的值是", list.size() + "");

            viewHolder.sortTypeTextView.setTextColor(R.color.sc_red);
            viewHolder.sortTypeTextView.setText(sortList[position]);
            return convertView;
        }

        /**
         * Caches the row's TextView so getView can reach it again from the recycled view's tag.
         */
        class ViewHolder
        {
            TextView sortTypeTextView;
        }
    }

}
