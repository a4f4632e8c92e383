/*
 * Helpers for the appointment screens. They map server codes for reservation type, gender and
 * status to Chinese labels, and convert between second-based timestamps, Dates and formatted
 * strings. They also compute an age, check a mobile number, detect unfilled form fields, and copy
 * a senior doctor's fields from an appointment detail into a ProfileResp.
 */
package com.milalio.toolbox;

import android.widget.TextView;

import com.milalio.entity.AppointmentDetailResq;
import com.milalio.entity.ProfileResp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class ReserveUtils {

    /**
     * Indexed by type code minus one (codes 1 to 3); see getReserveTypeName.
     */
    public static String[] reserve_type_arr = { "面诊", "检查",  "入院"};

    /**
     * Indexed directly by the gender code 0 to 2; see getGenderName.
     */
    public static String[] gender_arr={"其他","男","女"};

    /**
     * Indexed by status code minus one (codes 1 to 7); see getReserveStatusName.
     */
    public static String[] reserve_status_arr={ "预约发布成功，待患者确认","患者已拒绝","患者已同意", "接诊中","已完成","未做此单","已失效"};


    /**
     * Eleven digits in all: 13 then any digit, 15 then any digit but 4, or 18 then 0 or 5 to 9,
     * followed by eight more digits.
     */
    public static String REGEX_MOBILE = "^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$";
    public static boolean isMobile(String mobile) {
        // Pattern.matches compiles the regex on every call and requires the whole string to match;
        // a null mobile throws NullPointerException.
        return Pattern.matches(REGEX_MOBILE, mobile);
    }

    /**
     * Today's date in the default time zone, in the same yyyy.MM.dd pattern that getformatTime
     * uses.
     */
    public static String getStringTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Returns seconds since the epoch, not milliseconds, parsed in the default time zone. A bad
     * format or an unparsable string prints the trace and returns 0.
     */
    public static long date2TimeStamp(String date_str,String format){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(date_str).getTime()/1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getformatTime(Date date){
        SimpleDateFormat   format   =   new   SimpleDateFormat   ("yyyy.MM.dd");
        return format.format(date);
    }

    /**
     * A field counts as empty when its text is blank or still equals one of the hint texts, so a
     * hint shown as real text is not taken as input.
     */
    public static boolean isEmptyString(TextView v){
        return v.getText()==null || v.getText().toString().equals("") ||v.getText().toString().equals("请输入患者姓名")
                || v.getText().toString().equals("请输入患者手机号") || v.getText().toString().equals("请详细描述患者病情...")
                || v.getText().toString().equals("选择出生日期");
    }

    /**
     * Codes 1, 2 and 3 map to the three type labels; any other code, including 0, falls back to
     * the first label.
     */
    public static String getReserveTypeName(int type){
        if(type==1){
            return reserve_type_arr[0];
        }else if(type==2){
            return reserve_type_arr[1];
        }else if(type==3){
            return reserve_type_arr[2];
        }else {
            return reserve_type_arr[0];
        }
    }

    public static String timeStamp2Date_treatTime(long seconds,String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // Appending "000" to the decimal seconds turns them into milliseconds, e.g. 1500
            // becomes 1500000.
            String treatTime = sdf.format(new Date(Long.valueOf(seconds+"000")));
            String[] treatTime_arr = treatTime.split(" ");
            // The split is at spaces, so format must contain a space; without one, index 1 throws
            // ArrayIndexOutOfBoundsException, which is not caught. Only a time part of exactly
            // "09.00.00" gives 上午, and everything else gives 下午.
            if(treatTime_arr[1].equals("09.00.00")){
                return treatTime_arr[0]+" 上午";
            }else{
                return treatTime_arr[0]+" 下午";
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return "";
    }

    public static Date timeStamp2Date(long seconds,String format) {
        Date date=null;
        try {
            // an invalid format falls back to the current date
            new SimpleDateFormat(format);
            // Multiplying by 1000 turns epoch seconds into milliseconds.
            date=new Date(seconds*1000);
        } catch (Exception e) {
            e.printStackTrace();
            date=new Date();
        }
        return date;
}

    public static String getGenderName(int _gender){
        String typename="";
        // Codes outside 0 to 2 match no case and return the empty string.
        switch (_gender){
            case 0:{ typename= gender_arr[0];break;}
            case 1:{ typename= gender_arr[1];break;}
            case 2:{ typename= gender_arr[2];break;}
        }
        return typename;
    }

    /**
     * Whole years between birthDay and now, by the default calendar. A future birthDay throws
     * inside the try; the exception is caught and printed, and 0 is returned.
     */
    public static int getAge(Date birthDay){
        int age=0;
        try {
            Calendar cal = Calendar.getInstance();
            if (cal.getTime().before(birthDay)) { //出生日期晚于当前时间，无法计算
                throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
            }
            int yearNow = cal.get(Calendar.YEAR);  //当前年份
            int monthNow = cal.get(Calendar.MONTH);  //当前月份
            int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH); //当前日期
            // cal is reused: the three current fields are read before setTime replaces its instant
            // with birthDay.
            cal.setTime(birthDay);
            int yearBirth = cal.get(Calendar.YEAR);
            int monthBirth = cal.get(Calendar.MONTH);
            int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
            age = yearNow - yearBirth;   //计算整岁数
            // One year is taken off when this year's birthday has not yet come: an earlier month,
            // or the same month with an earlier day. E.g. a year difference of 30 with the
            // birthday later in the current month gives 29, and on the birthday itself it stays
            // 30.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayOfMonthNow < dayOfMonthBirth) {
                        age--;//当前日期在生日之前，年龄减一
                    }
                } else {
                    age--;//当前月份在生日之前，年龄减一
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return age;
}

    /**
     * Codes 1 to 7 map to the seven status labels in order; any other code falls back to the first
     * label, the same as code 1.
     */
    public static String getReserveStatusName(int status){
        if(status==1){
            return reserve_status_arr[0];
        }else if(status==2){
            return reserve_status_arr[1];
        }else if(status==3){
            return reserve_status_arr[2];
        }else if(status==4){
            return reserve_status_arr[3];
        }else if(status==5){
            return reserve_status_arr[4];
        }else if(status==6){
            return reserve_status_arr[5];
        }else if(status==7){
            return reserve_status_arr[6];
        }else {
            return reserve_status_arr[0];
        }

    }

    /**
     * Copies only the senior doctor's fields, and the remaining ProfileResp fields stay as the
     * constructor leaves them. mResq must be non-null.
     */
    public static ProfileResp getProfileResp(AppointmentDetailResq mResq){
        ProfileResp profileResp=new ProfileResp();
        profileResp.setAvatar(mResq.getSeniorDoctorAvatar());
        profileResp.setExpertType(mResq.getSeniorExpertType());
        profileResp.setTitleId(mResq.getSeniorDoctorTitleId());
        profileResp.setTitle(mResq.getSeniorDoctorTitleName());
        profileResp.setHospital(mResq.getSeniorDoctorHospital());
        profileResp.setSection(mResq.getSeniorSectionName());
        profileResp.setSectionId(mResq.getSeniorSectionId());
        profileResp.setGender(mResq.getSeniorDoctorGender());
        profileResp.setName(mResq.getSeniorDoctorName());
        return profileResp;
    }
}
