package com.milalio.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.ui.ReserveDoctorActivity;

import java.util.ArrayList;
import java.util.Arrays;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class SelectPhotoAdapterTest {

    private static void tapCell(RecyclerView grid, int position) {
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo).performClick();
    }

    @Test
    public void plusCellPicksPhotosIntoTheGridAndAPhotoOpensThePager() {
        Jobs.login(Jobs.JUNIOR);
        ReserveDoctorActivity booking = Jobs.booking(Jobs.listedSenior(1001));
        RecyclerView grid = (RecyclerView) booking.findViewById(R.id.select_photo_recyclerview);
        assertEquals(1, grid.getAdapter().getItemCount());

        tapCell(grid, 0);
        ShadowActivity.IntentForResult picker = shadowOf(booking).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(ReserveDoctorActivity.RESULT_SUCCESS, picker.requestCode);
        assertEquals(9, picker.intent.getIntExtra("MAX_COUNT", 0));
        assertTrue(picker.intent.getBooleanExtra("SHOW_CAMERA", false));

        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        shadowOf(booking).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());

        tapCell(grid, 1);
        Intent pager = shadowOf(booking).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("current_item", -1));
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"), pager.getStringArrayListExtra("photos"));
    }
}
