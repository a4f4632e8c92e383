/*
 * Shows photo thumbnails in a RecyclerView in one of two modes chosen by type. In reserve mode,
 * the constructor appends the TAG marker to the caller's list. That last cell becomes an add
 * button that starts a photo picker for a result on the given activity. The other cells load local
 * files, and a tap opens a pager over every entry except the marker. In any other mode, each entry
 * is loaded as given, and a tap opens the pager over the whole list.
 */
package com.milalio.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.milalio.ui.ReserveDoctorActivity;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;
import me.iwf.photopicker.utils.PhotoPickerIntent;

import net.milalio.surgery.R;

public class SelectPhotoAdapter extends RecyclerView.Adapter<SelectPhotoAdapter.PhotoViewHolder> {

    /**
     * This is the caller's list itself. In reserve mode its last element is TAG.
     */
    private ArrayList<String> photoPaths;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Marker string placed after the real photos so the list count includes the add-button cell.
     */
    public static String TAG="ADD_PICTURE_BTN";
    private int type;       //  区别是预约还是查看
    private Activity mActivity;

    public SelectPhotoAdapter(Activity activity,Context mContext, ArrayList<String> photoPaths,int type) {
        this.photoPaths = photoPaths;
        this.mContext=mContext;
        this.mActivity=activity;
        this.type= type;
        if(this.type== ReserveDoctorActivity.FROM_RESERVE) {
            // For example, two photos become a list of size 3, and position 2 is the add button.
            photoPaths.add(photoPaths.size(), TAG);
        }
        inflater = LayoutInflater.from(mContext);
    }


    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView=inflater.inflate(R.layout.reserve_picker_item_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, final int position) {
        if(type==ReserveDoctorActivity.FROM_RESERVE) {

            // The add cell is found by position rather than by comparing with TAG, so the marker
            // must stay last.
            if (position == photoPaths.size() - 1) {
                // A recycled photo cell drops its photo, which would cover the + background.
                Glide.clear(holder.ivPhoto);
                holder.ivPhoto.setImageDrawable(null);
                holder.ivPhoto.setBackgroundResource(R.drawable.add_picture);
                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                        // Allows up to 9 photos per pick, with the camera offered. The result
                        // returns to mActivity with REQUEST_PHOTOS as the request code.
                        PhotoPickerIntent.setPhotoCount(intent, 9);
                        PhotoPickerIntent.setShowCamera(intent, true);
                        mActivity.startActivityForResult(intent, ReserveDoctorActivity.REQUEST_PHOTOS);
                    }
                });

            }
            else {
                // Entries in reserve mode are treated as local file paths and turned into file
                // URIs.
                Uri uri = Uri.fromFile(new File(photoPaths.get(position)));
                // thumbnail(0.1f) shows a tenth-size load first. The placeholder covers loading,
                // and the same image covers failure.
                Glide.with(mContext)
                        .load(uri)
                        .centerCrop()
                        .thumbnail(0.1f)
                        .placeholder(R.drawable.img_default)
                        .error(R.drawable.img_default)
                        .into(holder.ivPhoto);

                holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> photoPaths_tem = new ArrayList<String>();
                        // Stops one short of the end to leave out the marker. Photo positions stay
                        // valid because the marker sits after them.
                        for (int i = 0; i < photoPaths.size() - 1; i++) {
                            photoPaths_tem.add(photoPaths.get(i));
                        }
                        Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                        intent.putExtra("current_item", position);      //当前页
                        intent.putExtra("show_delete", false);           //是否显示删除
                        intent.putStringArrayListExtra("photos", photoPaths_tem);
                        mContext.startActivity(intent);
                    }
                });
            }
        }else {
            // Without the marker, every cell is a photo, and each path string is handed to Glide
            // as it is.
            Glide.with(mContext)
                    .load(photoPaths.get(position))
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_default)
                    .into(holder.ivPhoto);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The pager receives the full list, and the tapped position becomes its
                    // starting page.
                    Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                    intent.putExtra("current_item", position);      //当前页
                    intent.putExtra("photos",photoPaths);
                    intent.putExtra("show_delete", false);           //是否显示删除
                    intent.putStringArrayListExtra("photos", photoPaths);
                    mContext.startActivity(intent);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // In reserve mode this count includes the add-button cell.
        return photoPaths.size();
    }



    public static class PhotoViewHolder extends RecyclerView.ViewHolder{

        private ImageView ivPhoto;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
        }
    }

}
