/*
 * Shows a list of exactly ten rows inflated from the tencent_listview layout, with a back button
 * that closes the screen. The adapter finds each row's image, name and select views but puts no
 * data into them, so every row shows only what the layout itself holds. Each screen is registered
 * with CrashApplication, and analytics sessions are opened in onResume and closed in onPause.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.umeng.analytics.MobclickAgent;

public class RecTencentActivity extends Activity{
	private Button rec_tencent_confirm;
	private Button rec_tencent_back;
	private ListView tencent_listview;
	private Context mContext ;
	class ViewHolder{
		ImageView friend_img ;
		TextView friend_name ;
		ImageView select_img ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_tencent) ;
		mContext = this ;
		rec_tencent_confirm = (Button) findViewById(R.id.rec_tencent_confirm) ;
		rec_tencent_back = (Button) findViewById(R.id.rec_tencent_back) ;
		tencent_listview = (ListView) findViewById(R.id.tencent_list) ;
		tencent_listview.setAdapter(new MyAdapter(mContext));
		rec_tencent_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
			}
		});
		rec_tencent_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		CrashApplication.getInstance().addActivity(this) ;
	}
	class MyAdapter extends BaseAdapter{
		Context myContext ;
		MyAdapter(Context context){
			this.myContext = context ;
		}
		@Override
		public int getCount() {
			// The row count is fixed at 10 and doesn't depend on any data.
			return 10;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			// A new row is inflated only when the list has none to recycle; recycled rows get
			// their holder back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder() ;
				convertView = LayoutInflater.from(myContext).inflate(R.layout.tencent_listview, null);
				viewHolder.friend_img = (ImageView) convertView.findViewById(R.id.friend_img) ;
				viewHolder.friend_name = (TextView) convertView.findViewById(R.id.friend_name) ;
				viewHolder.select_img = (ImageView) convertView.findViewById(R.id.select_img) ;
				convertView.setTag(viewHolder) ;
			}else{
				viewHolder = (ViewHolder)convertView.getTag() ;
			}
			return convertView;
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext) ;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext) ;
	}
}
