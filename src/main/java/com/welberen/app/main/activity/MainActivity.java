/*
 * Builds the app's main screen: a custom TabLayout bound to a ViewPager of four fragments, with
 * tab titles and icon styles taken from the configured home menus. On start it shows the
 * user-agreement prompt or runs the start greeting, refreshes the logged-in user's profile, checks
 * notification and storage/phone-state permissions, and starts the GeTui push SDK. The download
 * callback built in updateCallBack is handed to LibKt.aVersion and re-attached in onResume while a
 * download runs, so a finished APK leads to the install-permission flow. A broadcast receiver for
 * "action_push" and the XG push registration both report push tokens to the server through
 * LibKt.updatePush, and only for logged-in users.
 */
package com.welberen.app.main.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welberen.app.base.AppManager;
import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.AccountLogic;
import com.welberen.app.common.NotificationsUtils;
import com.welberen.app.common.bean.InfoEty;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.getui.GeTuiIntentService;
import com.welberen.app.getui.GeTuiPushService;
import com.welberen.app.utils.AppUtil;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.DeviceUtil;
import com.welberen.app.utils.JudgeUtils;
import com.welberen.app.utils.StatusBarUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.view.active.fragment.ActiveFragment;
import com.welberen.app.view.home.fragment.CollegeListFragment;
import com.welberen.app.view.home.fragment.HomeFragment;
import com.welberen.app.view.mine.fragment.GardenFragment1;
import com.welberen.app.widget.MyViewPager;
import com.welberen.app.widget.adapter.TabAdapter;
import com.welberen.app.widget.dialog.EnvelopeHintDialog;
import com.welberen.app.widget.dialog.PromptDialog;
import com.welberen.app.widget.tablayout.TabLayout;
import com.classic.android.base.BaseActivityStack;
import com.classic.android.utils.DoubleClickExitHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.maning.updatelibrary.InstallUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.Push;
import xyz.privevik.app.base.PushPass;
import xyz.privevik.app.base.R;
import xyz.privevik.app.base.data.ApplicationReal;
import xyz.privevik.app.base.data.Menu;

public class MainActivity extends BaseAppActivity {
    public static final String TAG = MainActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSION = 0;
    private static final boolean UAC_SYSTEM_POP = true;
    /**
     * Filled from the menu names in initTab; its size sets how many tabs are created and styled,
     * and the adapter reads this same list instance.
     */
    private List<String> titles = new ArrayList<>();
    /**
     * The adapter keeps a reference to this list, so it is filled after setAdapter and only
     * becomes visible once initViewPager calls notifyDataSetChanged. Index i is the page shown for
     * tab i.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabAdapter adapter;
    private TabLayout mainTabView;
    private MyViewPager mainViewPager;
    private DoubleClickExitHelper exitHelper;
    /**
     * Read from the launching intent's "register" extra in initialView and exposed publicly;
     * nothing in this class reads it afterwards.
     */
    public boolean register = false;
    /**
     * Lets the envelope hint dialog on the second tab appear only on the first click during the
     * lifetime of this activity instance.
     */
    private boolean isFrist = true;
    private List<Menu> menus;
    private boolean isLogin;
    private PushReceiver receiver;
    /**
     * Set by the download callback's onComplete and reused by both install paths, including the
     * later one after the user returns from the install-permission settings.
     */
    private String apkDownloadPath;
    private InstallUtils.DownloadCallBack downloadCallBack;
    private boolean isFirstUse;
    private HomeFragment homeFragment;
    private CollegeListFragment collegeListFragment;
    private GardenFragment1 gardenFragment;
    private ActiveFragment activeFragment;

    /**
     * Built when the activity is constructed; its key set feeds the agreement text and the whole
     * map is passed to generateSp to build the spannable prompt.
     */
    private Map<String,String> uacList = AppUtil.uacList(null,false);


    /**
     * 关闭其他页面后启动
     */
    public static void start(Activity activity, Intent bundle) {
        BaseActivityStack.getInstance().finishAllActivity();
        Intent intent = new Intent();
        intent.setClass(activity, MainActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);

    }

    private void unregister() {
        // Guarded by the null check so a second call, or a call before registration, does not
        // unregister twice; clearing the field lets registerPushReceiver register again.
        if (null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public void registerPushReceiver() {
        // The null check keeps repeated onResume calls from registering a second receiver for
        // "action_push".
        if (null == receiver) {
            receiver = new PushReceiver();
            registerReceiver(receiver, new IntentFilter("action_push"));
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Decides between the agreement dialog and the greeting. isFirstUse is set here, and
     * initialView reads it right after this call, so this must run first.
     */
    private void uacShow() {
        final SharedPreferences isFirst = getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
        isFirstUse = AppUtil.uacSure(mActivity);
        isLogin = getIntent().getBooleanExtra("login", false);
        if (!isFirstUse) {
            // Only when the agreement has not been accepted yet: the prompt text is generated from
            // the uacList keys, with the map used to style those keys.
            SpannableString generateSp = AppUtil.generateSp(AppUtil.uacText(uacList.keySet()), uacList);
            PromptDialog promptDialog = new PromptDialog(mActivity, UAC_SYSTEM_POP, generateSp, new PromptDialog.OnDialogClickListener() {
                @Override
                public void onSure() {
                    // Accepting stores true under "isFirstUse" in the private "isFirstUse"
                    // preferences file and then runs the normal start greeting through uacNext.
                    SharedPreferences.Editor editor = isFirst.edit();
                    editor.putBoolean("isFirstUse", true);
                    editor.apply();
                    uacNext();
                }
                @Override
                public void onCancel() {
                    // Declining closes the main screen instead of continuing without consent.
                    finish();
                }
            });
            promptDialog.setCancelText("不同意");
            promptDialog.setSureText("同意");
            promptDialog.setTextGravity(Gravity.LEFT);
            promptDialog.show();
        } else {
            // With the agreement already accepted, the no-login greeting is used only when the
            // launching intent carries "login" set to true.
            if (isLogin){
                LibKt.appStartGreetingsNoLogin(mActivity);
            }
        }
    }


    /**
     * 对所有权限进行检测
     */
    private void permissionDetection() {
        try {
            // NotificationsUtils.isNotificationEnabled declares InvocationTargetException; if it
            // throws, the trace is printed and no dialog is shown.
            if (!NotificationsUtils.isNotificationEnabled(mActivity)) {
                PromptDialog promptDialog = new PromptDialog(mActivity, UAC_SYSTEM_POP,
                        "应用通知权限未开启，请跳转开启",
                        new PromptDialog.OnDialogClickListener() {
                            @Override
                            public void onSure() {
                                Intent intent = new Intent();
                                // NEW_TASK is added because the settings screen is started from a
                                // dialog callback rather than as part of this task's normal flow.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    // On Gingerbread and later, this opens the system app-details
                                    // page for this package so the user can enable notifications
                                    // there.
                                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setClassName("com.android.settings",
                                            "com.android.setting.InstalledAppDetails");
                                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                                }
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                // Touching outside does not dismiss the prompt; the user must pick one of its
                // buttons.
                promptDialog.setCanceledOnTouchOutside(false);
                promptDialog.show();
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void uacNext(){
        LibKt.appStartGreetings(mActivity);
    }
    @Override

    public void initialView() {
        // The order matters: menus must be loaded before initTab, and uacShow must set isFirstUse
        // before the not-logged-in branch below reads it.
        isLogin = getIntent().getBooleanExtra("login", false);
        menus = ApplicationReal.INSTANCE.applicationConfig().getHomeMenus();
        uacShow();
        // A stored login token is taken as being logged in: the profile is refreshed and, except
        // in the BMH app, today's statistics are completed.
        if (!DataUtil.isEmpty(AccountLogic.getLoginToken())) {
            qryUser();
            if(!JudgeUtils.isBMHApp()){
                LibKt.userStatisticsTodayComplete(mActivity);
            }
        }else {
            // Not logged in and the agreement already accepted, so the greeting runs now.
            // Otherwise it runs later from the dialog's onSure.
            if (isFirstUse){
                uacNext();
            }
        }
        LibKt.toDayStartApp(mActivity);
        mainTabView = (TabLayout) findViewById(R.id.main_tab_view);
        mainViewPager = (MyViewPager) findViewById(R.id.main_view_pager);
        permissionDetection();
        pushInit();
        LibKt.locationManagerInit(this);
        // Tabs are built after the view references above are looked up, since initTab uses both
        // mainTabView and mainViewPager.
        initTab();
        Intent intent = getIntent();
        if (null != intent) {
            register = intent.getBooleanExtra("register", false);
        }
        LibKt.registerInfo(this);
    }

    private ViewHolder holder;

    /**
     * Builds the callback object only; it is passed to LibKt.aVersion in initialListenter and
     * re-attached in onResume while InstallUtils reports a download in progress.
     */
    private void updateCallBack() {
        downloadCallBack = new InstallUtils.DownloadCallBack() {
            @Override
            public void onStart() {
                Log.i(TAG, "InstallUtils---onStart");
            }

            @Override
            public void onComplete(String path) {
                Log.i(TAG, "InstallUtils---onComplete:" + path);
                // The path is stored in a field so the nested permission callbacks below can
                // install the same file later.
                apkDownloadPath = path;
                InstallUtils.checkInstallPermission(mActivity, new InstallUtils.InstallPermissionCallBack() {
                    @Override
                    public void onGranted() {
                        LibKt.installApk(mActivity, apkDownloadPath);
                    }

                    @Override
                    public void onDenied() {
                        // When install permission is missing, the dialog's settings button opens
                        // the install-permission setting. Granting there installs the stored APK;
                        // denying shows a toast and nothing is installed.
                        new AlertDialog.Builder(mActivity)
                                .setTitle("温馨提示")
                                .setMessage("必须授权才能安装APK，请设置允许安装")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        InstallUtils.openInstallPermissionSetting(mActivity, new InstallUtils.InstallPermissionCallBack() {
                                            @Override
                                            public void onGranted() {
                                                LibKt.installApk(mActivity, apkDownloadPath);
                                            }

                                            @Override
                                            public void onDenied() {
                                                Toast.makeText(mActivity, "不允许安装咋搞？强制更新就退出应用程序吧！", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).create().show();
                    }
                });

            }

            @Override
            public void onLoading(long total, long current) {
                // Progress, failure and cancel events are only logged; they change no state in
                // this activity.
                Log.i(TAG, "InstallUtils----onLoading:-----total:" + total + ",current:" + current);
            }

            @Override
            public void onFail(Exception e) {
                Log.i(TAG, "InstallUtils---onFail:" + e.getMessage());

            }

            @Override
            public void cancle() {
                Log.i(TAG, "InstallUtils---cancel");
            }
        };
    }


    private void initTab() {
        // Applies the immersive status-bar layout using the tab bar as the view to adjust.
        StatusBarUtil.setImmerseLayout(mActivity, mainTabView);
        // The adapter gets the still-empty fragments and titles lists; they are filled below and
        // published by notifyDataSetChanged in initViewPager.
        adapter = new TabAdapter(getSupportFragmentManager(),fragments, titles);
        mainViewPager.setAdapter(adapter);
        // Tabs are added by hand below after this binding, one per menu title, with only the first
        // one added as selected.
        mainTabView.setupWithViewPager(mainViewPager);
        titles.clear();
        for (Menu menu : menus) {
            titles.add(menu.getName());
        }
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab tabAt = mainTabView.newTab();
            if (i == 0) {
                mainTabView.addTab(tabAt, true);
            } else {
                mainTabView.addTab(tabAt);
            }
        }
        // Fragments are added in the fixed order home, college list, active, garden. The click
        // listener treats positions 0 to 3 by that order, and selectTab moves the pager to the
        // tab's position, so the menu order must match it.
        fragments.clear();
        homeFragment = HomeFragment.newInstance();
        fragments.add(homeFragment);
        collegeListFragment = CollegeListFragment.newInstance();
        fragments.add(collegeListFragment);
        activeFragment = ActiveFragment.newInstance();
        fragments.add(activeFragment);
        gardenFragment = GardenFragment1.newInstance();
        fragments.add(gardenFragment);
        initViewPager();
    }

    private void initViewPager() {
        // Tells the pager that the fragment list is now filled, then selects page 0, stretches the
        // tab strip and styles the tabs with tab 0 as current.
        adapter.notifyDataSetChanged();
        mainViewPager.setCurrentItem(0);
        setIndicator();
        setTabView(0);
    }

    /**
     * 修改tab指示器的宽度
     */
    private void setIndicator() {
        // Reads TabLayout's private "mTabStrip" field by reflection from the runtime class of
        // mainTabView. Any failure, such as the field being missing, is caught and printed, and
        // the tabs keep their default widths.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Class<?> tabLayout = mainTabView.getClass();
                Field tabStrip = tabLayout.getDeclaredField("mTabStrip");
                tabStrip.setAccessible(true);
                LinearLayout ll_tab = (LinearLayout) tabStrip.get(mainTabView);
                for (int i = 0; i < ll_tab.getChildCount(); i++) {
                    View child = ll_tab.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    // Width 0 with weight 1 splits the strip evenly; for example, four tabs each
                    // get a quarter of the strip width, and padding is removed.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置View
     */
    private void setTabView(int current) {
        // Each tab gets the main_tab_item layout. Its text, colour, background and icon follow the
        // menu's display type; types other than TEXT and IMAGE leave the inflated defaults.
        holder = null;
        for (int i = 0; i < titles.size(); i++) {
            TabLayout.Tab itemView = mainTabView.getTabAt(i);
            itemView.setCustomView(R.layout.main_tab_item);
            holder = new ViewHolder(itemView.getCustomView());
            holder.tvTabName.setText(titles.get(i));
            Menu menu = menus.get(i);
            // The selected flag is true only for the tab whose index equals current (0 when called
            // from initViewPager).
            holder.tvTabName.setSelected(current == i);
            switch (menu.getDisplayType()) {
                case TEXT:
                    holder.tvTabName.setTextColor(Color.parseColor("#ffffff"));
                    holder.llTab.setBackgroundResource(R.color.transparent);
                    holder.ivTab.setVisibility(View.GONE);
                    holder.tvTabName.setVisibility(View.VISIBLE);
                    break;
                case IMAGE:
                    // IMAGE menus start with the red text colour, the rounded white background and
                    // their "on" image, with the text hidden.
                    holder.tvTabName.setTextColor(Color.parseColor("#DC0B33"));
                    holder.llTab.setBackgroundResource(R.drawable.bg_fff_filleted_corner);
                    holder.ivTab.setImageResource(AppUtil.getMipmapResource(menu.getImageOn()));
                    holder.ivTab.setVisibility(View.VISIBLE);
                    holder.tvTabName.setVisibility(View.GONE);
                    break;
            }
            // The click target is the tab view that wraps the custom view. Its tag holds the tab
            // index that mTabOnClickListener reads back.
            View tabView = (View) itemView.getCustomView().getParent();
            tabView.setTag(i);
            tabView.setOnClickListener(mTabOnClickListener);
        }
        // From here on, tab styling and page switching come from selectTab and unSelectTab.
        // Reselecting a tab through this listener does nothing, and repeat taps are handled by the
        // click listener instead.
        mainTabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectTab(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                unSelectTab(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in setTabView gives the tab index. A click on an already-selected home
            // or active tab is checked as a double tap and may refresh that page.
            int position = (int) v.getTag();
            if (position == 0 && mainTabView.getTabAt(position).isSelected()) {
                if (isDoubleClick(0)) {
                    homeFragment.onRefresh();
                }
            } else if (position == 1) {
                if (isFrist && !JudgeUtils.isBMHApp()) {
                    new EnvelopeHintDialog(mActivity).show();
                    isFrist = false;
                }
                mainTabView.getTabAt(position).select();
            } else if (position == 2 && mainTabView.getTabAt(position).isSelected()) {
                if (isDoubleClick(2)) {
                    activeFragment.onRefresh();
                }
            } else if (position == 3 && mainTabView.getTabAt(position).isSelected()) {
                // 已选中的第四个tab不做处理
            } else {
                // Other clicks just select the tab, which triggers selectTab through the
                // tab-selected listener.
                TabLayout.Tab tab = mainTabView.getTabAt(position);
                if (tab != null)
                    tab.select();
            }

        }
    };

    //记录上次点击时间
    private long lastClick[] = {0, 0, 0, 0};

    /**
     * 判断是否快速点击
     */
    public boolean isDoubleClick(int tabNum) {
        // Each tab index has its own slot in lastClick. A click within 800 ms of the stored time
        // returns true and leaves the stored time unchanged. Example: stored 1000, click at 1500
        // gives 500, so true; a click at 2100 gives 1100, so false and 2100 is stored.
        long timeD;
        long time = System.currentTimeMillis();
        timeD = time - lastClick[tabNum];
        // The lower bound of 0 also rejects a clock that went backwards. The first click with the
        // slot still at 0 gives a huge difference, so it only records the time.
        if (0 < timeD && timeD < 800) {
            return true;
        } else {
            lastClick[tabNum] = time;
        }
        return false;
    }

    /**
     * Looks up the name, container and icon views inside a tab's custom view; created anew for
     * each tab it styles, not cached per tab.
     */
    class ViewHolder {

        TextView tvTabName;
        LinearLayout llTab;
        ImageView ivTab;

        public ViewHolder(View view) {
            tvTabName = (TextView) view.findViewById(R.id.item_name);
            llTab = (LinearLayout) view.findViewById(R.id.item_ll);
            ivTab = (ImageView) view.findViewById(R.id.item_iv);
        }
    }

    /**
     * 选中Tab
     */
    private void selectTab(TabLayout.Tab tab) {
        // Styles the newly selected tab with the red text and the rounded background, shows the
        // "on" image for IMAGE menus, and then switches the pager to the same index.
        holder = new ViewHolder(tab.getCustomView());
        holder.tvTabName.setSelected(false);
        holder.tvTabName.setTextColor(Color.parseColor("#DC0B33"));
        holder.llTab.setBackgroundResource(R.drawable.bg_fff_filleted_corner);
        Menu menu = menus.get(tab.getPosition());
        switch (menu.getDisplayType()) {
            case TEXT://文本样式
                holder.ivTab.setVisibility(View.GONE);
                holder.tvTabName.setVisibility(View.VISIBLE);
                break;
            case IMAGE://图片
                holder.ivTab.setImageResource(AppUtil.getMipmapResource(menu.getImageOn()));
                holder.ivTab.setVisibility(View.VISIBLE);
                holder.tvTabName.setVisibility(View.GONE);
                break;
        }
        mainViewPager.setCurrentItem(tab.getPosition());
    }

    /**
     * 取消选中的Tab
     */
    private void unSelectTab(TabLayout.Tab tab) {
        // Restores the unselected look: white text, transparent background, and the "off" image
        // for IMAGE menus. The pager is not moved here; selectTab of the next tab does that.
        holder = new ViewHolder(tab.getCustomView());
        holder.tvTabName.setSelected(true);
        holder.tvTabName.setTextColor(Color.parseColor("#ffffff"));
        holder.llTab.setBackgroundResource(R.color.transparent);
        Menu menu = menus.get(tab.getPosition());
        switch (menu.getDisplayType()) {
            case TEXT:
                holder.ivTab.setVisibility(View.GONE);
                holder.tvTabName.setVisibility(View.VISIBLE);
                break;
            case IMAGE:
                holder.ivTab.setImageResource(AppUtil.getMipmapResource(menu.getImageOff()));
                holder.ivTab.setVisibility(View.VISIBLE);
                holder.tvTabName.setVisibility(View.GONE);
                break;
        }
    }


    private void qryUser() {
        // The response must be a JSON object with "user" and "userInfo" fields holding JSON text.
        // The user's id, phone and nickname are stored in AccountLogic, and the liked categories
        // become a comma-separated id string.
        ActionHelper.queryUser(mActivity, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String data) {
                try {
                    String user = new JSONObject(data).getString("user");

                    UserEty userEty = new Gson().fromJson(user, new TypeToken<UserEty>() {
                    }.getType());

                    String userInfo = new JSONObject(data).getString("userInfo");

                    InfoEty infoEty = new Gson().fromJson(userInfo, new TypeToken<InfoEty>() {
                    }.getType());

                    AccountLogic.setUserId(userEty.getId());
                    AccountLogic.setPhone(userEty.getPhoneNumber());
                    AccountLogic.setNickName(userEty.getNickname());
                    // An empty likes value or the literal "[]" clears the stored category ids.
                    if (!DataUtil.isEmpty(infoEty.getLikes()) && !infoEty.getLikes().equals("[]")) {
                        // A likes value that is not a JSON array (no "[" in it) also clears the
                        // ids instead of being parsed.
                        if (!infoEty.getLikes().contains("[")) {
                            AccountLogic.setClassfyIds(null);
                        } else {
                            // Each known label becomes one digit and a trailing comma, and unknown
                            // labels are skipped. For example ["戏曲","舞蹈"] builds "1,2," and
                            // becomes "1,2" after the last comma is removed. "旗袍" and "模特" both
                            // map to 4, so both present give "4,4".
                            List<String> likesList = new Gson().fromJson(infoEty.getLikes(), new TypeToken<List<String>>() {
                            }.getType());
                            StringBuffer strb = new StringBuffer();
                            for (String strA : likesList) {
                                if (strA.equals("旗袍") || strA.equals("模特")) {
                                    strb.append("4");
                                    strb.append(",");
                                } else if (strA.equals("戏曲")) {
                                    strb.append("1");
                                    strb.append(",");
                                } else if (strA.equals("声乐")) {
                                    strb.append("3");
                                    strb.append(",");
                                } else if (strA.equals("舞蹈")) {
                                    strb.append("2");
                                    strb.append(",");
                                } else if (strA.equals("其他")) {
                                    strb.append("5");
                                    strb.append(",");
                                }
                            }
                            // If no label matched, the builder is empty and the ids are cleared
                            // rather than saving an empty string.
                            if (strb.length() > 0) {
                                strb.deleteCharAt(strb.length() - 1);
                                AccountLogic.setClassfyIds(strb.toString());
                            } else {
                                AccountLogic.setClassfyIds(null);
                            }
                        }

                    } else {
                        AccountLogic.setClassfyIds(null);
                    }

                } catch (JSONException e) {
                    // A JSON error is only printed; fields already stored before the failing step
                    // keep their new values and the rest keep their old ones.
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrored(String code, String msg) {
                // Only this exact server message counts as a logout. It clears the token, phone,
                // nickname and category ids, sets the user id to -1 and the message time to 0;
                // other errors change nothing.
                if (msg.equals("用户未登录，请点\"我的\"登录！")) {
                    AccountLogic.setLoginToken(null);
                    AccountLogic.setPhone(null);
                    AccountLogic.setNickName(null);
                    AccountLogic.setClassfyIds(null);
                    AccountLogic.setUserId(-1);
                    AccountLogic.setMsgTime(0);
                }
            }
        });
    }

    class PushReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the GeTui client id under "action_push_code". It is sent to
            // the server with this device's id only while a login token is stored.
            String cId = intent.getExtras().getString("action_push_code");
            if (!DataUtil.isEmpty(AccountLogic.getLoginToken())) {
                LibKt.updatePush(mActivity, new xyz.privevik.app.base.Push(cId, DeviceUtil.getInstance(mActivity).getID(), PushPass.GET_TUI));
            }
        }
    }

    private void pushInit() {
        PackageManager pkgManager = getPackageManager();
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        // Permissions are requested when WRITE_EXTERNAL_STORAGE is missing on Android M or later,
        // or when READ_PHONE_STATE is missing on any version. Otherwise GeTui is initialised right
        // away; in the request case it is initialised in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(getApplicationContext(), GeTuiPushService.class);
        }
        // The intent service is registered on every path, whether initialisation happened here or
        // is waiting for the permission result.
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GeTuiIntentService.class);
    }

    /**
     * 请求存储与读取手机状态权限
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Both results must be granted, in the order they were requested. Either way GeTui is
            // initialised; a denial only adds an error log.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(getApplicationContext(), GeTuiPushService.class);
            } else {
                LogUtils.e("We highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                        + "functions will not work");
                PushManager.getInstance().initialize(getApplicationContext(), GeTuiPushService.class);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void initialListenter() {
        // The callback must exist before LibKt.aVersion receives it, so updateCallBack runs first.
        updateCallBack();
        LibKt.aVersion(this,downloadCallBack);

    }

    @Override
    public void initialData() {
        exitHelper = new DoubleClickExitHelper(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key handling is fully handed to the exit helper created in initialData; every key event
        // goes through it.
        return exitHelper.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-attaches the same callback while a download is still running, so its completion still
        // leads to the install flow after the screen resumes.
        if (InstallUtils.isDownloading()) {
            InstallUtils.setDownloadCallBack(downloadCallBack);
        }
        registerPushReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerPushReceiver from onResume; the receiver stays registered across
        // pause and resume and is released only here.
        unregister();
    }

    @Override
    public void initData() {
        // A positive stored user id counts as logged in; after a logout in qryUser the id is -1,
        // so XG push is not registered.
        boolean loginFlag = AccountLogic.getUserId() > 0;
        if (loginFlag) {
            XGPushManager.registerPush(this, new XGIOperateCallback() {
                @Override
                public void onSuccess(Object data, int flag) {
                    Log.d("TPush", "注册成功，设备token为：" + data);
                    String token = data.toString();
                    // The XG token is sent as both fields of the Push record, tagged as the
                    // carrier-pigeon channel, using whichever activity AppManager reports as
                    // current.
                    LibKt.updatePush(AppManager.getAppManager().currentActivity(), new xyz.privevik.app.base.Push(token, token, PushPass.CARRIER_PIGEON));

                }

                @Override
                public void onFail(Object data, int errCode, String msg) {
                    Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                }
            });
        }
    }
}
