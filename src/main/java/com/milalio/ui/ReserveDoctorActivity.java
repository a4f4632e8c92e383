/*
 * Runs one screen in two modes, chosen by the "type" intent extra: booking a new appointment with
 * the expert whose ProfileResp arrives in the intent, or showing a read-only view of an existing
 * appointment fetched by its id. initView reads the intent that getCustomView stores, so
 * getCustomView has to run first; initView then wires the widgets and, in booking mode, fills the
 * picker lists from the profile. In booking mode the pickers and onActivityResult write the user's
 * choices into fields, and the reserve button validates the form, builds postParams, uploads any
 * photos and only then sends the booking. In detail mode changLayout locks the form and, for a
 * "senior" user with status 4, shows finish and cancel buttons that post UpdateOrderListEvent and
 * close the screen.
 */
package com.milalio.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.MYAPP;
import com.milalio.entity.AppointmentDetailResq;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.BookOrderResq;
import com.milalio.entity.OrderResultResq;
import com.milalio.entity.ProfileResp;
import com.milalio.entity.UpdateOrderListEvent;
import com.milalio.toolbox.ActionUtil;
import com.milalio.toolbox.ReserveUtils;
import com.milalio.ui.adapter.SelectPhotoAdapter;
import com.milalio.ui.fragment.CancelOrderDialog;
import com.milalio.ui.fragment.TitleDialogFragment;
import com.milalio.view.UserInfosView;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.milalio.milalio.entity.FileEntity;
import net.milalio.milalio.service.uploadservice.UpFileListCallBack;
import net.milalio.milalio.service.uploadservice.UpFileListManager;
import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;

public class ReserveDoctorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned from getIntent() in getCustomView; initView reads it, so it is null until
     * getCustomView has run.
     */
    Intent intent;
    private View view;
    /**
     * Assigned only in the FROM_RESERVE branch of initView; detail mode never sets it.
     */
    ProfileResp profileResp;
    /**
     * One picker reference shared by the type, hospital and gender choices; each click builds a
     * new picker, and onBackPressed dismisses it and sets it to null.
     */
    OptionsPickerView pvOptions;  //选择弹出框
    TimePickerView pvTime;  //时间弹出框
    private Button big_doctor_no_operate, big_doctor_finish;
    private LinearLayout big_doctor_linear, reserve_type_linear, patient_sex_linear, money_linear;
    private UserInfosView userInfosView;
    private Button reserve_btn;
    private TextView reserve_type_tv, patient_age, treatment_time_tv, treatment_hospital, patient_sex, money_intro, reserve_money;//就诊类型,患者年龄,就诊时间,就诊医院
    private EditText patient_name, patient_phone, patient_detail;
    private TitleDialogFragment titleDialogFragment;
    /**
     * reserve_type_senior and reserve_type_chief are 1-based type codes (1 to 3) that track
     * reserve_type_arr index plus one and are sent as "type"; gender_position is the gender picker
     * index, starting at 1, sent as patientGender; treatment_hospital_position preselects the last
     * chosen hospital.
     */
    private int reserve_type_senior = 1, reserve_type_chief = 1, treatment_hospital_position = 0, gender_position = 1;
    private String treatment_time, type_doctor, content01;
    private CancelOrderDialog alertDialog;
    /**
     * Paths of the chosen photos handed to SelectPhotoAdapter; onActivityResult replaces the whole
     * list rather than adding to it.
     */
    ArrayList<String> photos = new ArrayList<String>();
    /**
     * Filled when the reserve button is pressed and read again in the upload callback, so it must
     * be built before uploadFile runs.
     */
    Map<String, String> postParams;
    private XRecyclerView select_photo_recyclerview;
    private SelectPhotoAdapter selectPhotoAdapter;
    //从哪个activity跳转出来
    private int from;
    /**
     * Request code for the photo picker result handled in onActivityResult.
     */
    public static int REQUEST_PHOTOS = 1;
    /**
     * FROM_RESERVE and FROM_RESERVE_DETAIL are the values of the "type" extra; a missing extra
     * reads as 0, which is booking mode.
     */
    public static int FROM_RESERVE = 0;
    public static int FROM_RESERVE_DETAIL = 1;
    //预约id
    private int appointmentId;
    /**
     * patient_birthday keeps the last chosen date so the date picker reopens on it instead of
     * today.
     */
    private Date patient_birthday, treatment_time_position;
    private ArrayList<String> hospital_Items = new ArrayList<String>();
    private ArrayList<String> gender_Items = new ArrayList<String>();
    private ArrayList<String> reserve_type_items = new ArrayList<String>();
    /**
     * Birthday at midnight as a timestamp from ReserveUtils.date2TimeStamp, sent as
     * patientBirthday; it stays 0 until a date is picked, and the reserve button refuses to submit
     * while patient_age is empty.
     */
    private long timeStamp_age;
    //返回的图片的imageView
    private ImageView remark_image00, remark_image01, remark_image02, remark_image03, remark_image04,
            remark_image05, remark_image06;
    /**
     * This request code has to stay distinct from REQUEST_PHOTOS (1), which onActivityResult
     * treats as the photo-selection result.
     */
    private int SELECT_TIME = 1000;

    @Override
    protected View getCustomView() {
        // Inflated without a parent; the base class receives the view through the return value.
        view = LayoutInflater.from(this).inflate(R.layout.reserve_doctor, null);
        intent = getIntent();
        // The logged-in user's type; changLayout compares it with "senior" and "junior" to decide
        // whether the finish and cancel buttons appear.
        type_doctor = MYAPP.app.getLoginUser().getType();
        return view;
    }

    @Override
    protected void initView() {
        userInfosView = (UserInfosView) findViewById(R.id.userInfosView);
        reserve_type_linear = (LinearLayout) findViewById(R.id.reserve_type_linear);
        patient_sex_linear = (LinearLayout) findViewById(R.id.patient_sex_linear);
        money_linear = (LinearLayout) findViewById(R.id.money_linear);
        reserve_type_linear.setOnClickListener(this);
        patient_sex_linear.setOnClickListener(this);
        //就诊类型
        reserve_type_tv = (TextView) findViewById(R.id.reserve_type);
        patient_age = (TextView) findViewById(R.id.patient_age);
        treatment_time_tv = (TextView) findViewById(R.id.treatment_time);
        treatment_hospital = (TextView) findViewById(R.id.treatment_hospital);
        patient_sex = (TextView) findViewById(R.id.patient_sex);
        money_intro = (TextView) findViewById(R.id.money_intro);
        reserve_money = (TextView) findViewById(R.id.reserve_money);
        patient_age.setOnClickListener(this);
        treatment_time_tv.setOnClickListener(this);
        treatment_hospital.setOnClickListener(this);
        patient_name = (EditText) findViewById(R.id.patient_name);
        patient_phone = (EditText) findViewById(R.id.patient_phone);
        patient_detail = (EditText) findViewById(R.id.patient_detail);
        //照片
        select_photo_recyclerview = (XRecyclerView) findViewById(R.id.select_photo_recyclerview);
        // Photos are laid out four per row.
        RecyclerView.LayoutManager recyclerview_manager = new GridLayoutManager(this, 4);
        select_photo_recyclerview.setLayoutManager(recyclerview_manager);
        // Load-more and pull-to-refresh are both turned off because the grid only shows a fixed
        // list of photos.
        select_photo_recyclerview.setLoadingMoreEnabled(false);
        select_photo_recyclerview.setPullRefreshEnabled(false);
        reserve_btn = (Button) findViewById(R.id.reserve_btn);
        //大主刀的布局,及其按钮
        big_doctor_linear = (LinearLayout) findViewById(R.id.big_doctor_linear);
        big_doctor_no_operate = (Button) findViewById(R.id.big_doctor_no_operate);
        big_doctor_finish = (Button) findViewById(R.id.big_doctor_finish);
        reserve_btn.setOnClickListener(this);
        big_doctor_no_operate.setOnClickListener(this);
        big_doctor_finish.setOnClickListener(this);
        // A missing extra gives 0, so the screen falls back to booking mode.
        from = intent.getIntExtra("type", 0);

        if (from == FROM_RESERVE) {
            //显示添加照片的图片
            selectPhotoAdapter = new SelectPhotoAdapter(ReserveDoctorActivity.this, this, photos, FROM_RESERVE);
            select_photo_recyclerview.setAdapter(selectPhotoAdapter);
            tb.mMiddleTv.setText("立即预约");
            profileResp = (ProfileResp) intent.getSerializableExtra("ProfileResp");
            //上方的专家信息
            userInfosView.update(this, profileResp);
            //默认就诊时间
            treatment_time_tv.setText(ReserveUtils.getStringTime() + " 上午");
            //医生是高级还是顶级
            if (profileResp.getExpertType() == 1) {
                money_linear.setVisibility(View.VISIBLE);
                //初始化就诊类型的数组
                for (int i = 0; i < ReserveUtils.reserve_type_arr.length; i++) {
                    reserve_type_items.add(ReserveUtils.reserve_type_arr[i]);
                }
            } else if (profileResp.getExpertType() == 2) {
                //就诊费用
                if (profileResp.getTreatMoney() != null)
                    reserve_money.setText("￥" + Float.parseFloat(profileResp.getTreatMoney()) / 100);
                //显示的就诊费用
                money_intro.setText(ReserveUtils.reserve_type_arr[0]);
                //初始化就诊类型的数组
                if (profileResp.getTreatMoney() != null) {
                    reserve_type_items.add(ReserveUtils.reserve_type_arr[0]);
                }
                if (profileResp.getInspectMoney() != null) {
                    reserve_type_items.add(ReserveUtils.reserve_type_arr[1]);
                }
                if (profileResp.getAdmissionMoney() != null) {
                    reserve_type_items.add(ReserveUtils.reserve_type_arr[2]);
                }
            }
            //就诊医院
            List<String> lst = profileResp.getTreatAddress();
            // With no hospital list the hospital field is made unclickable and keeps its layout
            // text; the reserve button's empty check on it then decides whether booking can go
            // ahead.
            if (lst != null && lst.size() != 0) {
                treatment_hospital.setText(lst.get(0));
                //初始化就诊医院的数组
                for (int i = 0; i < lst.size(); i++) {
                    hospital_Items.add(lst.get(i));
                }
            } else {
                treatment_hospital.setClickable(false);
            }
            //性别
            for (int i = 0; i < ReserveUtils.gender_arr.length; i++) {
                gender_Items.add(ReserveUtils.gender_arr[i]);
            }
        } else if (from == FROM_RESERVE_DETAIL) {
            // The id defaults to 0 when the extra is missing; every detail request, finish and
            // cancel call uses this value.
            appointmentId = intent.getIntExtra("appointmentId", 0);
            tb.mMiddleTv.setText("预约详情");
        }
    }

    @Override
    protected void initData() {
        if (from == FROM_RESERVE) {
            // Booking mode has nothing to load, so both the empty and loading placeholders are
            // hidden right away.
            hideEmptyView();
            hideLoadingView();
        } else if (from == FROM_RESERVE_DETAIL) {
            initAppointmentDetailData();
        }
    }

    /**
     * Fetches the appointment detail. A successful response hides the empty view and renders it
     * through changLayout; a failed call or a non-success response only hides the loading view, so
     * the empty view stays on screen.
     */
    protected void initAppointmentDetailData() {
        Map<String, String> map = getGetParams();
        getService().getAppointmentsDetail(appointmentId, map,
                new CallBack<BaseResponse<AppointmentDetailResq>>() {
                    @Override
                    public void onSuccess(BaseResponse<AppointmentDetailResq> response) {
                        hideLoadingView();
                        if (response.isSucc()) {
                            hideEmptyView();
                            changLayout(response.getData());
                        }
                    }

                    @Override
                    public void onError(WaspError error) {
                        hideLoadingView();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击就诊类型
            case R.id.reserve_type_linear:
                hideSoft(reserve_type_tv);
                //初始化弹出框
                pvOptions = new OptionsPickerView(this);
                pvOptions.setPicker(reserve_type_items);
                pvOptions.setCyclic(false, true, true);
                pvOptions.show();
                //医生是高级
                if (profileResp.getExpertType() == 1) {
                    // Converts the 1-based type code back to a picker index; the chief branch
                    // below does not preselect.
                    pvOptions.setSelectOptions(reserve_type_senior - 1);
                    pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            reserve_type_tv.setText(reserve_type_items.get(options1));
                            // The code is chosen by comparing the displayed text with
                            // reserve_type_arr rather than by options1, because for chief doctors
                            // the list may skip types. For example, if only the first and third
                            // types have prices, options1 of 1 is the third type and gives code 3.
                            if (reserve_type_tv.getText().toString().equals(ReserveUtils.reserve_type_arr[0])) {
                                reserve_type_senior = 1;
                            } else if (reserve_type_tv.getText().toString().equals(ReserveUtils.reserve_type_arr[1])) {
                                reserve_type_senior = 2;
                            } else if (reserve_type_tv.getText().toString().equals(ReserveUtils.reserve_type_arr[2])) {
                                reserve_type_senior = 3;
                            }
                        }
                    });
                } else if (profileResp.getExpertType() == 2) {
                    //医生是主任
                    pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3) {
                            reserve_type_tv.setText(reserve_type_items.get(options1));
                            if (reserve_type_tv.getText().toString().equals(ReserveUtils.reserve_type_arr[0])) {
                                reserve_type_chief = 1;
                                // Each chief choice also updates the price row with that type's
                                // price from the profile.
                                setTreat_money(profileResp.getTreatMoney(),
                                        reserve_money, money_intro, money_linear);
                            } else if (reserve_type_tv.getText().toString().equals(ReserveUtils.reserve_type_arr[1])) {
                                reserve_type_chief = 2;
                                setTreat_money(profileResp.getInspectMoney(),
                                        reserve_money, money_intro, money_linear);
                            } else if (reserve_type_tv.getText().toString().equals(ReserveUtils.reserve_type_arr[2])) {
                                reserve_type_chief = 3;
                                setTreat_money(profileResp.getAdmissionMoney(),
                                        reserve_money, money_intro, money_linear);
                            }
                        }
                    });
                }
                break;
            //点击就诊医院
            case R.id.treatment_hospital:
                pvOptions = new OptionsPickerView(this);
                pvOptions.setPicker(hospital_Items);
                pvOptions.setCyclic(false, true, true);
                // Reopens on the last chosen hospital; the index is 0 until a choice is made.
                pvOptions.setSelectOptions(treatment_hospital_position);
                pvOptions.show();
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        treatment_hospital_position = options1;
                        treatment_hospital.setText(hospital_Items.get(options1));
                    }
                });
                break;
            //点击就诊时间
            case R.id.treatment_time:
                hideSoft(treatment_time_tv);
                Intent intent = new Intent(ReserveDoctorActivity.this, SelectReserveActivity.class);
                // The profile's available treatment times are passed to SelectReserveActivity as
                // JSON; the chosen time comes back through onActivityResult under SELECT_TIME.
                intent.putExtra("TreatTime", new Gson().toJson(profileResp.getTreatTime()));
                startActivityForResult(intent, SELECT_TIME);
                break;
            //点击患者性别
            case R.id.patient_sex_linear:
                hideSoft(patient_sex);
                //初始化弹出框
                pvOptions = new OptionsPickerView(this);
                pvOptions.setPicker(gender_Items);
                pvOptions.setCyclic(false, true, true);
                // Preselects the last chosen gender, starting from index 1.
                pvOptions.setSelectOptions(gender_position);
                pvOptions.show();
                pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3) {
                        gender_position = options1;
                        patient_sex.setText(gender_Items.get(options1));
                    }
                });
                break;
            //点击患者年龄
            case R.id.patient_age:
                hideSoft(patient_age);
                //选择出生年月日
                pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
                Calendar calendar = Calendar.getInstance();
                //年份范围
                pvTime.setRange(1970, calendar.get(Calendar.YEAR));
                if (patient_birthday == null) {
                    pvTime.setTime(new Date());
                } else {
                    pvTime.setTime(patient_birthday);
                }
                //是否循环滚动
                pvTime.setCyclic(false);
                pvTime.setCancelable(true);
                pvTime.show();
                //时间选择后回调,根据出生日期计算年龄
                pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, String moringOrAfter) {
                        patient_birthday = date;
                        //出生年月日
                        String formatTime = ReserveUtils.getformatTime(date);
                        timeStamp_age = ReserveUtils.date2TimeStamp(formatTime + ".00.00.00", "yyyy.MM.dd.HH.mm.ss");
                        // The timestamp is turned back into a Date and passed to
                        // ReserveUtils.getAge, and the age is shown in place of the birthday.
                        Date date_age = ReserveUtils.timeStamp2Date(timeStamp_age, "yyyy.MM.dd.HH.mm.ss");
                        int age = ReserveUtils.getAge(date_age);
                        patient_age.setText(age + "岁");
                    }
                });
                break;
            //大主刀:就诊完成
            case R.id.big_doctor_finish:
                Bundle bundle_title = new Bundle();
                // Texts for the confirm dialog, passed to TitleDialogFragment as arguments.
                bundle_title.putString("content01", "是否确认完成就诊?");
                bundle_title.putString("tv_confirm", "确认完成");
                bundle_title.putString("tv_cancel", "取消");
                titleDialogFragment = (TitleDialogFragment) Fragment.instantiate(this,
                        TitleDialogFragment.class.getName(), bundle_title);
                titleDialogFragment.setAlertDialogFragmentListener(new TitleDialogFragment.AlertDialogFragmentListener() {
                    @Override
                    public void onClick(View view, String intro) {
                        view.setSelected(true);
                        if (view.getId() == R.id.tv_confirm) {
                            // On success the dialog closes, the server's status text is shown,
                            // UpdateOrderListEvent is posted so subscribers can reload their order
                            // lists, and the screen finishes; on a failed or rejected call the
                            // dialog stays open for another try.
                            Map<String, String> map_finish = getPostParams();
                            showJH();
                            getService().finishOrder(appointmentId, map_finish, new CallBack<BaseResponse<OrderResultResq>>() {

                                @Override
                                public void onSuccess(BaseResponse<OrderResultResq> response) {
                                    hideJH();
                                    if (response.isSucc()) {
                                        titleDialogFragment.dismissAllowingStateLoss();
                                        if (response.getData() != null) {
                                            showToast(response.getData().getStatusText());
                                        }
                                        EventBus.getDefault().post(new UpdateOrderListEvent());
                                        finish();
                                    } else {
                                        showToast(response.getErrmsg());
                                    }
                                }

                                @Override
                                public void onError(WaspError error) {
                                    hideJH();
                                    showToast("操作失败");
                                }
                            });
                        } else {
                            titleDialogFragment.getDialog().dismiss();
                        }
                    }

                });
                titleDialogFragment.show(getSupportFragmentManager(), "CancelOrderDialog");
                break;
            //大主刀:未手术
            case R.id.big_doctor_no_operate:
                // Built through Fragment.instantiate with no arguments; the listener below carries
                // the chosen blame type and reason text.
                alertDialog = (CancelOrderDialog) Fragment.instantiate(this, CancelOrderDialog.class.getName());
                alertDialog.setAlertDialogFragmentListener(new CancelOrderDialog.AlertDialogFragmentListener() {

                    @Override
                    public void onClick(View view, int reason_type, String cancel_reason) {
                        if (view.getId() == R.id.tv_confirm) {
                            // A reason is required: a null or empty reason shows a toast, sends no
                            // request and leaves the dialog open.
                            if (cancel_reason != null && !cancel_reason.equals("")) {
                                view.setSelected(true);
                                showJH();
                                Map<String, String> map_cancel = getPostParams();
                                // The blame code and reason text are added on top of the common
                                // post parameters.
                                map_cancel.put("blame", String.valueOf(reason_type));
                                map_cancel.put("reason", cancel_reason);
                                getService().cancelOrder(appointmentId, map_cancel,
                                        new CallBack<BaseResponse<OrderResultResq>>() {

                                            @Override
                                            public void onSuccess(BaseResponse<OrderResultResq> response) {
                                                hideJH();
                                                if (response.isSucc()) {
                                                    alertDialog.dismissAllowingStateLoss();
                                                    if (response.getData() != null) {
                                                        showToast(response.getData().getStatusText());
                                                    }
                                                    // Same success path as the finish action: the status
                                                    // text is shown, order lists are told to reload, and
                                                    // the screen closes.
                                                    EventBus.getDefault().post(new UpdateOrderListEvent());
                                                    finish();
                                                } else {
                                                    showToast(response.getErrmsg());
                                                }
                                            }

                                            @Override
                                            public void onError(WaspError error) {
                                                hideJH();
                                                showToast("操作失败");
                                            }
                                        });
                            } else {
                                Toast.makeText(ReserveDoctorActivity.this, "请输入取消原因", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            alertDialog.getDialog().dismiss();
                        }
                    }

                });
                alertDialog.show(getSupportFragmentManager(), "CancelOrderDialog");

                break;
            //点击预约按钮
            case R.id.reserve_btn:
                // Checks run in a fixed order (hospital, name, phone, description, phone format,
                // birthday); the first failure shows a toast and returns before any request or
                // progress indicator.
                if (ReserveUtils.isEmptyString(treatment_hospital)) {
                    showToast("请选择就诊医院");
                    return;
                }

                if (ReserveUtils.isEmptyString(patient_name)) {
                    showToast("请输入患者姓名");
                    return;
                }
                if (ReserveUtils.isEmptyString(patient_phone)) {
                    showToast("请输入患者手机号");
                    return;
                }
                if (ReserveUtils.isEmptyString(patient_detail)) {
                    showToast("请输入病情描述");
                    return;
                }
                if (!ReserveUtils.isMobile(patient_phone.getText().toString())) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                if (ReserveUtils.isEmptyString(patient_age)) {
                    showToast("请选择出生日期");
                    return;
                }

                // The time text is "<yyyy.MM.dd> <half-day>"; the morning marker maps to 09:00:00
                // and anything else to 15:00:00, so "<date> <morning marker>" becomes
                // "<date>.09.00.00" before parsing.
                String[] treatment_time_arr = treatment_time_tv.getText().toString().split(" ");
                if (treatment_time_arr[1].equals("上午")) {
                    treatment_time = treatment_time_arr[0] + ".09.00.00";
                } else {
                    treatment_time = treatment_time_arr[0] + ".15.00.00";
                }
                long timeStamp_treatment_time = ReserveUtils.date2TimeStamp(treatment_time, "yyyy.MM.dd.HH.mm.ss");
                //                发送post请求
                postParams = getPostParams();
                postParams.put("seniorDoctorId", String.valueOf(profileResp.getUserId()));
                postParams.put("patientPhone", patient_phone.getText().toString());
                postParams.put("patientName", patient_name.getText().toString());
                // Gender is sent as the picker index and the birthday as the midnight timestamp,
                // not as display text.
                postParams.put("patientGender", String.valueOf(gender_position));
                postParams.put("patientBirthday", String.valueOf(timeStamp_age));
                postParams.put("treatAddress", treatment_hospital.getText().toString());
                postParams.put("treatTime", String.valueOf(timeStamp_treatment_time));
                postParams.put("symptomsDesc", patient_detail.getText().toString());
                //根据医生的级别判断是哪种预约类型
                if (profileResp.getExpertType() == 1) {
                    postParams.put("type", String.valueOf(reserve_type_senior));
                } else if (profileResp.getExpertType() == 2) {
                    postParams.put("type", String.valueOf(reserve_type_chief));
                }
                // The progress indicator shown here is hidden by the upload failure callback or by
                // commitReserve's callbacks.
                showJH();
                uploadFile();
                break;
        }
    }

    /**
     * Shows the price for the chosen type. "0" hides the row with INVISIBLE, which keeps its
     * space; any other value is divided by 100, so "8000" gives ￥80.0, and the currently displayed
     * type name is copied into money_intro. It is called after reserve_type_tv has been set, and
     * only for types that entered reserve_type_items because their price was non-null.
     */
    private void setTreat_money(String money, TextView reserve_money, TextView money_intro, LinearLayout money_linear) {
        if (money.equals("0")) {
            money_linear.setVisibility(View.INVISIBLE);
        } else {
            money_linear.setVisibility(View.VISIBLE);
            reserve_money.setText("￥" + Float.parseFloat(money) / 100);
            money_intro.setText(reserve_type_tv.getText().toString());
        }
    }

    //先上传文件再提交预约订单
    private void uploadFile() {
        // Photos are uploaded first and their server file names added to postParams; the booking
        // is sent only after that, or straight away when there are no photos.
        final ArrayList<FileEntity> upload_list_photos = new ArrayList<FileEntity>();
        // The last entry is the + placeholder. It stays in the list the grid shows, so a failed
        // upload or booking can be sent again with the same photos.
        if (photos != null && photos.size() > 1) {
            // Stops one short of the end to leave out the placeholder; a size above 1 means at
            // least one real photo.
            for (int i = 0; i < photos.size() - 1; i++) {
                // Each FileEntity takes the path's hashCode as its first argument and the path as
                // its second.
                FileEntity fileEntity = new FileEntity(photos.get(i).hashCode(), photos.get(i));
                upload_list_photos.add(fileEntity);
            }
            UpFileListManager manager = new UpFileListManager();
            manager.startUploadFileList(ReserveDoctorActivity.this, upload_list_photos, "transform", new UpFileListCallBack() {
                @Override
                public void upSuccess(ArrayList<FileEntity> fileList) {
                    // The uploaded file names are sent as a JSON array string under "files", and
                    // the booking is sent only after every upload has reported success.
                    JsonArray jsonArray = new JsonArray();
                    for (int i = 0; i < fileList.size(); i++) {
                        jsonArray.add(fileList.get(i).getFileName());
                    }
                    postParams.put("files", jsonArray.toString());

                    commitReserve(postParams);
                }

                @Override
                public void upFailure(String error) {
                    // An upload failure hides the progress indicator and shows the error; no
                    // booking is sent, and postParams keeps its fields for the next press.
                    hideJH();
                    Toast.makeText(ReserveDoctorActivity.this, error, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            // Without photos the booking is sent directly and carries no "files" entry.
            commitReserve(postParams);
        }
    }

    //重写onActivityResult()方法(用于接收传递回来的值)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);  //调用父类方法
        //响应返回值时的操作
        if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTOS) {
            if (data != null) {

                // This can set photos to null if the extra is missing; uploadFile checks for null
                // before using it.
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                Log.e("", new Gson().toJson(photos));
                selectPhotoAdapter = new SelectPhotoAdapter(ReserveDoctorActivity.this,
                        this, photos, FROM_RESERVE);
                select_photo_recyclerview.setAdapter(selectPhotoAdapter);
            }
        }
        //响应返回值时的操作
        else if (requestCode == SELECT_TIME && resultCode == RESULT_OK) {
            // The reserve button later splits this text on a space and reads its second part, so
            // the returned string has to keep the "<date> <half-day>" shape.
            String final_time = data.getStringExtra("final_time");
            treatment_time_tv.setText(final_time);
        }
    }


    /**
     * Turns the booking form into a read-only view of the fetched appointment: it hides the seven
     * remark images, locks every input, fills the fields from the response and chooses which
     * action buttons to show.
     */
    private void changLayout(AppointmentDetailResq resq) {
        //图片
        remark_image00 = (ImageView) findViewById(R.id.remark_image00);
        remark_image01 = (ImageView) findViewById(R.id.remark_image01);
        remark_image02 = (ImageView) findViewById(R.id.remark_image02);
        remark_image03 = (ImageView) findViewById(R.id.remark_image03);
        remark_image04 = (ImageView) findViewById(R.id.remark_image04);
        remark_image05 = (ImageView) findViewById(R.id.remark_image05);
        remark_image06 = (ImageView) findViewById(R.id.remark_image06);
        remark_image00.setVisibility(View.GONE);
        remark_image01.setVisibility(View.GONE);
        remark_image02.setVisibility(View.GONE);
        remark_image03.setVisibility(View.GONE);
        remark_image04.setVisibility(View.GONE);
        remark_image05.setVisibility(View.GONE);
        remark_image06.setVisibility(View.GONE);
        // TYPE_NULL together with setFocusable(false) stops the keyboard and any editing of the
        // three text fields.
        patient_name.setInputType(InputType.TYPE_NULL);
        patient_phone.setInputType(InputType.TYPE_NULL);
        patient_detail.setInputType(InputType.TYPE_NULL);
        patient_detail.setFocusable(false);
        patient_name.setFocusable(false);
        patient_phone.setFocusable(false);
        // setOnClickListener made these views clickable in initView; turning that off stops the
        // pickers and the reserve action from opening in detail mode.
        reserve_type_tv.setClickable(false);
        patient_age.setClickable(false);
        treatment_time_tv.setClickable(false);
        patient_sex.setClickable(false);
        treatment_hospital.setClickable(false);
        reserve_btn.setClickable(false);
        reserve_type_linear.setClickable(false);
        patient_sex_linear.setClickable(false);
        reserve_type_tv.setText(ReserveUtils.getReserveTypeName(resq.getType()));
        treatment_hospital.setText(resq.getTreatAddress());
        // The treatment time comes from a timestamp and is formatted with
        // ReserveUtils.timeStamp2Date_treatTime.
        treatment_time_tv.setText(ReserveUtils.timeStamp2Date_treatTime(resq.getTreatTime(), "yyyy.MM.dd HH.mm.ss"));
        patient_name.setText(resq.getPatientName());
        patient_phone.setText(resq.getPatientPhone());
        patient_sex.setText(ReserveUtils.getGenderName(resq.getPatientGender()));
        patient_age.setText(resq.getPatientAge() + "岁");
        patient_detail.setText(resq.getSymptomsDesc());
        // The reserve button turns into a status label: its text shows the status name and its
        // background becomes transparent.
        reserve_btn.setText(ReserveUtils.getReserveStatusName(resq.getStatus()));
        reserve_btn.setTextColor(getResources().getColor(R.color.main_blue));
        reserve_btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        //查看是不是顶级医生
        int seniorExpertType = resq.getSeniorExpertType();
        // Type 1 hides the price row. Type 2 hides it when the money is 0; otherwise the int is
        // widened to float before dividing, so 150 shows as ￥1.5 instead of the truncated ￥1.
        if (seniorExpertType == 1) {
            money_linear.setVisibility(View.INVISIBLE);
        } else if (seniorExpertType == 2) {
            int money = resq.getMoney();
            if (money == 0) {
                money_linear.setVisibility(View.INVISIBLE);
            } else {
                float money_f = money;
                reserve_money.setText("￥" + money_f / 100);
                money_intro.setText(ReserveUtils.getReserveTypeName(resq.getType()));
            }
        }
        //更新上方的医生信息
        userInfosView.update(this, ReserveUtils.getProfileResp(resq));
        // Attached files are shown with the adapter in FROM_RESERVE_DETAIL mode; with no files the
        // grid is hidden.
        if (resq.getFiles() != null && resq.getFiles().size() != 0) {
            //改变图片的适配器
            selectPhotoAdapter = new SelectPhotoAdapter(ReserveDoctorActivity.this,
                    this, (ArrayList<String>) resq.getFiles(), FROM_RESERVE_DETAIL);
            select_photo_recyclerview.setAdapter(selectPhotoAdapter);
        } else {
            select_photo_recyclerview.setVisibility(View.GONE);
        }

        //根据身份改变大主刀的布局
        if (type_doctor.equals("senior")) {
            //未手术取消,已手术完成
            if (resq.getStatus() == 4) {
                big_doctor_linear.setVisibility(View.VISIBLE);
                reserve_btn.setVisibility(View.GONE);
            }
        }
        //小主刀
        else if (type_doctor.equals("junior")) {

        }
    }

    /**
     * Sends the booking. Success shows a toast, opens the home screen and finishes this activity;
     * a rejected response shows the server message and an error shows a fixed toast, and both keep
     * the form so the user can press again. The progress indicator is hidden on every path.
     */
    private void commitReserve(Map postParams) {
        getService().BookOrder(postParams, new CallBack<BaseResponse<BookOrderResq>>() {

            @Override
            public void onSuccess(BaseResponse<BookOrderResq> response) {
                hideJH();
                if (response.isSucc()) {
                    showToast("预约成功");
                    //跳转首页
                    ActionUtil.startHomeActivity(ReserveDoctorActivity.this, 0);
                    ReserveDoctorActivity.this.finish();
                } else {
                    showToast(response.getErrmsg());
                }
            }

            @Override
            public void onError(WaspError error) {
                hideJH();
                showToast("预约失败");
            }
        });
    }

    private void showToast(String intro) {
        Toast.makeText(ReserveDoctorActivity.this, intro, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the keyboard only when the window's soft input mode is exactly SOFT_INPUT_ADJUST_PAN;
     * any error is printed and ignored so a click still opens its picker.
     */
    private void hideSoft(TextView textView) {
        if (getWindow().getAttributes().softInputMode ==
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) {
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    //重写点击返回键时拦截事件
    @Override
    public void onBackPressed() {
        // Since && binds tighter than ||, this reads as "time picker showing, or options picker
        // showing". Back then closes any picker and clears both references instead of leaving the
        // screen; otherwise it goes back as usual.
        if (pvTime != null && pvTime.isShowing() || pvOptions != null && pvOptions.isShowing()) {
            if (pvTime != null) {
                pvTime.dismiss();
                pvTime = null;
            }
            if (pvOptions != null) {
                pvOptions.dismiss();
                pvOptions = null;
            }
        } else {
            super.onBackPressed();
        }
    }
}
