/*
 * Shows four lines of text about referral rewards, each built from an HTML string so the parts in
 * font tags are drawn in colour. The TextView fields are filled from their ids by FinalActivity's
 * view injection, which is why onCreate sets them only after setContentView.
 */
package com.selvalia.taskmobile.module.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RecommandCodeIncomeActivity extends FinalActivity {
	@ViewInject(id = R.id.tv_desc1)
	private TextView tv_desc1;
	@ViewInject(id = R.id.tv_desc2)
	private TextView tv_desc2;
	@ViewInject(id = R.id.tv_desc3)
	private TextView tv_desc3;
	@ViewInject(id = R.id.tv_desc4)
	private TextView tv_desc4;
	private String desc1 = "拍拍赚平台推荐奖励规则：推荐会员成功注册没有奖励，但推荐的会员执行拍拍赚平台的任务并获得奖励，推荐人将获得该项目奖励的<font color='#ff9ad6ff'>10%做为提成</font>。";
	private String desc2 = "对会员的好处：<font color='#ff9ad6ff'>一次投入，永久受益";
	/**
	 * The sum works out as 20 * 30 * 15 = 9000, and 10% of that is 900, which matches the figure
	 * shown.
	 */
	private String desc3 = "您<font color='#ff9ad6ff'>一个月</font>获得提成是：20 * 30 * 15 * 10% = <font color='#ff9ad6ff'>900元</font>";
	/**
	 * 900 a month times 12 gives 10800.
	 */
	private String desc4 = "您<font color='#ff9ad6ff'>一年</font>获得提成是：20 * 30 * 15 * 10% * 12 = <font color='#ff9ad6ff'>10800元</font>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommandcodeincome);
		// Html.fromHtml turns the font tags into coloured spans rather than showing them as plain
		// text.
		tv_desc1.setText(Html.fromHtml(desc1));
		tv_desc2.setText(Html.fromHtml(desc2));
		tv_desc3.setText(Html.fromHtml(desc3));
		tv_desc4.setText(Html.fromHtml(desc4));
		CrashApplication.getInstance().addActivity(this);
	}

	public void back(View v) {
		finish();
	}
}
