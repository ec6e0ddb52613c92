/*
 * Lets the user edit their profile (avatar, nickname, age, gender and marital status) and submits
 * it through ActionHelper.modifyUser. initialView binds the views and reads the optional
 * "improvementInformation" extra, initialListenter wires the inputs, and initialData hands the
 * activity to LibKt.queryClassifyListData; updataUI copies userEty into the form. The gender and
 * marital labels are turned into the "MALE"/"FEMALE" and "MARRIED"/"SINGLE" strings held in gender
 * and maritalStatus, which commitInfo sends with the trimmed nickname and age. A new avatar comes
 * from ChooseShotPhotoDialog through onRequestPermissionsResult and onActivityResult into
 * headFilePath. On submit it is uploaded first and its returned path is sent; otherwise null is
 * sent for the avatar.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.InfoEty;
import com.welberen.app.common.bean.UserEty;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.FrescoUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.uiutils.UIStatusBarHelper;
import com.welberen.app.widget.SoftInputUtils;
import com.welberen.app.widget.dialog.ChooseShotPhotoDialog;
import com.welberen.app.widget.dialog.PromptDialog;
import com.donkingliang.labels.LabelsView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;
import xyz.privevik.app.base.RegistrationCompletionImprovementInformation;

public class ModifyInfoActivity extends BaseAppActivity {

    public LabelsView maritalGroup;
    public LabelsView genderGroup;
    public RelativeLayout rlHead;
    public ImageView leftIv;
    public TextView titleTv;
    public TextView rightTv;
    public SimpleDraweeView mineHeadIv;
    public RelativeLayout modifyHeadRl;
    public EditText modifyNickEt;
    public EditText modifyAgeEt;
    public String[] maritalVals = {"已婚", "单身"};
    public String[] genderVals = {"男", "女"};
    private TextView tvPhone;
    public UserEty userEty;
    public InfoEty infoEty;

    /**
     * Copies every extra of the given intent into a new explicit intent for this activity; a null
     * intent starts it with no extras, so initialView finds no improvementInformation.
     */
    public static void start(Activity activity, Intent intent) {
        Intent starter = new Intent();
        starter.setClass(activity, ModifyInfoActivity.class);
        if (intent != null) {
            starter.putExtras(intent);
        }
        activity.startActivity(starter);
    }

    private boolean isSelect = false;

    /**
     * Request code used to launch the camera after the permission grant and to recognise the
     * camera's result in onActivityResult.
     */
    private static final int CROP_PHOTO = 2;

    /**
     * Permission request codes checked in onRequestPermissionsResult: a camera grant launches
     * takePicture, an album grant opens choosePhoto.
     */
    private static final int PERMISSION_CAMERA = 6;
    private static final int PERMISSION_ALBUM = 7;
    /**
     * REQUEST_CODE_PICK_IMAGE marks a picked image whose Uri is passed to the dialog;
     * RESULT_REQUEST_CODE marks the last step, after which the dialog's cache path becomes
     * headFilePath.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 3;
    public static final int RESULT_REQUEST_CODE = 4;
    /**
     * Takes mActivity as it is when the field is initialised, then is set again in initialView.
     */
    public Activity pmActivity = mActivity;
    public ChooseShotPhotoDialog chooseShotPhotoDialog;
    /**
     * Local file of a newly chosen avatar; while null or empty, submitting skips the upload and
     * sends no avatar path.
     */
    public String headFilePath;


    @Override
    public void initialView() {
        UIStatusBarHelper.translucent(mActivity);
        pmActivity = mActivity;

        rlHead = findViewById(R.id.rl_app_head);
        titleTv = findViewById(R.id.tv_app_head_center);
        leftIv = findViewById(R.id.iv_app_head_left);
        rightTv = findViewById(R.id.tv_app_head_right);
        modifyHeadRl = findViewById(R.id.modify_head_rl);
        mineHeadIv = findViewById(R.id.mine_head_iv);

        modifyNickEt = findViewById(R.id.modify_nick_et);
        modifyAgeEt = findViewById(R.id.modify_age_et);
        genderGroup = findViewById(R.id.tag_gender_group);
        maritalGroup = findViewById(R.id.tag_marital_group);
        tvPhone = findViewById(R.id.modify_phone_content);
        chooseShotPhotoDialog = new ChooseShotPhotoDialog(mActivity);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is optional, but when present it must be a
            // RegistrationCompletionImprovementInformation, or the cast throws.
            Serializable serializable = intent.getSerializableExtra("improvementInformation");
            if (serializable != null) {
                improvementInformation = (RegistrationCompletionImprovementInformation) serializable;
            }
        }

        // The tip dialog appears only when the extra exists and its alert flag is set.
        if (improvementInformation != null && improvementInformation.getAlert()) {
            new PromptDialog(mActivity, false, improvementInformation.getTip(), null)
                    .show();
        }


    }

    @Override
    public void initialListenter() {
        // Focusing either field clears its hint; the loaded nickname or age stays for the user to
        // edit.
        modifyNickEt.setOnFocusChangeListener(mOnFocusChangeClearHintListener);
        modifyAgeEt.setOnFocusChangeListener(mOnFocusChangeClearHintListener);

        leftIv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        modifyHeadRl.setOnClickListener(this);

        // Only selection events change gender, so a deselection keeps the last value; "男" maps to
        // "MALE" and any other label to "FEMALE".
        genderGroup.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                if (isSelect) {
                    if (data.equals("男")) {
                        gender = "MALE";
                    } else {
                        gender = "FEMALE";
                    }
                }
            }
        });

        // Same pattern as gender: "已婚" maps to "MARRIED", any other selected label to "SINGLE".
        maritalGroup.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                if (isSelect) {
                    if (data.equals("已婚")) {
                        maritalStatus = "MARRIED";
                    } else {
                        maritalStatus = "SINGLE";
                    }
                }
            }
        });


        // The Done action or a hardware Enter key closes the keyboard and consumes the event;
        // other actions return false so default handling still runs.
        modifyNickEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //手动隐藏键盘
                    SoftInputUtils.closeSoftInput(mActivity);
                    return true;
                }
                return false;
            }
        });


        modifyAgeEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //手动隐藏键盘
                    SoftInputUtils.closeSoftInput(mActivity);
                    return true;
                }
                return false;
            }
        });

        // Restricts the age field to 0..120 through the watcher installed by setRegion.
        setRegion(modifyAgeEt, 0, 120);

    }

    @Override
    public void initialData() {
        LibKt.queryClassifyListData(this);
    }

    /**
     * Needs userEty to be set before it is called. An empty gender or marital status leaves both
     * the label and the matching field untouched; otherwise index 0 is selected for
     * "MALE"/"MARRIED" and index 1 for any other value.
     */
    public void updataUI(){
        //头像，昵称，年龄
        FrescoUtil.loadImage(mineHeadIv, userEty.getHeadPortrait(), R.mipmap.icon_head_default);

        tvPhone.setText(userEty.getPhoneNumber());

        modifyNickEt.setText(userEty.getNickname());
        modifyAgeEt.setText(userEty.getAge());


        //性别 "MALE FEMALE"
        if(!DataUtil.isEmpty(userEty.getGender())){
            if(userEty.getGender().equals("MALE")){
                gender="MALE";
                genderGroup.setSelects(0);
            }else{
                gender="FEMALE";
                genderGroup.setSelects(1);
            }
        }

        //婚姻状况 "MARRIED SINGLE"
        if(!DataUtil.isEmpty(userEty.getMaritalStatus())){
            if(userEty.getMaritalStatus().equals("MARRIED")){
                maritalStatus="MARRIED";
                maritalGroup.setSelects(0);
            }else{
                maritalStatus="SINGLE";
                maritalGroup.setSelects(1);
            }
        }


    }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_modify_info;
    }

    private String gender;
    private String maritalStatus;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_app_head_left) {
            finish();
        } else if (i == R.id.tv_app_head_right) {//提交
            SoftInputUtils.closeSoftInput(mActivity);
            if (!DataUtil.isEmpty(headFilePath)) {
                getImagePath();
            } else {
                commitInfo(null);
            }
        }else if(v.getId() == R.id.modify_head_rl){
            chooseShotPhotoDialog.show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read for each request code.
        if (requestCode == PERMISSION_CAMERA) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                chooseShotPhotoDialog.takePicture(mActivity, Uri.fromFile(chooseShotPhotoDialog.mTmpFile), CROP_PHOTO);
            } else {
                // Permission Denied
                ToastUtil.showLongToast(mActivity, "Permission Denied");
            }
        }
        if (requestCode == PERMISSION_ALBUM) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                chooseShotPhotoDialog.choosePhoto();
            } else {
                // Permission Denied
                ToastUtil.showLongToast(mActivity, "Permission Denied");
            }
        }

        // The base class still receives every permission result after this handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                chooseShotPhotoDialog.getImage(uri);
            }
        } else if (requestCode == CROP_PHOTO) {
            if (resultCode == RESULT_OK) {
                chooseShotPhotoDialog.getCamera(chooseShotPhotoDialog.mTmpFile);
            }
        } else if (requestCode == RESULT_REQUEST_CODE) {
            if (data != null) {
                String path = chooseShotPhotoDialog.getmHeadCachePath();
                FrescoUtil.loadFileImage(mineHeadIv, path);
                headFilePath = path;
            }
        }
    }


    private void getImagePath() {
        // The progress dialog stays up until one of the two upload callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // The upload callback closes the progress dialog and submits the uploaded file's path with
        // the rest of the form; a failed upload only closes the dialog.
        LibKt.uploadFile(mActivity, headFilePath, new Function1<String, Unit>() {
            @Override
            public Unit invoke(String path) {
                progressDialog.dismiss();
                commitInfo(path);
                return null;
            }
        }, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                progressDialog.dismiss();
                return null;
            }
        });
    }


    /**
     * path is the uploaded avatar location, or null to leave the avatar out.
     */
    private void commitInfo(String path) {
        final String nick = modifyNickEt.getText().toString().trim();
        String age = modifyAgeEt.getText().toString().trim();

        try {
            int nickBytes = 0;
            // The limit is counted in GBK bytes, where a Chinese character takes 2 bytes and an
            // ASCII one takes 1. So 7 Chinese characters (14 bytes) pass, 8 (16 bytes) are
            // rejected, and "Tom" (3 bytes) passes. If GBK were unsupported, the check is skipped
            // and the form is still submitted.
            nickBytes = nick.getBytes("GBK").length;
            if (nickBytes >14) {
                new PromptDialog(mActivity, false, "输入字数不得超过7个", null)
                        .show();
                return;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // gender and maritalStatus stay null unless a label was selected or updataUI set them, and
        // they are sent as they stand.
        ActionHelper.modifyUser(mActivity, nick, path
                , gender
                , age, maritalStatus, null, null, null, new TextCallback(mActivity) {
                    @Override
                    public void onSuccessed(String result) {
                        // Posts the "修改信息" message on the default EventBus so its subscribers hear
                        // of the change, then closes the screen.
                        EventBus.getDefault().post(new MessageEvent("修改信息"));
                        ModifyInfoActivity.this.finish();
                    }

                    @Override
                    public void onErrored(String errorCode, String errorMessage) {
                        new PromptDialog(mActivity, false, errorMessage, null)
                                .show();
                    }
                });
    }

    /**
     * 设定EditText输入框可输入的数值范围
     * MIN_MARK MAX_MARK不为-1时范围有限制，MIN_MARK MAX_MARK均为-1默认无限制
     *
     * @param edit
     */
    public void setRegion(EditText edit, final int MIN_MARK, final int MAX_MARK) {
        edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Clamping here runs only when the change begins at index 2 or later, i.e. from
                // the third character. Typing "121" gives start 2 and input 121 > 120, so the text
                // becomes "120"; "99" is never checked here.
                if (start > 1) {
                    if (MIN_MARK != -1 && MAX_MARK != -1) {
                        int input = Integer.parseInt(s.toString());
                        if (input > MAX_MARK) {
                            s = String.valueOf(MAX_MARK);
                            edit.setText(s);
                        } else if (input < MIN_MARK) {
                            s = String.valueOf(MIN_MARK);
                            edit.setText(s);
                        }
                        //光标跳转到文字最后
                        edit.setSelection(s.length());
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null || s.equals("")) {
                    return;
                }
                // Only the upper bound is enforced here, and text that is not a number counts as
                // 0, so it is left as typed. For example "130" becomes "120" with the cursor
                // placed after its 3 characters.
                if (MIN_MARK != -1 && MAX_MARK != -1) {
                    double temp = 0;
                    try {
                        temp = Double.parseDouble(s.toString());
                    } catch (NumberFormatException e) {
                        temp = 0.0;
                    }
                    if (temp > MAX_MARK) {
                        edit.setText(String.valueOf(MAX_MARK));
                        edit.setSelection(String.valueOf(MAX_MARK).length());
                    }
                }
            }
        });
    }


    /**
     * Filled from the "improvementInformation" extra in initialView; stays null when the extra is
     * absent.
     */
    public RegistrationCompletionImprovementInformation improvementInformation;


    /**
     * Casts the view to EditText, so it may only be attached to EditText fields. The hint is
     * cleared when focus arrives and is not restored when focus leaves.
     */
    private View.OnFocusChangeListener mOnFocusChangeClearHintListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean isFocus) {
            EditText editText = (EditText) view;
            if (isFocus) {
                editText.setHint("");
            }
        }
    };
}
