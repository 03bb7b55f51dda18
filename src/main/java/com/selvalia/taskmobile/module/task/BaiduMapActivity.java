/*
 * Shows a Baidu map centred on the device's location, asks the server for nearby tasks, and draws
 * one marker for each task that has a range. Tapping a marker opens an info window, and tapping
 * that window can open the task's detail screen. MyLocationListenner receives each fix, stores the
 * coordinates in UserInfo and shared preferences, centres the map on the first fix, and starts the
 * task request through getMapModleDataBaidu until locationFlag is set. A successful response fills
 * mapTask and calls settleMapDataBaidu, whose marker titles index back into mapTask's pruned task
 * list. isHasDone blocks drawing after the screen is left, and isHasSetMap blocks drawing a second
 * time.
 */
package com.selvalia.taskmobile.module.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.SysCons;
import com.selvalia.taskmobile.common.util.Tools;
import com.selvalia.taskmobile.entity.MapTask;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tandong.sa.activity.SmartActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The LocationListener and GestureDetector.OnGestureListener methods are all empty here. Positions
 * come from the Baidu LocationClient, and addresses come from the GeoCoder callback.
 */
public class BaiduMapActivity extends SmartActivity implements LocationListener, OnGetGeoCoderResultListener, GestureDetector.OnGestureListener {
    public Context context;
    Button baidumap_back;
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    public MyLocationConfigeration.LocationMode mCurrentMode;
    public ProgressDialog mapDialog;
    private UserInfo userInfo;
    /**
     * Holds the last parsed server response. settleMapDataBaidu removes rangeless tasks from its
     * task list, and marker click handlers read this field later, so it must not be replaced while
     * markers built from it are on the map.
     */
    private MapTask mapTask;
    private MessageBean messageBean;
    GeoCoder mSearch = null;
    /**
     * Filled only by a successful reverse geocode in onGetReverseGeoCodeResult.
     */
    private String myRealAddress = "";
    /**
     * Stays false until the first task request succeeds or fails. While it is false, every
     * incoming fix starts another request.
     */
    private boolean locationFlag = false;
    private boolean isHasGetGPS = false;
    /**
     * Set by the back button, onPause and onDestroy, so a response that arrives late does not add
     * markers to a screen being left.
     */
    private boolean isHasDone = false;
    /**
     * Set as soon as one marker is built, so a later successful response does not draw the markers
     * again.
     */
    private boolean isHasSetMap = false;
    private String localDesc;
    /**
     * Coordinates as one "lat lon" string, for example "39.9 116.4", the same form that
     * exchangeRangeToGeoPointBaidu and getReverseGeoCodeOption split on a space.
     */
    String myRange;

    // 定位相关
    LocationClient mLocClient;
    /**
     * Cleared on the first accepted fix, so the map animates to the user's position once and later
     * fixes leave the camera where the user moved it.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * 侦听器
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * 信息窗口
     */
    private InfoWindow mInfoWindow;

    /**
     * icon
     */
    Map<String, Integer> mapMarker = new HashMap<String, Integer>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidumap);
        context = this;
        // This dialog is shown while the task request runs and is dismissed by either HTTP
        // callback or by settleMapDataBaidu.
        mapDialog = Tools.getProgressDialog(context, getString(R.string.activity165));
        userInfo = UserInfo.getUniqueInstance();

        // NORMAL is stored here but is not applied to the map in this class.
        mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;
        mMapView = (MapView) findViewById(R.id.baidumapView);
        baidumap_back = (Button) findViewById(R.id.baidumap_back);
        // 获取百度地图对象
        mBaiduMap = mMapView.getMap();
        // 设置地图初始缩放级别
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        // 开启定位图层
        if (mBaiduMap != null) {
            // The zoom, gesture settings and marker icon table are applied only when getMap
            // returned a map. Without that table, settleMapDataBaidu has no icon to look up.
            mBaiduMap.setMapStatus(msu);
            mBaiduMap.setMyLocationEnabled(true);
            mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
            mBaiduMap.getUiSettings().setCompassEnabled(true);
            // Fills mapMarker with keys "0" to "19", which match the range nowMarker cycles
            // through in settleMapDataBaidu.
            initMapMarker();
        }
        // 定位初始化
        LocationClientOption option = new LocationClientOption();
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(myListener);
        // bd09ll makes the fixes Baidu latitude and longitude, which match the map's coordinates
        // and are sent to the server unchanged.
        option.setCoorType("bd09ll");// 设置定位结果类型
        // Requests a fix about every 1000 ms, and each fix is delivered to
        // MyLocationListenner.onReceiveLocation.
        option.setScanSpan(1000);
        // Requesting all address parts is what makes BDLocation.getAddrStr return the text saved
        // as localDesc.
        option.setAddrType("all");
        mLocClient.setLocOption(option);
        // From here on, fixes arrive asynchronously, so the task request can start before
        // onCreate's remaining lines have run.
        mLocClient.start();

        // A range saved on an earlier run, in "lat lon" form. When present, it is reverse-geocoded
        // right away so the stored address is refreshed before any new fix arrives.
        SharedPreferences sp = getSharedPreferences("MY_RANGE", Context.MODE_PRIVATE);
        String myrange = sp.getString("range", "");
        if (myrange != null && !"".equals(myrange)) {
            myRange = myrange;
            isHasGetGPS = true;
            getReverseGeoCodeOption(myrange);
        }

        baidumap_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before finish so that an HTTP response still in flight skips
                // settleMapDataBaidu.
                isHasDone = true;
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        // The location client is stopped on pause. onResume does not start it again, so no new
        // fixes arrive after the first pause.
        mMapView.onPause();
        isHasDone = true;
        // 退出时销毁定位
        mLocClient.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops location and disables the location layer before the map view is destroyed. Setting
        // mMapView to null makes onReceiveLocation drop any fix that still arrives.
        isHasDone = true;
        // 退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        myListener = null;
        super.onDestroy();
    }

    // 地址反向解析
    private void getReverseGeoCodeOption(String myrange) {
        // A new GeoCoder is created for each call, with this activity as its listener, so the
        // result reaches onGetReverseGeoCodeResult.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        // The two space-separated parts are parsed as float and widened to double, so, for
        // example, "39.9 116.4" gives a centre of about 39.9, 116.4. Input with fewer than two
        // parts throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        LatLng ptCenter = new LatLng(Float.valueOf(myrange.split(" ")[0]), Float.valueOf(myrange.split(" ")[1]));
        System.out.println("my lat" + myrange.split(" ")[0] + "--my lon" + myrange.split(" ")[1]);
        // Asynchronous: this method returns before any address is known.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
    }

    /**
     * The Android LocationListener callbacks do nothing. Fixes come only from the Baidu
     * LocationClient.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Each gesture callback returns false, so none of them consumes an event.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Empty, because only reverse geocoding is requested in this class.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result or any error code returns early, leaving myRealAddress and the stored
        // address unchanged.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        myRealAddress = reverseGeoCodeResult.getAddress();
        System.out.println("address from Geo=" + myRealAddress);
        // The stored address is deleted first and then rewritten with the geocoded one.
        // onReceiveLocation can overwrite it again with the network address.
        Tools.delSharedPreferencesGPSAddress(BaiduMapActivity.this);
        Tools.saveSharedPreferencesGPSAddress(BaiduMapActivity.this, reverseGeoCodeResult.getAddress());
    }

    /**
     * 对距离截取
     *
     * @param distance 距离
     * @return 保留一位小数的距离
     */
    public String kmNO(double distance) {
        // The pattern keeps exactly one decimal and at least one integer digit, for example 850
        // gives "850.0" and 1.2345 gives "1.2", using DecimalFormat's default HALF_EVEN rounding.
        DecimalFormat df = new DecimalFormat("######0.0"); // 这里控制小数点位数
        return df.format(distance );
    }


    /**
     * 接收位置信息
     *
     * @param range 位置
     * @return LatLng 位置
     */
    // 百度地图
    private LatLng exchangeRangeToGeoPointBaidu(String range) {
        // Splits "lat lon" on a single space, so "39.9 116.4" gives LatLng(39.9, 116.4). Fewer
        // than two parts throws ArrayIndexOutOfBoundsException.
        String point[] = range.split(" ");
        LatLng latLng = new LatLng(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
        return latLng;
    }

    // 百度地图
    private void getMapModleDataBaidu(String url, String uId, final BDLocation location) {
        // Because onReceiveLocation calls this method for each fix until locationFlag flips, the
        // dialog can be shown several times before any response arrives.
        mapDialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(SysCons.TIME_OUT);
        RequestParams params = new RequestParams();
        params.put("uId", uId);
        // The current fix is sent as a "lat lon" string, the same format in which the server's
        // task ranges are parsed.
        params.put("range", location.getLatitude() + " " + location.getLongitude());
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                mapTask = new MapTask();
                // The MapTask created on the line above is immediately replaced by the Gson
                // result.
                mapTask = gson.fromJson(s, MapTask.class);
                // Markers are drawn only when the return code equals "100", and only if the screen
                // is still open and nothing was drawn before.
                if (mapTask.getRetStatus().getRetCode().equals("100")) {
                    if (!isHasDone && !isHasSetMap) {
                        settleMapDataBaidu();
                    }
                }
                if (mapDialog.isShowing()) {
                    mapDialog.dismiss();
                }
                // The flag is set whatever the return code was, so one completed response stops
                // further requests from later fixes.
                locationFlag = true;
                super.onSuccess(s);
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                if (mapDialog.isShowing()) {
                    mapDialog.dismiss();
                }
                // Every failure, not only a timeout, shows the timeout message.
                Tools.getToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
                super.onFailure(throwable, s);
                // A failure also ends requesting, so the map stays without markers until the
                // activity is opened again.
                locationFlag = true;
            }
        });
    }

    // 百度地图
    public void settleMapDataBaidu() {

        // Collects tasks with a null or empty range. Their count so far turns the raw loop index
        // into the index each task will have after removeAll.
        List<MyTask> list = new ArrayList<>();

        if (mapTask != null && mapTask.getRetData() != null && mapTask.getRetData().getTask() != null) {
            int pointNum = mapTask.getRetData().getTask().size();
            int nowMarker = 0;
            for (int i = 0; i < pointNum; i++) {
                // Only tasks with a non-empty range get a marker. The others go to list in the
                // else branch.
                if (!(mapTask.getRetData().getTask().get(i).getRange() == null || mapTask.getRetData().getTask().get(i).getRange().equals(""))) {

                    isHasSetMap = true;

                    // The icon comes from nowMarker, not i, so skipped tasks leave no gaps in the
                    // icon sequence.
                    int currentMarker = mapMarker.get("" + nowMarker);
                    System.out.println("baidu map =" + nowMarker);
                    // The title carries the task's index in the task list after rangeless tasks
                    // are removed, not nowMarker.
                    // The click handlers parse it back with Integer.parseInt to find the task, so
                    // the title must stay a plain index.
                    OverlayOptions overlayOption = new MarkerOptions().anchor(0.5f, 0.5f)
                            .position(exchangeRangeToGeoPointBaidu(mapTask.getRetData().getTask().get(i).getRange()))
                            .icon(BitmapDescriptorFactory.fromResource(currentMarker))
                            .title(String.valueOf(i - list.size()))
                            .perspective(true);

                    // Only 20 marker icons exist, so cycle through them.
                    nowMarker++;
                    // Example: the 21st drawn marker finds nowMarker at 20, which is reset to 0
                    // and reuses the first icon.
                    if (nowMarker > 19) {
                        nowMarker = 0;
                    }

                    if ((mBaiduMap != null) && (overlayOption != null)) {
                        mBaiduMap.addOverlay(overlayOption);
                        // The map keeps one marker-click listener, so each pass replaces the
                        // previous one. They behave the same, because each resolves its task from
                        // the clicked marker's title rather than from i.
                        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(final Marker marker) {
                                View view = LayoutInflater.from(BaiduMapActivity.this.context).inflate(R.layout.map_popupview, null);
                                TextView popupview_title = (TextView) view.findViewById(R.id.popupview_title);
                                TextView popupview_title2 = (TextView) view.findViewById(R.id.popupview_title2);
                                TextView popupview_length = (TextView) view.findViewById(R.id.popupview_length);
                                TextView popupview_glod = (TextView) view.findViewById(R.id.popupview_glod);

                                // The task length is parsed as a double. Values under 1000 are
                                // shown as they are, for example 850 gives "850.0". Larger values
                                // are divided by 1000, for example 2500 gives "2.5", each followed
                                // by its string resource.
                                if (Double.parseDouble(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getLength()) < 1000) {
                                    popupview_length.setText(kmNO(Double.parseDouble(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getLength())) + getString(R.string.meters));
                                } else {
                                    popupview_length.setText(kmNO(Double.parseDouble(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getLength()) / 1000) + getString(R.string.meter));

                                }

                                // The task name is split on "_", and parts 0 and 1 fill the two
                                // title views. A name without "_" throws
                                // ArrayIndexOutOfBoundsException on the second line.
                                popupview_title.setText(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getTaskName().split("_")[0]);
                                popupview_title2.setText(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getTaskName().split("_")[1]);
                                popupview_glod.setText(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getReward());

                                LatLng ll = marker.getPosition();
                                // The marker position is converted to screen pixels, moved 47
                                // pixels up, and converted back, so the info window is anchored
                                // above the marker instead of on it.
                                Point p = mBaiduMap.getProjection().toScreenLocation(ll);

                                p.y -= 47;

                                LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

                                InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
                                    @Override
                                    public void onInfoWindowClick() {

                                        // When the applied value is "1", only a toast is shown and
                                        // nothing is opened.
                                        if ("1".equals(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getApplyed())) {
                                            // When rangeV2 is "0" or "3", the server is checked
                                            // first with the user's GPS before the detail screen
                                            // opens. Any other value opens the screen directly.
                                            Tools.getToast(BaiduMapActivity.this.context, BaiduMapActivity.this.getString(R.string.activity141), Toast.LENGTH_SHORT).show();
                                        } else if (mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getRangeV2() != null && ("0".equals(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getRangeV2()) || "3".equals(mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getRangeV2()))) {
                                            // initMapLocManager only shows the dialog or a toast.
                                            // The request below still sends whatever GPS UserInfo
                                            // holds, including null or empty.
                                            if (userInfo.getGPS() == null || userInfo.getGPS().equals("")) {
                                                initMapLocManager();
                                            }
                                            RequestParams params = new RequestParams();
                                            params.put("uId", userInfo.getuId());
                                            params.put("taskId", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getTaskId());
                                            params.put("subTaskId", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getSubTaskId());
                                            params.put("range", userInfo.getGPS());
                                            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                                            // No onFailure override exists here, so a failed check
                                            // shows nothing and opens nothing.
                                            asyncHttpClient.get(SysCons.QUESTIONS_GPS_TASK, params, new AsyncHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(String s) {
                                                    Gson gson = new Gson();
                                                    messageBean = new MessageBean();
                                                    messageBean = gson.fromJson(s, MessageBean.class);
                                                    // Return code "101" shows the server's errMsg. Any
                                                    // other code opens the detail screen.
                                                    if ("101".equals(messageBean.getRetCode())) {
                                                        Toast.makeText(context, messageBean.getErrMsg(), Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        // The marker title is parsed again inside this
                                                        // callback, so mapTask must still hold the pruned
                                                        // list when the response arrives.
                                                        Intent intent = new Intent(context, TaskDescripeActivity.class);
                                                        intent.putExtra("taskId", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getTaskId());
                                                        intent.putExtra("subtaskId", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getSubTaskId());
                                                        intent.putExtra("range", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getRange());
                                                        intent.putExtra("workRange", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getWorkRange());
                                                        intent.putExtra("executeNum", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getExecuteNum());
                                                        // addressStatus is "1" on both paths that open
                                                        // TaskDescripeActivity.
                                                        intent.putExtra("addressStatus", "1");
                                                        intent.putExtra("owner_id", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getOwner_id());
                                                        intent.putExtra("isMark", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getMark());
                                                        intent.putExtra("count", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getCount());
                                                        intent.putExtra("cycle", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getCycle());
                                                        intent.putExtra("bphone", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getBphone());
                                                        intent.putExtra("bcredit", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getBcredit());
                                                        // Request code 1 is used, but no onActivityResult is
                                                        // defined in this class.
                                                        BaiduMapActivity.this.startActivityForResult(intent, 1);
                                                    }

                                                }
                                            });
                                        } else {
                                            // The extras match the checked path above, added in a
                                            // different order.
                                            Intent intent = new Intent(context, TaskDescripeActivity.class);
                                            intent.putExtra("taskId", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getTaskId());
                                            intent.putExtra("subtaskId", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getSubTaskId());
                                            intent.putExtra("range", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getRange());
                                            intent.putExtra("workRange", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getWorkRange());
                                            intent.putExtra("executeNum", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getExecuteNum());
                                            intent.putExtra("owner_id", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getOwner_id());
                                            intent.putExtra("isMark", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getMark());
                                            intent.putExtra("count", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getCount());
                                            intent.putExtra("cycle", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getCycle());
                                            intent.putExtra("bphone", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getBphone());
                                            intent.putExtra("bcredit", mapTask.getRetData().getTask().get(Integer.parseInt(marker.getTitle())).getBcredit());
                                            intent.putExtra("addressStatus", "1");
                                            BaiduMapActivity.this.startActivityForResult(intent, 1);
                                        }
                                    }
                                };
                                mInfoWindow = new InfoWindow(view, llInfo, listener);
                                mBaiduMap.showInfoWindow(mInfoWindow);

                                return true;
                            }
                        });
                    }
                } else {
                    list.add(mapTask.getRetData().getTask().get(i));
                }
            }
            // The title indices only become valid after this removal. For tasks [A, B without
            // range, C], C got title "1", and after removal index 1 is C.
            mapTask.getRetData().getTask().removeAll(list);
            // The dialog is dismissed here as well as in onSuccess, which checks isShowing again
            // before dismissing.
            if (mapDialog.isShowing()) {
                mapDialog.dismiss();
            }

            // 地址反向解析
            mSearch = GeoCoder.newInstance();
            mSearch.setOnGetGeoCodeResultListener(this);

        }
    }

    /**
     * Shows the progress dialog when the GPS provider is enabled, or a toast otherwise. It does
     * not request a location itself.
     */
    private void initMapLocManager() {
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (gpsEnabled) {
            mapDialog.show();
        } else {
            Tools.getToast(context, getString(R.string.activity105), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 百度地图定位法回调监听
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Runs on each Baidu fix, about every second. It updates the location layer, saves the
         * position in three places, centres the map once, and starts the task request while
         * locationFlag is false.
         */
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null || "4.9E-324".equals("" + location.getLatitude()) || "4.9E-324".equals("" + location.getLongitude())) {
                // Besides a destroyed map view, a fix whose latitude or longitude prints as
                // 4.9E-324, the string form of Double.MIN_VALUE, is dropped before any state
                // changes.
                return;
            }
            // 构造定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // 设置定位数据
            if (mBaiduMap != null && locData != null)
                mBaiduMap.setMyLocationData(locData);
            // The address text from the fix. It can be null or empty, in which case the stored GPS
            // address below is left unchanged.
            localDesc = location.getAddrStr();
            System.out.println("address from network=" + localDesc);
            // The UserInfo singleton holds the latest position that the info-window check sends as
            // range.
            userInfo.setGPS(location.getLatitude() + " " + location.getLongitude());
            userInfo.setMyLocationDesc(localDesc);
            // The same position and description are also written to the "login" preferences, and
            // commit writes them synchronously.
            SharedPreferences share = getSharedPreferences("login", 0);
            SharedPreferences.Editor editor = share.edit();
            editor.putString("GPS", location.getLatitude() + " " + location.getLongitude());
            editor.putString("myLocationDesc", localDesc);
            editor.commit();
            // The stored GPS value is deleted and then rewritten, and myRange is refreshed to the
            // same "lat lon" string.
            Tools.delSharedPreferencesGPS(BaiduMapActivity.this);
            myRange = location.getLatitude() + " " + location.getLongitude();
            Tools.saveSharedPreferencesGPS(BaiduMapActivity.this, myRange);
            // Only a non-empty network address replaces the stored address.
            if (localDesc != null && !"".equals(localDesc)) {
                Tools.delSharedPreferencesGPSAddress(BaiduMapActivity.this);
                Tools.saveSharedPreferencesGPSAddress(BaiduMapActivity.this, localDesc);
            }
            // Only the first accepted fix moves the camera.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                if (mBaiduMap != null)
                    mBaiduMap.animateMapStatus(u);
            }
            // 跑网络线程
            if (!locationFlag) {
                // The task request is repeated for each fix until a response or failure sets
                // locationFlag.
                getMapModleDataBaidu(SysCons.GOT_MAP_INFO, userInfo.getuId(), location);
            }
        }

        /**
         * Empty, since no POI data is requested.
         */
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * icon
     */
    public void initMapMarker() {
        // Keys are decimal strings from "0" to "19" because settleMapDataBaidu looks them up with
        // "" + nowMarker. Twenty entries match its wrap-around after 19.
        mapMarker.put("0", R.drawable.marker1);
        mapMarker.put("1", R.drawable.marker2);
        mapMarker.put("2", R.drawable.marker3);
        mapMarker.put("3", R.drawable.marker4);
        mapMarker.put("4", R.drawable.marker5);
        mapMarker.put("5", R.drawable.marker6);
        mapMarker.put("6", R.drawable.marker7);
        mapMarker.put("7", R.drawable.marker8);
        mapMarker.put("8", R.drawable.marker9);

        mapMarker.put("9", R.drawable.marker10);
        mapMarker.put("10", R.drawable.marker11);
        mapMarker.put("11", R.drawable.marker12);
        mapMarker.put("12", R.drawable.marker13);
        mapMarker.put("13", R.drawable.marker14);
        mapMarker.put("14", R.drawable.marker15);
        mapMarker.put("15", R.drawable.marker16);
        mapMarker.put("16", R.drawable.marker17);
        mapMarker.put("17", R.drawable.marker18);
        mapMarker.put("18", R.drawable.marker19);
        mapMarker.put("19", R.drawable.marker20);
    }
}
