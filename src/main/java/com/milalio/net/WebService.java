/*
 * Declares the app's HTTP endpoints as a Wasp interface, where each method's annotation gives the
 * verb and path. @Path fills a {placeholder} in the path, @Body sends an entity object, @BodyMap
 * sends a map as the body, and @QueryMap turns a map into the query string. GET endpoints take
 * query maps, and POST endpoints take a body object or a body map. Every method returns void, so
 * results arrive only through the CallBack. The callback is typed as BaseResponse wrapping the
 * payload class, or as a raw BaseResponse where no payload is read. The maps are untyped, and
 * HttpHelper builds maps of session and device fields of this kind.
 */
package com.milalio.net;

import com.milalio.entity.AddWaterMarkReq;
import com.milalio.entity.AddWaterMarkResp;
import com.milalio.entity.AppointmentDetailResq;
import com.milalio.entity.AppointmentResq;
import com.milalio.entity.AreaBean;
import com.milalio.entity.Banner;
import com.milalio.entity.BaseRequest;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.BookOrderResq;
import com.milalio.entity.DoctorResq;
import com.milalio.entity.Filters;
import com.milalio.entity.GetTokenResp;
import com.milalio.entity.LoginReq;
import com.milalio.entity.LoginResp;
import com.milalio.entity.LoginWithSMSReq;
import com.milalio.entity.LoginWithSMSResp;
import com.milalio.entity.OrderResultResq;
import com.milalio.entity.ProfileResp;
import com.milalio.entity.Section;
import com.milalio.entity.TitleBean;
import com.milalio.entity.UpdateDeviceReq;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.http.Body;
import com.orhanobut.wasp.http.BodyMap;
import com.orhanobut.wasp.http.GET;
import com.orhanobut.wasp.http.POST;
import com.orhanobut.wasp.http.Path;
import com.orhanobut.wasp.http.QueryMap;

import java.util.List;
import java.util.Map;

/**
 * 所有API接口
 */
public interface WebService {

    //用户登陆 手机号+密码
    @POST("/doctor/login")
    void loginByPwd(@Body LoginReq body, CallBack<BaseResponse<LoginResp>> loginCallBack);

    //登陆 验证码
    @POST("/users/verifycodes/login")
    void loginWithSMS(@Body LoginWithSMSReq body, CallBack<BaseResponse<LoginWithSMSResp>> callBack);

    //用户注销
    @POST("/doctor/logout")
    void logOut(@Body BaseRequest body, CallBack<BaseResponse> logOutCallBack);

    //用户更新DeviceNum
    @POST("/doctor/device")
    void updateDeviceid(@Body UpdateDeviceReq body, CallBack<BaseResponse> callBack);

    //修改密码
    @POST("/doctor/password")
    void modifyPwd(@BodyMap Map body, CallBack<BaseResponse> modifyPwdCallBack);

    //获取验证码
    @POST("/doctor/phone/verify-code")
    void getSMS(@BodyMap Map body, CallBack<BaseResponse> phoneCallBack);

    //绑定手机号
    @POST("/doctor/phone")
    void bindMobile(@BodyMap Map body, CallBack<BaseResponse> bindCallBack);

    //修改看诊时间
    @POST("/doctor/treat-time")
    void updateTreantTime(@BodyMap Map body, CallBack<BaseResponse> callBack);

    //获取用户信息
    @GET("/doctor/profile")
    void getProfile(@QueryMap Map params, CallBack<BaseResponse<ProfileResp>> profileCallBack);

    //填表预约
    @POST("/doctor/appointments")
    void BookOrder(@BodyMap Map params, CallBack<BaseResponse<BookOrderResq>> bookOrderCallBack);

    //预约列表
    @GET("/doctor/appointments")
    void getAppointments(@QueryMap Map params, CallBack<BaseResponse<AppointmentResq>> appointmentCallBack);

    //预约详情
    @GET("/doctor/appointments/{appointmentId}")
    void getAppointmentsDetail(@Path("appointmentId") int appointmentId, @QueryMap Map params, CallBack<BaseResponse<AppointmentDetailResq>> callback);

    /**
     * Cancels an appointment. The extra fields go in the form body. Like every call here, the
     * result arrives only through the callback, so these methods return void and callers must not
     * expect a value in the calling thread.
     */
    @POST("/doctor/appointments/{appointmentId}/cancel")
    void cancelOrder(@Path("appointmentId") int appointmentId, @BodyMap Map params, CallBack<BaseResponse<OrderResultResq>> callback);

    /**
     * Mirrors cancelOrder: the int fills {appointmentId} in the path, the map is sent as the body,
     * and the outcome arrives as an OrderResultResq through the callback only.
     */
    @POST("/doctor/appointments/{appointmentId}/finish")
    void finishOrder(@Path("appointmentId") int appointmentId, @BodyMap Map params, CallBack<BaseResponse<OrderResultResq>> callback);

    //预约/诊断 筛选
    @GET("/doctor/senior/filters")
    void getFilters(@QueryMap Map params, CallBack<BaseResponse<Filters>> callback);

    //预约/诊断 列表
    @GET("/doctor/senior")
    void getSeniorDoctors(@QueryMap Map params, CallBack<BaseResponse<DoctorResq>> callback);

    //预约/诊断 医生详情
    @GET("/doctor/senior/{userId}")
    void getProfileById(@Path("userId") int userId, @QueryMap Map params, CallBack<BaseResponse<ProfileResp>> callback);

    //科室列表
    @GET("/sections")
    void getSections(@QueryMap Map params, CallBack<BaseResponse<List<Section>>> callback);

    //医生title
    @GET("/titles")
    void getTitles(@QueryMap Map params, CallBack<BaseResponse<List<TitleBean>>> callback);

    //获取省市区
    @GET("/area/{pid}")
    void getAreas(@Path("pid") int id, @QueryMap Map params, CallBack<BaseResponse<List<AreaBean>>> callback);

    //获取图片token
    @GET("/token/qiniu")
    void getUpFilesToken(@QueryMap Map params, CallBack<BaseResponse<GetTokenResp>> callback);

    //获取banner
    @GET("/doctor/banners")
    void getBanners(@QueryMap Map params, CallBack<BaseResponse<List<Banner>>> callback);

    // 给图片加水印
    @POST("/upfiles/tokens/get")
    void addWaterMark(@Body AddWaterMarkReq body,CallBack<BaseResponse<AddWaterMarkResp>> callBack);
}
