/*
 * Lets the user tick Weibo friends and sends their screen names back to the calling screen. On
 * start it reads the token, expiry and uid saved under "login" and asks for up to 200 followed
 * users; the reply comes back as message 0. A search typed on the keyboard asks for matching users
 * and posts the reply as message 1. Both handler cases replace aJsonArray, rebuild map with one
 * false entry per row and set a new MyAdapter. Row checkboxes write ticks into map by position,
 * and confirm reads map and aJsonArray side by side to build the "als" result list.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.module.BaseActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;
import com.sina.weibo.sdk.openapi.legacy.SearchAPI;
import com.sina.weibo.sdk.openapi.legacy.WeiboAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecSinaweiboActivity extends BaseActivity{
	/** 用户当前的socialSNS的AccessToken */
	private Oauth2AccessToken accessToken;
	private Button rec_sina_back;
	private Button rec_sina_confirm;
	private Context mContext ;
	public ListView sina_listview;
	private EditText edt_search;
	private FinalBitmap mFinalBitmap;
	/**
	 * Rows now on screen; each element carries screen_name and profile_image_url, which are the
	 * only fields the adapter and confirm read.
	 */
	private JSONArray aJsonArray = new JSONArray();
	/**
	 * Tick state by row index, kept the same length as aJsonArray so map.get(i) finds an entry for
	 * every row.
	 */
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
	private MyHandler mHandler;
	class ViewHolder{
		ImageView friend_img;
		TextView friend_name;
		CheckBox checkbox ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rec_sina);
		mContext = this ;
		mHandler = new MyHandler(this)   
		{            
			@Override       
			public void handleMessage(Message msg) {                 
				Activity activity = this.activity.get();                
				switch (msg.what) {
				// The friends reply is an object whose "users" array already has screen_name and
				// profile_image_url, so it is shown as it is.
				case 0:
					try {
						String str = msg.obj.toString();
						JSONObject obj = new JSONObject(str);
						// If parsing fails, aJsonArray keeps its earlier value, which is empty on
						// the first load.
						aJsonArray = obj.getJSONArray("users");
					}catch (JSONException e) {
						e.printStackTrace();
					}
					// Rebuilt after each load so ticks from an older list don't carry over; for 3
					// rows the keys are 0, 1 and 2, all false, and getView needs each of them
					// because it unboxes map.get(position).
					map = new HashMap<Integer, Boolean>();
					for (int i = 0; i < aJsonArray.length(); i++) {
						map.put(i, false);
					}
					sina_listview.setAdapter(new MyAdapter(mContext, aJsonArray, mFinalBitmap));
					break;
				// The search reply is a top-level array whose entries use nickname, so each is
				// copied into a new object with screen_name and an empty image URL, letting the
				// same adapter and confirm code read both shapes.
				case 1:
					try {
						// Reset before parsing, so if a later entry fails to parse, the rows
						// converted so far are still shown.
						aJsonArray = new JSONArray();
						JSONArray tem = new JSONArray(msg.obj.toString());
						for (int i = 0; i < tem.length(); i++) {
							JSONObject tempJson =new JSONObject();
							tempJson.put("screen_name", ((JSONObject)tem.get(i)).getString("nickname"));
							tempJson.put("profile_image_url", "");
							aJsonArray.put(tempJson);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					map = new HashMap<Integer, Boolean>();
					for (int i = 0; i < aJsonArray.length(); i++) {
						map.put(i, false);
					}
					sina_listview.setAdapter(new MyAdapter(mContext, aJsonArray, mFinalBitmap));
					break;
				default:
					break;
				}          
				super.handleMessage(msg);        
			}
		};
		rec_sina_back = (Button) findViewById(R.id.rec_sina_back) ;
		rec_sina_confirm = (Button) findViewById(R.id.rec_sina_confirm) ;
		sina_listview = (ListView) findViewById(R.id.sina_list);
		edt_search = (EditText) findViewById(R.id.edt_search);
		initFinalBitmap(SysCons.FB_CACHE);
		edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search key starts a query; returning false leaves the key to its
				// default handling. The token is read again from preferences on each search.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					SharedPreferences share = getSharedPreferences("login", Context.MODE_PRIVATE);
					String token_Long = share.getString("token", "");
					String token_date = share.getString("expires_in", "");
					accessToken = new Oauth2AccessToken(token_Long, token_date);
					SearchAPI sa = new SearchAPI(accessToken);
					sa.atUsers(edt_search.getText().toString(), 2000, WeiboAPI.FRIEND_TYPE.ATTENTIONS,
							WeiboAPI.RANGE.ATTENTIONS, new RequestListener() {
								@Override
								public void onComplete(String response) {
									Message msg = new Message();
									msg.what = 1 ;
									msg.obj = response ;
									mHandler.sendMessage(msg) ;
								}
								@Override
								public void onComplete4binary(ByteArrayOutputStream responseOS) {
								}
								@Override
								public void onIOException(IOException e) {
								}
								@Override
								public void onError(WeiboException e) {
								}
							});
				}
				return false;
			}
		});
		rec_sina_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> als = new ArrayList<String>() ;
				// Keys run from 0 to size - 1, so index i lines up with row i in aJsonArray; map
				// is empty until the first response arrives, so confirming before then returns
				// no names.
				for (int i = 0; i < map.size(); i++) {
					// Unboxes the Boolean, which works because every key from 0 to size - 1 was
					// put when the list loaded.
					if (map.get(i)) {
						try {
							als.add(((JSONObject) aJsonArray.opt(i)).getString("screen_name"));
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				Intent in = new Intent() ;
				// The caller reads the chosen names under the key "als".
				in.putStringArrayListExtra("als", als) ;
				setResult(RESULT_OK, in) ;
				finish() ;
			}
		});
		rec_sina_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish() ;
			}
		});
		// 获取 token
		SharedPreferences share = getSharedPreferences("login", Context.MODE_PRIVATE);
		String token_Long = share.getString("token", "");
		String token_date = share.getString("expires_in", "");
		accessToken = new Oauth2AccessToken(token_Long, token_date);
		// 获取关注列表
		String uid_weibo = share.getString("uid_weibo", "");
		FriendshipsAPI fa = new FriendshipsAPI(accessToken);
		// Fetches up to 200 users followed by the saved uid; the list appears only once onComplete
		// posts message 0.
		fa.friends(Long.parseLong(uid_weibo), 200, 0, true, new RequestListener() {
			@Override
			public void onComplete(String response) {
				Message msg = new Message();
				msg.what = 0 ;
				msg.obj = response ;
				mHandler.sendMessage(msg) ;
			}
			@Override
			public void onComplete4binary(ByteArrayOutputStream responseOS) {
			}
			@Override
			public void onIOException(IOException e) {
			}
			@Override
			public void onError(WeiboException e) {
			}
		}) ;
		CrashApplication.getInstance().addActivity(this) ;
	}
	/**
	 * Builds the image cache path from the external storage root when it is mounted, with fbcache
	 * appended, or from fbcache alone otherwise, and creates the folders if missing. The loader
	 * then uses 20% of memory and 5 threads, shows the same drawable while loading and on failure,
	 * and scales images to at most 320 wide and 800 high.
	 */
	private void initFinalBitmap(String fbcache) {
		String rootPath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			rootPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
		}
		rootPath += fbcache;
		File root = new File(rootPath);
		if (!root.exists()) {
			root.mkdirs();
		}
		// 配置路径
		mFinalBitmap = FinalBitmap.create(this);
		mFinalBitmap.configDiskCachePath(rootPath);
		mFinalBitmap.configMemoryCachePercent(0.2f); // 设置图片内存大小
		mFinalBitmap.configBitmapLoadThreadSize(5); // 设置线程数
		mFinalBitmap.configLoadingImage(R.drawable.bg_frig);
		mFinalBitmap.configLoadfailImage(R.drawable.bg_frig);
		mFinalBitmap.configBitmapMaxHeight(800);// 缩放大小
		mFinalBitmap.configBitmapMaxWidth(320);// 缩放大小
	}

	/**
	 * Keeps its own reference to the array it was given; each new reply gets a fresh adapter
	 * rather than a change notice to this one.
	 */
	class MyAdapter extends BaseAdapter{
		JSONArray aJsonArray ;
		Context myContext ;
		FinalBitmap mFinalBitmap ;
		MyAdapter(Context context, JSONArray aJsonArray, FinalBitmap mFinalBitmap){
			this.myContext = context ;
			this.aJsonArray = aJsonArray ;
			this.mFinalBitmap = mFinalBitmap ;
		}
		@Override
		public int getCount() {
			return aJsonArray.length();
		}
		@Override
		public Object getItem(int position) {
			// Rows are read straight from aJsonArray by position, so no item object is needed.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			if (convertView == null) {
				viewHolder = new ViewHolder() ;
				convertView = LayoutInflater.from(myContext).inflate(R.layout.sina_listview, null);
				viewHolder.friend_img = (ImageView) convertView.findViewById(R.id.friend_img) ;
				viewHolder.friend_name = (TextView) convertView.findViewById(R.id.friend_name) ;
				viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox) ;
				convertView.setTag(viewHolder) ;
			}else{
				viewHolder = (ViewHolder)convertView.getTag() ;
			}
			JSONObject jsonObject2 = (JSONObject) aJsonArray.opt(position) ;
			try {
				viewHolder.friend_name.setText(jsonObject2.getString("screen_name"));
				// Search rows carry an empty URL, so for them the loader is given an empty
				// address.
				mFinalBitmap.display(viewHolder.friend_img, jsonObject2.getString("profile_image_url"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The listener is replaced before each reuse so a recycled row writes to its current
			// position, and the tick is then set from map for that position.
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					map.put(position, isChecked);
					
				}
			});
			viewHolder.checkbox.setChecked(map.get(position));
			return convertView;
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session for this screen; onPause closes it, so the two calls must
		// stay paired.
		MobclickAgent.onResume(mContext) ;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext) ;
	}
}
