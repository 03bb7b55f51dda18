package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class QuestionActivity  extends Activity
        implements View.OnClickListener {
    private List<View> list;
    private AllSaveQuestionAnswer allSaveQuestionAnswer;

    private ArrayList<Question> tasks;
    private int questionNO = 0;
    private int photo_number = 0;
    // 限制的上传图片的数量
    public static int limit_uploadimage_count = 0;
    Set<Integer> set3 = new HashSet<>();
    // 用于初始化重新开始初始化时，点击的item下标重新赋值为-1，表示初始状态
    public static  int select_item = -1;
    private Boolean isNext = true;

    /*
     * Steps back to a previous question: clears the answer widgets of the question view
     * at the given position, according to the kind of question stored in its tag, and
     * resets the related state.
     */
    public void previous(final int num) {
        // Cleared before any widget is reset so that change listeners fired by the resets can tell
        // a backward step from a forward one.
        isNext = false;
        Log.e("previous的num",""+String.valueOf(num));
        Log.e("previous的taskssize",""+String.valueOf(tasks.size()));
        // The view for position num sits at num + 1 in list, so list holds one view more than the
        // question index; its tag selects the branch below.
        View viewNew = list.get(num + 1);
        switch ((Integer) list.get(num + 1).getTag()) {
//                单行输入
            case 2:
                Log.e("previous的","case 2单行输入进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                EditText etSecond = (EditText) viewNew.findViewById(R.id.secondTaskEdit);
                etSecond.setText("");
                removeAnswerGoLeft();
                break;
//                多行输入
            case 3:
                Log.e("previous的","case 3多行输入进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                EditText etThird = (EditText) viewNew.findViewById(R.id.thirdTaskContent);
                etThird.setText("");
                removeAnswerGoLeft();
                break;
//              单选
            case 5:
                Log.e("previous的","case 5单选进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                RadioGroup rgFifth = (RadioGroup) viewNew.findViewById(R.id.fiveTaskRadioGroup);
                EditText et_other = (EditText) viewNew.findViewById(R.id.otherAnswer);
                rgFifth.clearCheck();
                et_other.setText("");
                removeAnswerGoLeft();
                break;
//                多选
            case 7:
                Log.e("previous的","case 7多选进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                LinearLayout llsevenContent = (LinearLayout) viewNew.findViewById(R.id.sevenTaskContent);
                // Option values are split on a backtick; the index of a child in the layout is
                // used as the index into this array, so the children must follow the option order.
                String[] values = tasks.get(questionNO).getOptionValue().split("`");
                List<String> checkedValues = new ArrayList<>();
                List<Integer> checkedValuesNO = new ArrayList<>();
                List<String> checkedValuesOther = new ArrayList<>();
                // A child that is not a CheckBox is a layout holding an "other" CheckBox plus its
                // EditText, looked up by id.
                int childSum1 = llsevenContent.getChildCount();// 获取到所有的子对象
                for (int i = 0; i < childSum1; i++) {
                    View childAt1 = llsevenContent.getChildAt(i);
                    if (childAt1 instanceof CheckBox) {
                        ((CheckBox) childAt1).setChecked(false);
                        if (((CheckBox) childAt1).isChecked()) {
                            checkedValues.add(values[i]);
                            checkedValuesNO.add(childAt1.getId());
                        }
                    } else {
                        EditText editText = (EditText)childAt1.findViewById(R.id.editTextPlus);
                        CheckBox checkBox = (CheckBox) childAt1.findViewById(R.id.checkBoxPlus);
                        checkBox.setChecked(false);
                        if (checkBox.isChecked()) {
                            checkedValues.add(editText.getText().toString().trim());
                            checkedValuesOther.add(editText.getText().toString().trim());
                        }
                    }
                }
                removeAnswerGoLeft();
                break;
//            图片
            case 15:
                Log.e("previous的","case 15图片进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                // This branch reads the views at questionNO and questionNO + 1 instead of viewNew,
                // so it relies on questionNO matching num.
                EditText endTaskEt = (EditText) list.get(questionNO).findViewById(R.id.endTaskContent);
                if (endTaskEt != null) {
                    endTaskEt.setText("");
                }
               TextView textview= (TextView) list.get(questionNO + 1).findViewById(R.id.textview);
                ImageView upload_photo = (ImageView) list.get(questionNO + 1).findViewById(R.id.upload_photo);
                // parseInt throws NumberFormatException when getUploadNum is null, empty or not a
                // number.
                limit_uploadimage_count = Integer.parseInt(tasks.get(questionNO + 1).getUploadNum());
                if (upload_photo != null) {
                    upload_photo.setVisibility(View.GONE);
                    // The photo count is reset only when the upload_photo view exists.
                    photo_number = 0;
                }
                if (textview != null) {
                    // The label is rebuilt around the limit, e.g. a limit of 3 puts 3 between the
                    // two string resources.
                    textview.setText(getString(R.string.activity69)+ limit_uploadimage_count +getString(R.string.activity58));
                }
                removeAnswerGoLeft();
                break;
//            二维码条形码
            case 16:
                Log.e("previous的","case 16二维码、条形码进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                TextView tv_code= (TextView) list.get(questionNO + 1).findViewById(R.id.twoCodeInfo);
                if (tv_code != null) {
                    tv_code.setText("");
                }
                removeAnswerGoLeft();
                break;
//            音频
            case 17:
                Log.e("previous的","case 17音频进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));

                ImageView audioPlay = (ImageView) list.get(questionNO + 1).findViewById(R.id.audioPlay);
                if (audioPlay != null) {
                    audioPlay.setVisibility(View.GONE);
                }
                removeAnswerGoLeft();
                break;
//            传视频
            case 18:
                Log.e("previous的","case 18传视频进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                ImageView mediaPlay = (ImageView) list.get(questionNO + 1).findViewById(R.id.mediaPlay);
                if (mediaPlay != null) {
                    mediaPlay.setVisibility(View.GONE);
                }
                removeAnswerGoLeft();
                break;
            case 19:
                Log.e("previous的","case 19文字说明题进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                removeAnswerGoLeft();
                break;
            case 20:
                Log.e("previous的","case 20品类题进来了");
                Log.e("此时的questionNO为:----------------------------",""+String.valueOf(questionNO));
                // Returns the category list to its initial unselected state (-1) and drops the
                // collected selections before the saved answers are removed.
                select_item=-1;
                 set3.clear();
                removeAnswerGoLeft();
                removeAnswerGoLeftPinlei();
             break;
            case 21:
                removeAnswerGoLeft();
                break;
            // Tags not listed here leave the widgets and saved answers unchanged.
            default:
                break;
        }
    }

    // True when an answer has already been saved for the current question.
    private boolean isBuilt() {
        // Equivalent to size > questionNO: an answer exists at index questionNO only when the
        // saved list is longer than the current question number, e.g. size 3 with questionNO 2
        // gives true, size 2 gives false.
        return allSaveQuestionAnswer.getAnswers().size() >= questionNO
                && allSaveQuestionAnswer.getAnswers().size() != questionNO;
    }
}
