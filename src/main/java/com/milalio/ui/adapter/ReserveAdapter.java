/*
 * Binds ProfileResp entries to reservation cards in a RecyclerView. Each card shows skills,
 * comma-joined recommendation reasons and a user info view. A tap on the reserve button opens the
 * reserve-doctor screen, and a tap on the card opens the doctor's material by user id. The adapter
 * keeps the caller's list reference, so addData grows that same list, while setData swaps in a new
 * reference.
 */
package com.milalio.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milalio.entity.ProfileResp;
import com.milalio.toolbox.ActionUtil;
import com.milalio.ui.ReserveDoctorActivity;
import com.milalio.view.UserInfosView;

import java.util.List;

import net.milalio.surgery.R;

public class ReserveAdapter  extends RecyclerView.Adapter<ReserveAdapter.ViewHolder>{


    private List<ProfileResp> mlist;
    /**
     * The context of the fragment this adapter was created for.
     */
    private Context mContext;
    Fragment fmt;
    /**
     * The fragment is dereferenced here, so it must not be null. Its context is captured once at
     * construction.
     */
    public ReserveAdapter(Fragment fmt, List<ProfileResp> list) {
        mContext = fmt.getContext();
        mlist = list;
        this.fmt = fmt;
    }

    @Override
    public ReserveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false lets the item take its layout
        // params from the RecyclerView without being added twice.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reserve_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProfileResp item = mlist.get(position);
        // The listeners are set again on every bind, so a recycled holder acts on the item now
        // shown and not on the one it held before.
        holder.reserve_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes FROM_RESERVE as the entry mode together with the selected profile and a
                // trailing 0.
                ActionUtil.toReserveDoctor(mContext,item, ReserveDoctorActivity.FROM_RESERVE,0);
            }
        });
        holder.reserve_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionUtil.startDoctorMaterial(mContext,item.getUserId());
            }
        });
        holder.detail_intro.setText(item.getSkills());
        final List<String> reason_list = item.getRecommendReason();
        // Joins reasons with commas and no spaces, e.g. ["a","b","c"] gives "a,b,c". A null or
        // empty list clears the text.
        if(reason_list!=null&&reason_list.size()!=0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < reason_list.size(); i++) {
                if (i != reason_list.size() - 1) {
                    builder.append(reason_list.get(i) + ",");
                } else {
                    builder.append(reason_list.get(i));
                }
            }
            holder.assess_tv.setText(builder.toString());
        } else {
            holder.assess_tv.setText("");
        }
        // When a fragment is held, the fragment overload of update is used, and the context
        // overload otherwise.
        if(fmt!=null) {
            holder.userinfosView.update(fmt, item);
        }else {
            holder.userinfosView.update(mContext, item);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items.
        return mlist == null ? 0 : mlist.size();
    }

    public void addData(List<ProfileResp> newData) {
        // Adds into the list that was passed to the constructor or to setData, so the caller's
        // list changes too.
        mlist.addAll(newData);
        this.notifyDataSetChanged();
    }

    public void setData(List<ProfileResp> newData) {
        mlist = newData;
        this.notifyDataSetChanged();
    }

    public static  class ViewHolder extends RecyclerView.ViewHolder{

        private UserInfosView userinfosView;
        private TextView reserve_btn,detail_intro,assess_tv;
        private LinearLayout reserve_main;
        public ViewHolder(View itemView) {
            super(itemView);
            userinfosView = (UserInfosView) itemView.findViewById(R.id.userinfosview);
            reserve_btn = (TextView) itemView.findViewById(R.id.reserve_btn);
            detail_intro = (TextView) itemView.findViewById(R.id.detail_intro);
            assess_tv = (TextView) itemView.findViewById(R.id.assess_tv);
            reserve_main = (LinearLayout) itemView.findViewById(R.id.reserve_main);
        }
    }
    
}
