/*
 * Collects a task's name, reward, address and sub-task number from several sources, in order:
 * direct extras, then the serialized SelectTask, then for "danli" tasks the last cached
 * TaskTempSaveSub row, then a GOT_SUBTASK_NODISTANCE request if name or reward is still null. Each
 * later source only fills fields that are still null, except that the cached row may replace
 * subTaskId. Whether subTaskId ends up null decides both the layout set in onCreate and what the
 * answer button does in onClick.
 */
package com.selvalia.taskmobile.module.task;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.SelectTask;
import com.selvalia.taskmobile.entity.SelectTaskRetData;
import com.selvalia.taskmobile.entity.TaskInfo;
import com.selvalia.taskmobile.entity.TaskTempSaveSub;
import com.selvalia.taskmobile.entity.UserInfo;

import net.tsz.afinal.FinalDb;

/**
 * 任务说明：显示传入的任务信息，由此开始答题、预览问卷、申请延时或放弃任务。
 * 没有子任务号时（有地址的任务），先到子任务列表选择地点。
 */
public class TaskDescripeActivity extends Activity implements View.OnClickListener {
	private String taskId;
	/**
	 * Null means no place has been chosen yet; onCreate and onClick both branch on it.
	 */
	private String subTaskId;
	private String taskName;
	private String address;
	private String reward;
	/**
	 * Kept as text from the extras and parsed to a number only when the answer button is pressed.
	 */
	private String executeNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_descripe);
		Intent in = getIntent();
		SelectTask task = (SelectTask) in.getSerializableExtra("id_QuesPinLei");
		taskId = in.getStringExtra("taskId");
		// Two spellings of the key are accepted, and subtaskId wins when both are present.
		subTaskId = in.getStringExtra("subtaskId") != null ? in.getStringExtra("subtaskId") : in.getStringExtra("subTaskId");
		taskName = in.getStringExtra("taskName");
		address = in.getStringExtra("address");
		// Falls back to sub_reward when reward is absent.
		reward = in.getStringExtra("reward") != null ? in.getStringExtra("reward") : in.getStringExtra("sub_reward");
		executeNum = in.getStringExtra("executeNum");
		// The serialized task only fills gaps; values passed as separate extras take precedence.
		if (task != null) {
			if (taskName == null) taskName = task.getTaskName();
			if (reward == null) reward = task.getReward();
		}
		// 单例任务：列表刚把该任务的子任务数据缓存下来，取其中的名称、奖励和真正的子任务号
		if ("danli".equals(in.getStringExtra("danli"))) {
			// Rows are matched on taskId with single quotes doubled, so an id like o'k becomes
			// 'o''k' in the where clause; the last row found is used.
			List<TaskTempSaveSub> subs = FinalDb.create(this, "afinal.db", true, Tools.getCurrentVersion(this), null)
					.findAllByWhere(TaskTempSaveSub.class, "taskId='" + taskId.replace("'", "''") + "'");
			if (subs != null && subs.size() > 0) {
				List<SelectTask> cached = subTasks(subs.get(subs.size() - 1).getTaskData());
				if (cached.size() > 0) {
					SelectTask sub = cached.get(0);
					// The cached sub-task number overrides the passed one, while name, reward and
					// address only fill what is still null.
					if (sub.getSubTaskId() != null) subTaskId = sub.getSubTaskId();
					if (taskName == null) taskName = sub.getTaskName();
					if (reward == null) reward = sub.getReward();
					if (address == null) address = sub.getRealAddress();
				}
			}
		}
		// Called before the request so whatever is already known appears at once; the callback
		// calls it again.
		showNameAndReward();
		// 地图打开时不带名称和奖励：与列表一样取该任务的子任务，用子任务号对应的那条
		if ((taskName == null || reward == null) && taskId != null && subTaskId != null) {
			RequestParams params = new RequestParams();
			params.put("uId", UserInfo.getUniqueInstance().getuId());
			params.put("taskId", taskId);
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(SysCons.TIME_OUT);
			// loopj runs onSuccess on the thread that created the handler, here the main thread,
			// so the fields and views can be changed directly; on failure nothing changes.
			client.get(SysCons.GOT_SUBTASK_NODISTANCE, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					for (SelectTask sub : subTasks(content)) {
						// Every entry with this sub-task number is applied, but because fields are
						// set only while null, the first match decides them.
						if (subTaskId.equals(sub.getSubTaskId())) {
							if (taskName == null) taskName = sub.getTaskName();
							if (reward == null) reward = sub.getReward();
							showNameAndReward();
						}
					}
				}
			});
		}
		// The info block is built once here and is not rebuilt when the request returns.
		StringBuilder sb = new StringBuilder();
		line(sb, R.string.taskdescripe_address, address);
		if (executeNum != null && subTaskId != null) {
			// Added only when both executeNum and subTaskId exist; it shows executeNum with the
			// value Tools.fileNO gives for subTaskId.
			line(sb, R.string.taskdescripe_execute, getString(R.string.taskdescripe_execute_value, executeNum, Tools.fileNO(subTaskId)));
		}
		line(sb, R.string.taskdescripe_cycle, in.getStringExtra("cycle"));
		line(sb, R.string.taskdescripe_count, in.getStringExtra("count"));
		line(sb, R.string.taskdescripe_bcredit, in.getStringExtra("bcredit"));
		line(sb, R.string.taskdescripe_bphone, in.getStringExtra("bphone"));
		((TextView) findViewById(R.id.td_info)).setText(sb.toString());

		Button answer = (Button) findViewById(R.id.td_answer);
		answer.setOnClickListener(this);
		findViewById(R.id.td_preview).setOnClickListener(this);
		findViewById(R.id.td_apply).setOnClickListener(this);
		findViewById(R.id.td_quit).setOnClickListener(this);
		// With no sub-task the answer button leads to choosing a place and td_more is hidden;
		// preview is hidden only when a sub-task exists and isPrewiew is "0".
		if (subTaskId == null) {
			answer.setText(R.string.taskdescripe_choose_place);
			findViewById(R.id.td_more).setVisibility(View.GONE);
		} else if ("0".equals(in.getStringExtra("isPrewiew"))) {
			findViewById(R.id.td_preview).setVisibility(View.GONE);
		}
		CrashApplication.getInstance().addActivity(this);
	}

	/** The sub-tasks of a GOT_SUBTASK_NODISTANCE reply, none when it holds none. */
	private static List<SelectTask> subTasks(String reply) {
		// Gson gives null for an empty reply, which becomes an empty list here; malformed JSON
		// throws instead.
		SelectTaskRetData data = new Gson().fromJson(reply, SelectTaskRetData.class);
		return data == null || data.getRetData() == null || data.getRetData().getTask() == null
				? new ArrayList<SelectTask>() : data.getRetData().getTask();
	}

	/**
	 * Shows the name cut at its first underscore and the formatted reward, or empty text for
	 * whichever is null.
	 */
	private void showNameAndReward() {
		((TextView) findViewById(R.id.td_name)).setText(taskName == null ? "" : taskName.split("_")[0]);
		((TextView) findViewById(R.id.td_reward)).setText(reward == null ? "" : getString(R.string.taskdescripe_reward, reward));
	}

	private void line(StringBuilder sb, int label, String value) {
		// Skips null, empty and the literal text "null", so an extra that holds "null" adds no
		// line.
		if (value != null && !"".equals(value) && !"null".equals(value)) {
			sb.append(getString(label)).append(value).append('\n');
		}
	}

	@Override
	public void onClick(View v) {
		Intent in = getIntent();
		switch (v.getId()) {
		case R.id.td_answer:
			// Without a sub-task the button opens the place list instead of the questions.
			if (subTaskId == null) {
				Intent it = new Intent(this, SubTaskActivity.class);
				it.putExtra("taskId", taskId);
				it.putExtra("taskName", taskName);
				it.putExtra("addressStatus", in.getStringExtra("addressStatus"));
				startActivity(it);
			} else if (executeNum != null && Integer.valueOf(executeNum) <= Tools.fileNO(subTaskId)) {
				// 与任务列表相同：可执行次数已用完
				new AlertDialog.Builder(this).setTitle(getString(R.string.alertTitle)).setMessage(getString(R.string.activity106))
						.setPositiveButton(getString(R.string.confirm), null).show();
			} else {
				Intent it = new Intent(this, QuestionActivity.class);
				// Title falls back to the address and then to empty, and title_son falls back to
				// the title, so neither extra is null.
				String title = taskName != null ? taskName : (address != null ? address : "");
				it.putExtra("title", title);
				it.putExtra("title_son", address != null ? address : title);
				it.putExtra("taskId", taskId);
				it.putExtra("subTaskId", subTaskId);
				it.putExtra("reward", reward);
				it.putExtra("addressStatus", in.getStringExtra("addressStatus"));
				it.putExtra("upStatus", "1");
				it.putExtra("needRefresh", true);
				it.putExtra("range", in.getStringExtra("range"));
				it.putExtra("workRange", in.getStringExtra("workRange"));
				it.putExtra("executeNum", executeNum);
				it.putExtra("owner_id", in.getStringExtra("owner_id"));
				it.putExtra("isMark", in.getStringExtra("isMark"));
				it.putExtra("count", in.getStringExtra("count"));
				it.putExtra("cycle", in.getStringExtra("cycle"));
				it.putExtra("bphone", in.getStringExtra("bphone"));
				it.putExtra("bcredit", in.getStringExtra("bcredit"));
				it.putExtra("rangeV2", in.getStringExtra("rangeV2"));
				startActivity(it);
				// 答题页提交后自己打开分享页和任务页
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.td_preview:
			Intent pre = new Intent(this, QuestionPreviewActivity.class);
			pre.putExtra("taskId", taskId);
			pre.putExtra("subTaskId", subTaskId);
			pre.putExtra("taskName", taskName);
			startActivity(pre);
			break;
		case R.id.td_apply:
			Intent apply = new Intent(this, SubmitApplyActivity.class);
			apply.putExtra("task_descripe_name", taskName);
			apply.putExtra("taskId", taskId);
			apply.putExtra("subTaskId", subTaskId);
			apply.putExtra("reason1", getString(R.string.taskdescripe_apply_reason));
			startActivity(apply);
			break;
		case R.id.td_quit:
			// The sub-task number is stored in the shared TaskInfo instance before the quit screen
			// starts; no extra is passed.
			TaskInfo.getUniqueInstance().setTaskId(subTaskId);
			startActivity(new Intent(this, QuitTaskActivity.class));
			break;
		}
	}

	public void back(View v) {
		// Sets the same RESULT_OK as the answer path, so the caller cannot tell the two apart.
		setResult(RESULT_OK);
		finish();
	}
}
