/*
 * Collects the fields for a new live course and submits them: a cover image from the camera or the
 * gallery, a title, an intro, a price, one category label, a university from a spinner, and a
 * start date and time. When the screen's data is set up, a university list is fetched. The names
 * go into spinnerList and the entities go into arrayList in the same order, so a spinner position
 * indexes arrayList. The date picker chains into a time picker, which sets liveDatetime and the
 * time label. On submit the fields are checked in a fixed order and the cover is uploaded through
 * LibKt.uploadFile. Its URL is then passed to createLive, which on success posts a MessageEvent on
 * the default EventBus and closes the screen.
 */
package com.welberen.app.view.mine.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welberen.app.base.BaseAppActivity;
import com.welberen.app.common.bean.UnversityEty;
import com.welberen.app.common.event.MessageEvent;
import com.welberen.app.common.http.ActionHelper;
import com.welberen.app.common.http.TextCallback;
import com.welberen.app.utils.DataUtil;
import com.welberen.app.utils.DateUtil;
import com.welberen.app.utils.FileUtil;
import com.welberen.app.utils.FrescoUtil;
import com.welberen.app.utils.SDcardUtil;
import com.welberen.app.utils.ToastUtil;
import com.welberen.app.utils.log.LogUtils;
import com.welberen.app.widget.dialog.ChooseShotPhotoDialog;
import com.welberen.app.widget.dialog.PromptDialog;
import com.donkingliang.labels.LabelsView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.privevik.app.base.LibKt;
import xyz.privevik.app.base.R;

public class CreateCourseActivity extends BaseAppActivity {
    /**
     * Category id of the selected label, or 0 when no label is selected. Submitting is refused
     * while it is 0, so the ids in titlesMap must stay non-zero.
     */
    private int classifyId = 0;
    private TextView leftTv;
    private TextView titleTv;
    /** 用于选择/拍照 */
    private RelativeLayout chooseCoursePhotoRl;
    private SimpleDraweeView courseCoverSdv;
    private TextView timeTv;
    private EditText titleEt;
    private EditText introEt;
    private EditText priceEt;
    private LabelsView recordFtl;
    private TextView createBttomTv;
    /** 自己创建的对话框 */
    private ChooseShotPhotoDialog chooseShotPhotoDialog;
    /**
     * Local path of the chosen cover image, set in onActivityResult for both the camera and the
     * gallery. Submitting is refused while it is empty.
     */
    private String headFilePath;

    /**
     * Seeded from today in initialData so the date picker first opens on today. mMonth is
     * zero-based, as Calendar and DatePicker give it, which is why every displayed or parsed month
     * adds 1.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    /**
     * Start time as returned by DateUtil.dateToLong. It stays 0 until a time is set and parsed,
     * and submit treats 0 as unset. It is sent to the server as its decimal string.
     */
    private long liveDatetime;
    private Spinner spinnerSp;
    /**
     * Starts at 1, is replaced by the first university's id when the list loads, and after that
     * follows the spinner selection.
     */
    private int unId = 1;
    private List<String> spinnerList = new ArrayList<>();
    private ArrayAdapter adapter;
    private List<UnversityEty> arrayList = new ArrayList<>();
    /**
     * Maps each label text to its category id. Every entry of hobbyVals must be a key here, or get
     * returns null and unboxing it into classifyId throws a NullPointerException.
     */
    private Map<String, Integer> titlesMap = new HashMap<>();

    public static final int RESULT_REQUEST_CODE = 4;
    private static final int CROP_PHOTO = 2;// 拍照
    private static final int REQUEST_CODE_PICK_IMAGE = 3;// 本地相册


    /**
     * Builds an explicit intent for this screen and copies over any extras from the given intent.
     * A null intent starts the screen with no extras.
     */
    public static void start(Activity activity, Intent intent){
        Intent intent1 = new Intent();
        intent1.setClass(activity, CreateCourseActivity.class);
        if (intent !=null){
            intent1.putExtras(intent);
        }
        activity.startActivity(intent1);
    }


    @Override
    public void initialView() {
        leftTv = (TextView) findViewById(R.id.tv_app_head_left);
        titleTv = (TextView) findViewById(R.id.tv_app_head_center);
        chooseCoursePhotoRl = (RelativeLayout) findViewById(R.id.choose_course_photo_rl);
        courseCoverSdv = (SimpleDraweeView) findViewById(R.id.course_cover_sdv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        titleEt = (EditText) findViewById(R.id.title_et);
        introEt = (EditText) findViewById(R.id.intro_et);
        priceEt = (EditText) findViewById(R.id.price_et);
        recordFtl = (LabelsView) findViewById(R.id.record_ftl);
        createBttomTv = (TextView) findViewById(R.id.create_buttom_tv);
        chooseShotPhotoDialog = new ChooseShotPhotoDialog(mActivity);
        spinnerSp = (Spinner) findViewById(R.id.spinner_sp);
    }

    @Override
    public void initialListenter() {
        leftTv.setOnClickListener(this);
        chooseCoursePhotoRl.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        createBttomTv.setOnClickListener(this);
        // Selecting a label looks up its id in titlesMap. Deselecting it, or selecting an empty
        // label, resets classifyId to 0.
        recordFtl.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                String labelName = (String) data;
                if (isSelect){
                    if (DataUtil.isEmpty(labelName)){
                        classifyId = 0;
                    }else {
                        classifyId = titlesMap.get(labelName);
                    }
                }else {
                    classifyId = 0;
                }
            }
        });
    }

    @Override
    public void initialData() {
        leftTv.setVisibility(View.VISIBLE);
        titleTv.setVisibility(View.VISIBLE);
        leftTv.setText("返回");
        titleTv.setText("创建课程");
        titlesMap.put("模特",4);
        titlesMap.put("戏曲",1);
        titlesMap.put("声乐",3);
        titlesMap.put("舞蹈",2);
        titlesMap.put("其他",5);
        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
        // hobbyVals is a field initializer, so it is already set when this lifecycle method runs,
        // even though it is declared further down.
        List<String> objects = Arrays.asList(hobbyVals);
        recordFtl.setLabels(objects, new LabelsView.LabelTextProvider<String>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, String data) {
                return data;
            }
        });
        adapter = new ArrayAdapter(mActivity, android.R.layout.simple_spinner_item, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSp.setAdapter(adapter);
        spinnerSp.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
        qryAllCourseList();
    }

    /**
     * Reads the "list" array from the JSON response with Gson and appends names and entities to
     * the two parallel lists. A second call would append duplicates. On a JSONException the lists
     * stay unchanged and unId keeps its value. A server error shows errMsg in a prompt.
     */
    private void qryAllCourseList() {

        ActionHelper.getUnversityList(mActivity, 1, 100, new TextCallback(mActivity) {
            @Override
            public void onSuccessed(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    String list = jo.getString("list");
                    List<UnversityEty> tmpList = new Gson().fromJson(list, new TypeToken<List<UnversityEty>>() {
                    }.getType());
                    for (UnversityEty unversityEty : tmpList) {
                        spinnerList.add(unversityEty.getUnName());
                    }
                    arrayList.addAll(tmpList);
                    if (!tmpList.isEmpty()) {
                        unId = tmpList.get(0).getId();
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrored(String code, String errMsg) {
                PromptDialog promptDialog = new PromptDialog(mActivity,false,errMsg,null);
                promptDialog.show();
            }
        });

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_create_course;
    }

    /**
     * Order in which the category labels are shown. Each text must match a key in titlesMap
     * exactly.
     */
    private String[] hobbyVals = new String[]{"模特", "声乐", "舞蹈", "戏曲", "其他"};

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_app_head_left) {
            finish();
        } else if (i == R.id.choose_course_photo_rl) {
            chooseShotPhotoDialog.show();
        } else if (i == R.id.time_tv) {
            DatePickerDialog mDatePickerDialog = new DatePickerDialog(mActivity, onDateSetListener, mYear, mMonth, mDay);
            // Days before today cannot be picked. The time of day is not limited.
            mDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
            mDatePickerDialog.show();
        } else if (i == R.id.create_buttom_tv) {

            // Checks run in this order: image, title, intro, category, start time. The first
            // failure shows a prompt and stops the submit.
            if (DataUtil.isEmpty(headFilePath)) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false,
                        "图片不能为空", null);
                promptDialog.show();
                return;
            }
            String title = titleEt.getText().toString().trim();
            String price = priceEt.getText().toString().trim();
            String intro = introEt.getText().toString().trim();

            if (DataUtil.isEmpty(title)) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false,
                        "标题不能为空", null);
                promptDialog.show();
                return;
            }
            if (DataUtil.isEmpty(intro)) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false,
                        "简介不能为空", null);
                promptDialog.show();
                return;
            }

            if (classifyId == 0) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false,
                        "请选择类别", null);
                promptDialog.show();
                return;
            }
            // 0 means no start date and time was chosen.
            if (liveDatetime == 0) {
                PromptDialog promptDialog = new PromptDialog(mActivity, false,
                        "请选择开课时间", null);
                promptDialog.show();
                return;
            }

            // The upload runs first and its returned URL is passed to createLive. The dialog is
            // dismissed once the create request has been sent, not when it finishes, or when the
            // upload fails.
            ProgressDialog progressDialog = new ProgressDialog(mActivity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            //上传文件
            LibKt.uploadFile(mActivity, headFilePath, urlPicture ->{
                createLive(urlPicture);
                progressDialog.dismiss();
                return null;
            }, () -> {
                progressDialog.dismiss();
                return null;
            });

        }
    }

    /**
     * Reads the text fields again rather than using the values read at click time, so any edit
     * made while the upload runs is what gets sent.
     */
    private void createLive(String urlPicture) {
        String title = titleEt.getText().toString().trim();
        String price = priceEt.getText().toString().trim();
        String intro = introEt.getText().toString().trim();

        ActionHelper.createLiveCourse(mActivity, classifyId, urlPicture, title,
                String.valueOf(liveDatetime), intro, price, unId, new TextCallback(mActivity) {
                    @Override
                    public void onSuccessed(String result) {
                        ToastUtil.showLongToast(mActivity, "创建课程成功");
                        // Posted before finish() so that subscribers receive it while this screen
                        // is closing.
                        EventBus.getDefault().post(new MessageEvent("创课成功"));
                        finish();
                    }

                    @Override
                    public void onErrored(String code, String errMsg) {
                        PromptDialog promptDialog = new PromptDialog(mActivity, false,
                                errMsg, null);
                        promptDialog.show();
                    }
                });

    }

     /** 用户时间选中的回调 */
    private DatePickerDialog.OnDateSetListener onDateSetListener
            = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            mYear = year;
            mMonth = month;
            mDay = dayOfMonth;
            String dateText;
            if(mMonth + 1 < 10) {
                if(mDay < 10){
                    StringBuffer date = new StringBuffer();
                    dateText = (date.append(mYear).append("年").append("0").append(mMonth + 1).append
                            ("月").append("0").append(mDay).append("日")).toString();
                }else {
                    StringBuffer date = new StringBuffer();
                    dateText = (date.append(mYear).append("年").append("0").append(mMonth + 1).append
                            ("月").append(mDay).append("日")).toString();
                }
            } else {
                if(mDay < 10){
                    StringBuffer date = new StringBuffer();
                    dateText = (date.append(mYear).append("年").append(mMonth + 1).append
                            ("月").append("0").append(mDay).append("日")).toString();
                }else {
                    StringBuffer date = new StringBuffer();
                    dateText = (date.append(mYear).append("年").append(mMonth + 1).append
                            ("月").append(mDay).append("日")).toString();
                }
            }
            // The time picker opens only after a date is set, and it captures dateText for its
            // label. On the first open mHour and mMinute are still 0, so it starts at 0:00.
            TimePickerDialog timePickerDialog = new TimePickerDialog(mActivity, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                    mHour = hourOfDay;
                    mMinute = minute;
                    try {
                        // The parsed string is not zero-padded; for example, month index 2, day 5,
                        // hour 9 and minute 5 give "-3-5 9:5" after the year. It is parsed with
                        // DateUtil.FORMAT2. On a ParseException, liveDatetime keeps its previous
                        // value while the label is still updated.
                        liveDatetime =DateUtil.dateToLong(DateUtil.stringToDate(DateUtil.FORMAT2,mYear+"-"+ (mMonth + 1)+"-"+mDay+" "+mHour + ":" + mMinute));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Hour and minute are shown without padding, so 9:05 is shown as 9时5分.
                    timeTv.setText(dateText + " " + mHour + "时" + mMinute + "分");

                }
            }, mHour, mMinute, true);
            timePickerDialog.show();

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == PERMISSION_CAMERA) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ChooseShotPhotoDialog.takePicture(mActivity, Uri.fromFile(chooseShotPhotoDialog.mTmpFile), CROP_PHOTO);
            } else {
                ToastUtil.showLongToast(mActivity, "Permission Denied");
            }
        }

        if (requestCode == PERMISSION_ALBUM) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseShotPhotoDialog.choosePhoto();
            } else {
                ToastUtil.showLongToast(mActivity, "Permission Denied");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Compared against requestCode in onRequestPermissionsResult, one code for the camera and one
     * for the album.
     */
    private static final int PERMISSION_CAMERA = 6;
    private static final int PERMISSION_ALBUM = 7;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CROP_PHOTO) {
            if (resultCode == RESULT_OK) {
                FrescoUtil.loadFileImage(courseCoverSdv, chooseShotPhotoDialog.mTmpFile.getPath());
                headFilePath = chooseShotPhotoDialog.mTmpFile.getPath();
            }
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            Uri mImageCaptureUri = data.getData();
            String pathImg = null;

            try {
                // If decodeStream cannot decode the content it returns null. The compress call
                // below then throws, the inner catch shows the toast, and headFilePath keeps its
                // previous value.
                InputStream in = getContentResolver().openInputStream(mImageCaptureUri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();

                try {
                    // 压缩原图
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    // The file name is fixed, so each gallery pick overwrites the copy from the
                    // previous pick.
                    pathImg = SDcardUtil.getRootDir() + "/liveCourse"+ ".jpg";
                    FileUtil.writeBitmapToSD(pathImg, bitmap);
                    FrescoUtil.loadFileImage(courseCoverSdv, pathImg);
                    headFilePath = pathImg;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.d(e.getMessage());
                    ToastUtil.showLongToast(this, "程序崩溃");

                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.d(e.getMessage());
                ToastUtil.showLongToast(this, "程序崩溃");

            }

        }
    }


    /**
     * A position indexes arrayList directly, which relies on spinnerList and arrayList being
     * filled in the same order in qryAllCourseList.
     */
    class SpinnerXMLSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            unId = arrayList.get(position).getId();

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

}
