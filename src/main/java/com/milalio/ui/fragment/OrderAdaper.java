/*
 * Binds each Appointment in the list to an order_item row, with text fields, a gender icon and a
 * status icon chosen from the numeric status code. Only status 4 rows show the completion action,
 * and only to users who are not junior. Tapping a row opens the appointment detail through
 * ActionUtil. Tapping the action opens a TitleDialogFragment whose confirm button calls
 * finishOrder; on success it posts an UpdateOrderListEvent, which OrderListFragment subscribes to
 * in order to reload. The adapter keeps the caller's list reference, so the owning fragment
 * changes that list and calls notifyDataSetChanged itself.
 */
package com.milalio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milalio.MYAPP;
import com.milalio.entity.Appointment;
import com.milalio.entity.BaseResponse;
import com.milalio.entity.OrderResultResq;
import com.milalio.entity.UpdateOrderListEvent;
import com.milalio.toolbox.ActionUtil;
import com.milalio.toolbox.HttpHelper;
import com.milalio.ui.ReserveDoctorActivity;
import com.orhanobut.wasp.CallBack;
import com.orhanobut.wasp.WaspError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.milalio.surgery.R;

import org.greenrobot.eventbus.EventBus;

class OrderAdaper extends RecyclerView.Adapter<OrderAdaper.ViewHolder> {
    /**
     * The same list object the caller passed in, not a copy; when it is null getItemCount reports
     * 0 rows.
     */
    public List<Appointment> data = null;
    /**
     * The list type from OrderListFragment; only type_finish changes binding here.
     */
    public int type = 0;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * One field shared by all rows and reassigned on each action tap, so the confirm callback can
     * dismiss the dialog after the network call returns.
     */
    private TitleDialogFragment titleDialogFragment;

    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name,  age, status_txt, yy_no, yy_doctor, yy_time, yy_addr, yy_type;
        public ImageView status_img,sex;
        private LinearLayout order_item_linear_main;
        public TextView opt;
        public LinearLayout optLl;

        public ViewHolder(View view) {
            super(view);
            order_item_linear_main = (LinearLayout) view.findViewById(R.id.order_item_linear_main);
            name = (TextView) view.findViewById(R.id.name);
            sex = (ImageView) view.findViewById(R.id.sex);
            age = (TextView) view.findViewById(R.id.age);
            status_img = (ImageView) view.findViewById(R.id.status_img);
            status_txt = (TextView) view.findViewById(R.id.status_txt);
            yy_no = (TextView) view.findViewById(R.id.yy_no);
            yy_doctor = (TextView) view.findViewById(R.id.yy_doctor);
            yy_time = (TextView) view.findViewById(R.id.yy_time);
            yy_addr = (TextView) view.findViewById(R.id.yy_addr);
            yy_type = (TextView) view.findViewById(R.id.yy_type);
            optLl = (LinearLayout)view.findViewById(R.id.opt_ll);
            opt = (TextView) view.findViewById(R.id.opt);
        }

    }

    public OrderAdaper(List<Appointment> datas, int type, Context context, FragmentManager fragmentManager) {
        this.type = type;
        this.data = datas;
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public OrderAdaper.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.order_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderAdaper.ViewHolder holder, int position) {
        final Appointment item = data.get(position);
        // On the finished list the action area is hidden before any other binding.
        if (type == OrderListFragment.type_finish) {
            holder.optLl.setVisibility(View.GONE);
        }
        holder.yy_no.setText(getString(R.string.yy_no, item.getTransNo()));
        holder.yy_doctor.setText(getString(R.string.yy_doctor, item.getSeniorDoctorName()));
        // treatTime is passed as seconds since the epoch; getTime turns it into a yyyy-MM-dd date.
        holder.yy_time.setText(getString(R.string.yy_time, getTime(item.getTreatTime())));
        holder.yy_addr.setText(getString(R.string.yy_addr, item.getTreatAddress()));
        holder.yy_type.setText(getString(R.string.yy_type, getTypeById(item.getType())));
        holder.name.setText(item.getPatientName());
        holder.age.setText(item.getPatientAge() + "岁");
        // Gender 1 shows the boy icon; every other value, including 0, shows the girl icon.
        if(item.getPatientGender()==1){
            holder.sex.setImageResource(R.drawable.sex_boy);
        }else{
            holder.sex.setImageResource(R.drawable.sex_girl);
        }
        holder.status_txt.setText(item.getStatusText());
        // Every row starts with the action hidden, because a recycled holder may still show it
        // from an earlier status 4 binding.
        holder.optLl.setVisibility(View.GONE);
        int status = item.getStatus();
        // Status 1 is prepare, 2, 6 and 7 are invalid, 3 and 4 are working, and 5 is finished. Any
        // other code leaves the icon the recycled holder already had.
        switch (status) {
            case 1:
                holder.status_img.setImageResource(R.drawable.order_prepare);
                break;
            case 2:
            case 6:
            case 7:
                holder.status_img.setImageResource(R.drawable.order_invaild);
                break;
            case 3:
                holder.status_img.setImageResource(R.drawable.order_wroking);
                break;
            case 4:
                // only non-junior doctors may confirm completion
                if (!MYAPP.app.getLoginUser().isJunior()) {
                    holder.optLl.setVisibility(View.VISIBLE);
                } else {
                    holder.optLl.setVisibility(View.GONE);
                }
                holder.status_img.setImageResource(R.drawable.order_wroking);
                break;
            case 5:
                holder.status_img.setImageResource(R.drawable.order_finished);
                break;
            default:
                break;
        }
        // Listeners are set again on every bind, so the captured item always matches the row's
        // current position.
        holder.order_item_linear_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //预约单详情
                ActionUtil.toReserveDoctor(context, null, ReserveDoctorActivity.FROM_RESERVE_DETAIL,item.getAppointmentId());
            }
        });
        holder.opt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed as the dialog's arguments; the listener is not part of the bundle and is
                // set on the instance afterwards.
                Bundle bundle_title = new Bundle();
                bundle_title.putString("title", "提醒");
                bundle_title.putString("content01", "是否确认完成就诊?");
                bundle_title.putString("tv_confirm", "确认完成");
                bundle_title.putString("tv_cancel", "取消");

                // Fragment.instantiate builds the dialog with its no-argument constructor and
                // attaches bundle_title as its arguments.
                titleDialogFragment = (TitleDialogFragment) Fragment.instantiate(context, TitleDialogFragment.class.getName(), bundle_title);
                titleDialogFragment.setAlertDialogFragmentListener(new TitleDialogFragment.AlertDialogFragmentListener() {
                    @Override
                    public void onClick(View view, String typeName) {
                        // Both buttons report here; the view id tells confirm apart from cancel.
                        view.setSelected(true);
                        if (view.getId() == R.id.tv_confirm) {
                            // The shared POST parameters from HttpHelper are sent along with the
                            // appointment id.
                            Map<String, String> map_finish = HttpHelper.getPostParams();
                            MYAPP.app.getService().finishOrder(item.getAppointmentId(), map_finish, new CallBack<BaseResponse<OrderResultResq>>() {
                                @Override
                                public void onSuccess(BaseResponse<OrderResultResq> response) {
                                    // Only a successful reply closes the dialog and refreshes the
                                    // lists. A server error shows errmsg, and a network error
                                    // shows a fixed message; in both cases the dialog stays open
                                    // so the user can retry.
                                    if(response.isSucc()){
                                        if(response.getData()!=null){
                                            // The server's status text is shown only when the
                                            // reply carries data.
                                            showToast(response.getData().getStatusText());
                                        }
                                        EventBus.getDefault().post(new UpdateOrderListEvent());
                                        // Allowing state loss avoids an exception when the reply
                                        // arrives after the activity has saved its state.
                                        titleDialogFragment.dismissAllowingStateLoss();
                                    }else{
                                        showToast(response.getErrmsg());
                                    }
                                }

                                @Override
                                public void onError(WaspError error) {
                                    showToast("完成失败");
                                }
                            });
                        } else{
                            // Cancel closes the underlying Dialog directly, without a request.
                            titleDialogFragment.getDialog().dismiss();
                        }
                    }
                });
                titleDialogFragment.show(fragmentManager, "TitleDialogFragment");
            }
        });

    }

    /**
     * Maps 1 to 面诊, 2 to 检查 and 3 to 入院; any other id falls back to 面诊.
     */
    private String getTypeById(int id) {
        String typeName = "面诊";
        switch (id) {
            case 1:
                typeName = "面诊";
                break;
            case 2:
                typeName = "检查";
                break;
            case 3:
                typeName = "入院";
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * Converts seconds to milliseconds and formats the date in the device's default time zone. For
     * example, 86400 becomes 86,400,000 ms, which is 1970-01-02 in UTC.
     */
    public static String getTime(long seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(seconds * 1000L));
    }

    /**
     * Each format resource takes the single value as its argument.
     */
    private String getString(int resId, String value) {
        return MYAPP.app.getString(resId, value);
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, so the adapter can be attached before data exists.
        return data == null ? 0 : data.size();
    }

    /**
     * Uses the context given at construction, which is the list fragment's inflater context.
     */
    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

}
