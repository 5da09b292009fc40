/*
 * Shows a map of nearby users to a logged-in user who has granted fine location permission, and
 * otherwise shows a login panel or a permission panel in its place. Lifecycle callbacks are
 * forwarded to the MapView. When the map asks for location, a one-shot AMap location client takes
 * a single fix, posts it to the server and then loads nearby users for a region about twice the
 * visible area. Each user's avatar is downloaded, rounded and drawn as a marker, and markerUserMap
 * lets a marker click fetch that user's profile and show it in a popup. Camera moves trigger a new
 * load when the zoom-in total passes 1 or the view leaves the stored bounds.
 */
package com.evtania.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.VisibleRegion;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.listener.HttpBackListener;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tan.R;
import com.evtania.entity.NearbyUserAll;
import com.evtania.entity.NearbyUserInfo;
import com.evtania.ui.base.BSFragment;
import com.evtania.ui.base.BasePopupWindow;
import com.evtania.ui.moment.ChatActivity;
import com.evtania.ui.moment.ImageActivity;
import com.evtania.ui.moment.SpaceContentActivity;
import com.evtania.util.Constants;
import com.evtania.util.Logger;
import com.evtania.util.MethodPUB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.tan8.net.GsonRequest;
import lib.tan8.util.BitmapUtil;
import lib.tan8.util.CommonConstant;
import lib.tan8.util.LibCrossedLogic;
import lib.tan8.util.VolleyUtil;
import lib.tan8.vip.util.GooglePlayPublicKey;

import org.json.JSONException;

public class NeardyFragment extends BSFragment implements AMapLocationListener,
        AMap.InfoWindowAdapter, AMap.OnCameraChangeListener,
        AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener,
        AMap.OnMarkerClickListener, LocationSource {

    /**
     * Panel shown instead of the map while no user is logged in.
     */
    private RelativeLayout loginLayout;
    /**
     * Panel shown instead of the map while fine location permission is not granted.
     */
    private RelativeLayout permissionDeniedLayout;

    private MapView mapView;
    /**
     * Kept from onCreate because the MapView only exists once onCreateView runs, and
     * MapView.onCreate needs this bundle there.
     */
    private Bundle mapSavedState;
    /**
     * Null until initMap runs; onLocationChanged, loadNearbyUsers, onCameraChangeFinish and
     * computeVisibleBounds all dereference it, so they rely on initMap having run first.
     */
    private AMap aMap;
    /**
     * Listener the map hands over in activate; deactivate nulls it, which makes onLocationChanged
     * ignore any fix that arrives later.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    /**
     * Non-null only between activate and deactivate; deactivate destroys it and nulls it so the
     * next activate builds a fresh client.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    //定义地图当前缩放比例
    private float lastZoom;
    //记录zoom变化
    private float zoomDelta;
    //记录经度
    private double longitude;
    //记录纬度
    private double latitude;
    /**
     * Last result of computeVisibleBounds, ordered [maxLat, minLat, maxLng, minLng]; it stays null
     * until the first load, and until then onCameraChangeFinish skips its edge check.
     */
    private double[] visibleBounds;

    private Button followButton;

    private boolean userVisibleHint = false;

    private List<NearbyUserAll.NearbyUserData> nearbyUsers = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();

    /**
     * Links each marker from the current load to its user so onMarkerClick can find the profile
     * URL; it is cleared together with the map at the start of every load.
     */
    private HashMap<Marker, NearbyUserAll.NearbyUserData> markerUserMap = new HashMap<>();

    /**
     * Bumped by each loadNearbyUsers call; avatar callbacks compare it with the value they
     * captured and drop their result if a newer load has cleared the map since.
     */
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so onCreateView can pass it on to mapView.onCreate.
        mapSavedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Returns null because the view is built in the onCreateView override below instead.
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initWidget(View root) {

    }

    @Override
    protected void onWidgetClick(View view) {
        // Only acts while attached, since startActivity is called on the activity.
        if (this.getActivity() != null) {
            if (view.getId() == R.id.hy) {//登录按钮
                Intent intent = new Intent(CommonConstant.INTENT_FILTER_ACTION.LOGIN);
                this.getActivity().startActivity(intent);
            } else if (view.getId() == R.id.hx) {
            }
        }
    }

    /**
     * Set by initMap so onResume creates the map at most once, including when login or permission
     * only arrive after the view was created.
     */
    boolean mapInitialized = false;

    private void initMap() {
        mapInitialized = true;
        // Fetches and configures the map only the first time, so listeners and the location source
        // are registered once.
        if (aMap == null) {
            aMap = this.mapView.getMap();
            configureMap();
        }
    }

    private void configureMap() {

        // Style of the own-location marker: a custom icon, a black 1 px accuracy ring and a
        // translucent blue fill (alpha 100 of 255).
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.L));
        myLocationStyle.strokeColor(Color.BLACK);
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        // Registers this fragment as the map's LocationSource before enabling the location layer,
        // so the map calls activate and deactivate on it.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.getUiSettings().setScaleControlsEnabled(true);//比例尺盘
        aMap.getUiSettings().setCompassEnabled(true);//指南针
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // Camera callbacks drive the reloads in onCameraChangeFinish; the other listeners
        // registered here are mostly empty in this class.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * Picks the panel for the current login and permission state, but it only sets one view to
     * VISIBLE and never hides the others, so it depends on the layout's initial visibility; it is
     * called once from onCreateView.
     */
    public void refreshLocationState() {
        if (!LibCrossedLogic.isLogin()) {
            loginLayout.setVisibility(View.VISIBLE);
        } else {
            // Needs an attached activity for the permission check.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedLayout.setVisibility(View.VISIBLE);
            } else {
                mapView.setVisibility(View.VISIBLE);
                // Safe to call here because mapView.onCreate has already run in onCreateView.
                initMap();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destruction to the MapView so its resources are released with the fragment.
        this.mapView.onDestroy();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // tag is used by the Logger call in onCameraChangeFinish.
        this.tag = NeardyFragment.class.getSimpleName();
        View root = View.inflate(getActivity(), R.layout.T, null);
        mapView = (MapView) root.findViewById(R.id.iq);
        // mapView.onCreate must come before getMap and any other forwarded lifecycle call.
        mapView.onCreate(mapSavedState);
        // Hidden until refreshLocationState or onStart/onResume confirm login and permission.
        mapView.setVisibility(View.GONE);
        loginLayout = (RelativeLayout) root.findViewById(R.id.cZ);
        permissionDeniedLayout = (RelativeLayout) root.findViewById(R.id.cY);
        ((TextView) root.findViewById(R.id.hy)).setOnClickListener(this);
        ((TextView) root.findViewById(R.id.hx)).setOnClickListener(this);
        // May create and configure the map right away if the user is logged in and permission is
        // already granted.
        refreshLocationState();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-checks login and permission on every start, because either can change while the
        // fragment is stopped, for example after the login screen returns; unlike
        // refreshLocationState it sets all three views so exactly one is visible.
        if (!LibCrossedLogic.isLogin()) {
            this.loginLayout.setVisibility(View.VISIBLE);
            this.mapView.setVisibility(View.GONE);
            this.permissionDeniedLayout.setVisibility(View.GONE);
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.permissionDeniedLayout.setVisibility(View.VISIBLE);
                this.loginLayout.setVisibility(View.GONE);
                this.mapView.setVisibility(View.GONE);
            } else {
                permissionDeniedLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same three-way choice as onStart, plus creating the map the first time both checks pass.
        if (!LibCrossedLogic.isLogin()) {//登陆状态变化刷新
            this.loginLayout.setVisibility(View.VISIBLE);
            this.mapView.setVisibility(View.GONE);
            this.permissionDeniedLayout.setVisibility(View.GONE);
        } else {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                this.permissionDeniedLayout.setVisibility(View.VISIBLE);
                this.loginLayout.setVisibility(View.GONE);
                this.mapView.setVisibility(View.GONE);
            } else {
                permissionDeniedLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);

                // Covers a user who logs in or grants permission after onCreateView ran, when
                // refreshLocationState could not initialise the map.
                if (!mapInitialized) {
                    initMap();
                }
                // The MapView is resumed only on the branch where the map is shown, while onPause
                // always pauses it.
                mapView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Always forwarded, whichever panel is currently visible.
        mapView.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle that onCreate later hands back
        // to it.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Kept so onLocationChanged can pass the fix to the map's blue-dot layer.
        locationListener = listener;
        // The client is built once per activation, so a repeated activate call keeps the running
        // client and only swaps the listener.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getActivity().getApplicationContext());
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);//设置定位监听
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置为高精度定位模式
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        locationListener = null;
        // Stops and destroys the client before dropping it; deactivate is safe to call twice
        // because of the null check.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null listener means deactivate already ran, so late fixes are dropped and only the
        // first successful fix leads to a load.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                latitude = amapLocation.getLatitude();//获取纬度
                longitude = amapLocation.getLongitude();//获取经度
                amapLocation.getLocationDetail();

                locationListener.onLocationChanged(amapLocation);//显示地图上的小蓝点

                // Fixed zoom level 12 after the first fix; this camera move can itself raise
                // onCameraChangeFinish.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
                //停止定时刷新位置
                deactivate();
                // Runs after the fields above are set, because both the report and loadNearbyUsers
                // read latitude and longitude.
                reportLocation(longitude, latitude);
                loadNearbyUsers();
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                // Error code 13 is handled as missing permission (see the existing comment): the
                // permission panel is shown and location stops; any other error is only logged and
                // the client keeps running.
                if (amapLocation.getErrorCode() == 13) {//无权限
                    permissionDeniedLayout.setVisibility(View.VISIBLE);
                    loginLayout.setVisibility(View.GONE);
                    mapView.setVisibility(View.GONE);
                    deactivate();
                }
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * Posts the coordinates as form fields; the success and error callbacks do nothing with the
     * result.
     */
    private void reportLocation(final double longt, final double lat) {
        RequestQueue mQueue = VolleyUtil.getQueue(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.setCoordinateUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // "" + a double gives Java's decimal text, e.g. 39.9 becomes "39.9", while
                // magnitudes below 0.001 come out in exponent form such as "1.0E-4".
                params.put("latitude", "" + lat);
                params.put("longitude", "" + longt);
                return params;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * Starts a new generation, clears all markers, builds request parameters from the last fix and
     * the expanded view bounds, and posts them; markers are added later as each avatar arrives.
     * The returned list is filled asynchronously and is still empty when returned; callers in this
     * class ignore it.
     */
    private List<NearbyUserAll.NearbyUserData> loadNearbyUsers() {

        final List<NearbyUserAll.NearbyUserData> users = new ArrayList<>();

        String LoadNearbyUserURL = Constants.nearbyListUrl;

        // Captured in a final local so each avatar callback can tell whether its load is still the
        // current one.
        final int generation = ++loadGeneration;
        // Removes the markers of the previous load before new ones arrive; markerUserMap is
        // cleared too so old markers resolve to nothing.
        aMap.clear();
        markerUserMap.clear();
        final Map<String, HashMap<String, String>> requestMap = new HashMap<>();
        int width, height;
        final LatLng leftBottomGeo, rightTopGeo;

        View parent = mapView;

        height = parent.getHeight();
        width = parent.getWidth();
        Point leftbottom = new Point(-(width / 2), -(height / 2));
        leftBottomGeo = aMap.getProjection().fromScreenLocation(leftbottom);

        Point rightTop = new Point(width * 2 / 3, height * 2 / 3);
        rightTopGeo = aMap.getProjection().fromScreenLocation(rightTop);

        double leftBottomLat = 0;
        double rightTopLat = 0;
        double leftBottomLon = 0;
        double rightTopLon = 0;
        if (leftBottomGeo != null && rightTopGeo != null) {
            leftBottomLat = rightTopGeo.latitude;
            leftBottomLon = leftBottomGeo.latitude;
            rightTopLat = leftBottomGeo.longitude;
            rightTopLon = rightTopGeo.longitude;
        }

        Math.sqrt(height * height + width * width);
        // The screen's top-left corner is turned into a map position to estimate how far the view
        // reaches from the fix.
        LatLng topLeftCorner = aMap.getProjection().fromScreenLocation(new Point(0, 0));
        LatLng lastFix = new LatLng(latitude, longitude);

        // Straight-line distance in metres doubled: if the top-left corner is 5,000 m from the
        // fix, "distance" is sent as 10000.0.
        float distance = AMapUtils.calculateLineDistance(topLeftCorner, lastFix) * 2;


        // Also stores the bounds in visibleBounds, which onCameraChangeFinish later checks the
        // camera against.
        double[] bounds = computeVisibleBounds();
        final Map<String, String> params = new HashMap<>();
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        params.put("distance", "" + distance);
        // Array indices map to names as 0 = maxLat, 1 = minLat, 2 = maxLng, 3 = minLng.
        params.put("minLat", "" + bounds[1]);
        params.put("maxLat", "" + bounds[0]);
        params.put("minLng", "" + bounds[3]);
        params.put("maxLng", "" + bounds[2]);


        // The response body is parsed into NearbyUserAll before onSuccess gets it; onFail does
        // nothing, so a failed request just leaves the cleared map empty.
        VolleyUtil.sendStringRequestByPost(false, getActivity(), LoadNearbyUserURL, params, NearbyUserAll.class, new HttpBackListener() {
            @Override
            public void onSuccess(Object msg) {
                handleResult((NearbyUserAll) msg);
            }

            public void handleResult(NearbyUserAll nearbyUserAll) {
                if (nearbyUserAll != null) {
                    List<NearbyUserAll.NearbyUserData> all_user = nearbyUserAll.getAll_user();
                    // A null or empty user list adds no markers and sends no image requests.
                    if (all_user != null && all_user.size() > 0) {
                        for (int i = 0; i < all_user.size(); i++) {
                            final NearbyUserAll.NearbyUserData user = all_user.get(i);
                            users.add(user);
                            // One avatar request per user; the requests finish in any order, so
                            // markers appear in that order. Width and height 0 leave the image at
                            // full size, RGB_565 drops transparency, and a failed download means
                            // that user gets no marker.
                            VolleyUtil.getQueue(getActivity()).add(new ImageRequest(user.getUserImage(), new Response.Listener<Bitmap>() {
                                @Override
                                public void onResponse(Bitmap response) {
                                    handleBitmap(response);
                                }

                                public void handleBitmap(Bitmap response) {
                                    // Drops the bitmap if a newer load has started or the fragment
                                    // is detached, since getActivity is needed to inflate the
                                    // marker layout.
                                    if (generation != loadGeneration || getActivity() == null) {
                                        return;
                                    }
                                    // The avatar is rounded, placed into the marker layout,
                                    // rendered to a bitmap and scaled to 80 × 90 px for the marker
                                    // icon.
                                    Bitmap roundAvatar = BitmapUtil.toRoundCorner(response);
                                    View view = View.inflate(getActivity(), R.layout.bl, null);
                                    ImageView imgV = (ImageView) view.findViewById(R.id.hW);
                                    imgV.setImageBitmap(roundAvatar);
                                    Bitmap userIcon = BitmapUtil.convertViewToBitmap(view);
                                    Bitmap usericon_scaled = Bitmap.createScaledBitmap(userIcon, 80, 90, true);
                                    addUserMarker(user, usericon_scaled);

                                }
                            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {

                                }
                            }));
                        }
                    }
                }
            }


            @Override
            public void onFail(int status, String msg) {

            }

        }, false);
        // Still empty here; entries are added when the list request succeeds.
        return users;
    }


    @Override
    public void onMapLoaded() {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.getIcons();
        new GooglePlayPublicKey().decodeKey(2);
        // 获取Marker的id
        String id = marker.getId();
        // 获取Marker的显示时间
        long period = marker.getPeriod();
        // 获取Marker的显示位置
        LatLng geoPoint = marker.getPosition();
        // Null for markers not added by addUserMarker in the current load.
        NearbyUserAll.NearbyUserData user = markerUserMap.get(marker);
        if (user != null) {
            String userInfoUrl = user.getUser_infoUrl();
            RequestQueue requestQueue = VolleyUtil.getQueue(getActivity());
            // The profile response is parsed into NearbyUserInfo, and the popup is built on
            // success; errors are ignored, so the click shows nothing.
            GsonRequest<NearbyUserInfo> userInfoReq = new GsonRequest<>(getActivity(), userInfoUrl, NearbyUserInfo.class, new Response.Listener<NearbyUserInfo>() {
                @Override
                public void onResponse(NearbyUserInfo response) {
                    handleInfo(response);
                }

                public void handleInfo(NearbyUserInfo response) {
                    NearbyUserInfo.ResultBean result = response.getResult();

                    // A new view is inflated for every click, so each popup starts from the
                    // layout's default state.
                    View infoWindow = LayoutInflater.from(getActivity()).inflate(R.layout.aM, null);
                    ImageView avatar = (ImageView) infoWindow.findViewById(R.id.bV);
                    ImageView verifyicon = (ImageView) infoWindow.findViewById(R.id.bY);
                    ImageView img1 = (ImageView) infoWindow.findViewById(R.id.bI);
                    ImageView img2 = (ImageView) infoWindow.findViewById(R.id.bJ);
                    ImageView img3 = (ImageView) infoWindow.findViewById(R.id.bK);
                    TextView distance = (TextView) infoWindow.findViewById(R.id.hO);
                    TextView username = (TextView) infoWindow.findViewById(R.id.hV);
                    TextView userinfo = (TextView) infoWindow.findViewById(R.id.hN);
                    TextView dynamic = (TextView) infoWindow.findViewById(R.id.hz);
                    ImageView picA1 = (ImageView) infoWindow.findViewById(R.id.bR);
                    ImageView picA2 = (ImageView) infoWindow.findViewById(R.id.bS);
                    ImageView picA3 = (ImageView) infoWindow.findViewById(R.id.bT);
                    ImageView picA4 = (ImageView) infoWindow.findViewById(R.id.bU);
                    final Button follow = (Button) infoWindow.findViewById(R.id.fZ);

                    // 初始化用户信息
                    ImageLoader imgLoader = ImageLoader.getInstance();
                    imgLoader.displayImage(result.getUserImage(), avatar);
                    imgLoader.displayImage(result.getUserBigVImageURL(), verifyicon);
                    username.setText(result.getUserName());
                    NearbyUserInfo.ResultBean.UserAttachmentBean attachment = result.getUser_attachment();
                    // The name colour arrives as three decimal strings, e.g. "255", "0", "0"
                    // becomes Color.rgb(255, 0, 0); it is applied only when all three are present,
                    // and a non-numeric part throws NumberFormatException inside this callback.
                    if (attachment.getName_color() != null) {
                        String red = attachment.getName_color().getR();
                        String green = attachment.getName_color().getG();
                        String blue = attachment.getName_color().getB();

                        if (red != null && green != null && blue != null) {
                            Integer redColor = Integer.valueOf(red);
                            Integer greenColor = Integer.valueOf(green);
                            Integer blueColor = Integer.valueOf(blue);
                            username.setTextColor(Color.rgb(redColor, greenColor, blueColor));
                        }

                    }
                    // Each of the three badge images is loaded only when its flag is true and is
                    // hidden otherwise.
                    if (Boolean.valueOf(attachment.getImg1())) {
                        imgLoader.displayImage(attachment.getImg1_url(), img1);

                    } else {
                        img1.setVisibility(View.GONE);
                    }
                    if (Boolean.valueOf(attachment.getImg2())) {
                        imgLoader.displayImage(attachment.getImg2_url(), img2);
                    } else {
                        img2.setVisibility(View.GONE);
                    }
                    if (Boolean.valueOf(attachment.getImg3())) {
                        imgLoader.displayImage(attachment.getImg3_url(), img3);
                    } else {
                        img3.setVisibility(View.GONE);
                    }
                    // Distance and last login time share one text view, separated by four spaces.
                    distance.setText(result.getUserDistance() + "    " + result.getUserloginTime());
                    userinfo.setText(result.getUserInfo());

                    // The follow button's text and background are set only for a logged-in user; a
                    // status of "1" is shown as followed.
                    if (LibCrossedLogic.isLogin()) {
                        if (result.getFollowStatus().equals("1")) {
                            follow.setText("已关注");
                            follow.setBackground(infoWindow.getResources().getDrawable(R.drawable.al));
                        } else {
                            follow.setText("加关注");
                            follow.setBackground(infoWindow.getResources().getDrawable(R.drawable.ak));
                        }
                    }
                    // Shows up to four post images and ignores any beyond that; e.g. two images
                    // fill picA1 and picA2 while picA3 and picA4 keep their layout visibility.
                    // Having any image hides the dynamic text view.
                    @SuppressWarnings("unchecked") List<String> userImages = (List<String>) result.getUserTieZiImageArray();
                    if (userImages != null && userImages.size() != 0) {
                        dynamic.setVisibility(View.GONE);
                        picA1.setScaleType(ImageView.ScaleType.FIT_XY);
                        imgLoader.displayImage(userImages.get(0), picA1);
                        picA1.setVisibility(View.VISIBLE);
                        if (userImages.size() >= 2) {
                            imgLoader.displayImage(userImages.get(1), picA2);
                            picA2.setVisibility(View.VISIBLE);
                            picA2.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        if (userImages.size() >= 3) {
                            imgLoader.displayImage(userImages.get(2), picA3);
                            picA3.setVisibility(View.VISIBLE);
                            picA3.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        if (userImages.size() >= 4) {
                            imgLoader.displayImage(userImages.get(3), picA4);
                            picA4.setVisibility(View.VISIBLE);
                            picA4.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    }

                    // The filled view becomes the popup content, and its click handlers are
                    // attached there.
                    showUserInfoPopup(infoWindow, result);
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            requestQueue.add(userInfoReq);
        }


        // Returning true consumes the click, so the map does not run its default marker handling
        // as well.
        return true;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here and in getInfoContents adds no custom info window content.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * Builds the marker from the user's coordinates and the prepared icon and registers it for
     * click lookup; the returned options are not used by the caller in this class.
     */
    public MarkerOptions addUserMarker(NearbyUserAll.NearbyUserData user, Bitmap user_img) {
        LatLng markerP = new LatLng(Double.valueOf(user.getUser_latitude()), Double.valueOf(user.getUser_longitude()));
        MarkerOptions markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(user_img)).position(markerP);

        Marker marker = aMap.addMarker(markerOptions);
        // Without this entry a click on the marker would find no user.
        markerUserMap.put(marker, user);
        return markerOptions;

    }

    @Override
    public void onUserVisibleChanged(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        super.onUserVisibleChanged(isVisibleToUser);
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Reloads nearby users in two cases: the zoom has gone in by more than 1 in total since the
     * last reset, or the visible region has moved past the bounds stored by the last load.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // 视窗变化后判断是否超出界限,超出则刷新附近用户

        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();//可视区域
        LatLng nearLeft = visibleRegion.nearLeft;
        LatLng nearRight = visibleRegion.nearRight;
        LatLng farLeft = visibleRegion.farLeft;
        LatLng farRight = visibleRegion.farRight;

        float zoom = cameraPosition.zoom;
        // A lastZoom of 0 marks the first callback, which only records the zoom.
        if (lastZoom == 0) {
            lastZoom = zoom;
        } else {
            float delta = zoom - lastZoom;
            lastZoom = zoom;
            // Zooming out clears the total and zooming in adds to it; e.g. 12 to 12.6 to 13.2 adds
            // 0.6 twice, and 1.2 > 1 triggers a load, while 12 to 12.6 to 12.3 resets the total to
            // 0.
            if (delta < 0) {
                zoomDelta = 0;
            } else {
                zoomDelta += delta;
                if (zoomDelta > 1) {
                    //缩放变化超过1就更新
                    loadNearbyUsers();
                    zoomDelta = 0;
                    // The log runs after the reset, so the reported total is always 0.
                    Logger.error(tag, "Camera Change Finish,当前zoom值为" + zoom + "+++zoom变化值为" + delta + "++++总差值为" + zoomDelta);
                    // Returns early so the edge check below does not start a second load for the
                    // same camera change.
                    return;
                }
            }
        }


        // Compares the view's south, west, north and east edges with the stored bounds; crossing
        // any of them reloads, and the reload stores new bounds around the current view.
        if (visibleBounds != null && ((nearLeft.latitude < visibleBounds[1]) || (nearLeft.longitude < visibleBounds[3])
                || (farLeft.latitude > visibleBounds[0]) || (nearRight.longitude > visibleBounds[2]))) {
            // 更新附近用户列表
            loadNearbyUsers();
        }

    }

    /**
     * 计算当前屏幕可视范围中心点向外扩大一倍的 范围的经纬度
     * bounds[0] 最大纬度
     * bounds[1] 最小纬度
     * bounds[2] 最大经度
     * bounds[3] 最小经度
     */
    public double[] computeVisibleBounds() {
        // Extends the view by half its span on each side, doubling it in both directions; e.g. a
        // view spanning lat 30.0–30.2 and lng 120.0–120.4 gives [30.3, 29.9, 120.6, 119.8].
        // Latitude comes from the left edge and longitude from the near edge, which assumes the
        // map is not rotated.
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();//可视区域
        LatLng nearLeft = visibleRegion.nearLeft;
        LatLng nearRight = visibleRegion.nearRight;
        LatLng farLeft = visibleRegion.farLeft;
        LatLng farRight = visibleRegion.farRight;

        double maxLatitude = farLeft.latitude + (farLeft.latitude - nearLeft.latitude) / 2;//bounds[0]最大纬度
        double minLatitude = nearLeft.latitude - (farLeft.latitude - nearLeft.latitude) / 2;//bounds[1]最小纬度
        double maxLongt = nearRight.longitude + (nearRight.longitude - nearLeft.longitude) / 2;//bounds[2]最大经度
        double minLongt = nearLeft.longitude - (nearRight.longitude - nearLeft.longitude) / 2;//bounds[3]最小经度
        // Stored as a side effect so onCameraChangeFinish can check the camera against it.
        visibleBounds = new double[]{
                maxLatitude,
                minLatitude,
                maxLongt,
                minLongt
        };
        return visibleBounds;
    }

    /**
     * Wraps the profile view in a new popup centred over the map and wires the avatar (opens the
     * large image), follow, chat and space actions to this user.
     */
    public void showUserInfoPopup(View contentView, final NearbyUserInfo.ResultBean result) {
        BasePopupWindow popupWindow = new BasePopupWindow(getActivity());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);

        contentView.findViewById(R.id.bV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                intent.putExtra("url", result.getUserBigImage());
                startActivity(intent);
            }
        });
        // The field holds the button of the most recently shown popup, and the follow click
        // listener reads it through the field.
        followButton = (Button) contentView.findViewById(R.id.fZ);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LibCrossedLogic.isLogin()) {

                    // The current state is read from the button's label, which handleInfo set from
                    // the follow status, and label, background and server call are switched
                    // together.
                    if (followButton.getText().equals("加关注")) {
                        followButton.setText("已关注");
                        // false here becomes true in the followUser call, because setFollowStatus
                        // negates its flag.
                        setFollowStatus(result.getUserid(), false);
                        followButton.setBackground(followButton.getResources().getDrawable(R.drawable.al));
                    } else {
                        followButton.setText("加关注");
                        setFollowStatus(result.getUserid(), true);
                        followButton.setBackground(followButton.getResources().getDrawable(R.drawable.ak));
                    }
                }
            }
        });

        contentView.findViewById(R.id.er).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatActivity.class);
                intent.putExtra("name", result.getUserName());
                intent.putExtra("uid", result.getUserid());
                getContext().startActivity(intent);
            }
        });

        contentView.findViewById(R.id.db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceContentActivity.toSpaceActivity(context, result.getUserid());
            }
        });


        // Anchored to the map view and centred on screen with no offset.
        popupWindow.showAtLocation(mapView, Gravity.CENTER, 0, 0);
    }

    private void setFollowStatus(String childID, boolean isFollow) {
        // Passes the negation of isFollow to followUser; the Handler is created on the calling
        // thread, which for these click listeners is the main thread.
        MethodPUB.followUser(getActivity(), childID, !isFollow, new Handler());
    }
}
