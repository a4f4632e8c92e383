/*
 * Drives ReserveDoctorActivity's booking form as a user would. Each picker row opens a dialog
 * whose NumberPicker wheels are set and confirmed, text fields are filled directly, and the photo
 * grid hands off to the photo picker and pager. One test books end to end, through a failed upload
 * and its retry, and reads the stored appointment back from the service. The other walks the
 * form's checks in order by reading the toast each refused tap leaves. The helpers idle the main
 * looper after each tap so posted work has run before anything is read.
 */
package com.milalio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.milalio.AppTestRunner;
import com.milalio.Jobs;
import com.milalio.MYAPP;
import com.milalio.entity.AppointmentDetailResq;
import com.milalio.entity.ProfileResp;
import com.milalio.toolbox.HttpHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.iwf.photopicker.PhotoPagerActivity;
import me.iwf.photopicker.PhotoPickerActivity;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class ReserveDoctorActivityTest {

    /**
     * Walks the tree depth-first, parent before children, so views come out in layout order; pick
     * relies on that order to match values to wheels.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Opens a picker with the view, sets its wheels and presses 确定 in the shown dialog. */
    private static void pick(Activity a, int id, int... values) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int wheel = 0;
        // Wheels take values in the order they are found, so values must hold at least one entry
        // per NumberPicker or the index runs past its end.
        for (View v : views) if (v instanceof NumberPicker) ((NumberPicker) v).setValue(values[wheel++]);
        // The dialog is confirmed by finding the view whose text is 确定 rather than by id.
        for (View v : views) if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String reserve(Activity a) {
        a.findViewById(R.id.reserve_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * NATIVE graphics mode runs the Bitmap code behind the test images on real rendering instead
     * of Robolectric's legacy shadows.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void booksWithPickersAndUploadedPhotos() throws Exception {
        Jobs.login(Jobs.JUNIOR);
        ReserveDoctorActivity a = Jobs.booking(Jobs.listedSenior(1001));
        pick(a, R.id.reserve_type_linear, 1);
        assertEquals("检查", text(a, R.id.reserve_type));
        pick(a, R.id.treatment_hospital, 1);
        assertEquals("北京市第一医院东院", text(a, R.id.treatment_hospital));
        pick(a, R.id.patient_sex_linear, 2);
        assertEquals("女", text(a, R.id.patient_sex));
        // Born on 1 January thirty years before the current year, the patient is 30 on any day the
        // test runs.
        pick(a, R.id.patient_age, Calendar.getInstance().get(Calendar.YEAR) - 30, 1, 1);
        assertEquals("30岁", text(a, R.id.patient_age));
        type(a, R.id.patient_name, "孙悦");
        type(a, R.id.patient_phone, "13512345678");
        type(a, R.id.patient_detail, "右膝疼痛半年");

        XRecyclerView grid = (XRecyclerView) a.findViewById(R.id.select_photo_recyclerview);
        // With no photos the grid's first cell is the + cell, which starts PhotoPickerActivity for
        // a result.
        grid.getChildAt(0).findViewById(R.id.iv_photo).performClick();
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        File scan = Jobs.image("scan.jpg", Bitmap.CompressFormat.JPEG, 24, 48);
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(
                Jobs.image("knee.png", Bitmap.CompressFormat.PNG, 40, 30).getPath(), scan.getPath()));
        // Returning two paths under SELECTED_PHOTOS fills the grid as knee, scan, then the + cell.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(paths)));
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo).performClick();
        Intent pager = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(1, pager.getIntExtra("current_item", -1));
        assertEquals(paths, pager.getStringArrayListExtra("photos"));
        RecyclerView.Adapter cells = grid.getAdapter();
        RecyclerView.ViewHolder cell = cells.createViewHolder(grid, cells.getItemViewType(0));
        cells.bindViewHolder(cell, 0);
        // A holder first bound to a photo and then to position 2, the + cell, must end with no
        // drawable in its image view.
        cells.bindViewHolder(cell, 2); // a photo's cell recycled as the + cell shows only the +
        assertNull(((ImageView) cell.itemView.findViewById(R.id.iv_photo)).getDrawable());

        // A failed upload is reported and leaves both photos and the + cell for the next try.
        assertTrue(scan.delete());
        a.findViewById(R.id.reserve_btn).performClick();
        Jobs.waitFor(() -> "文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, grid.getAdapter().getItemCount());
        Jobs.image("scan.jpg", Bitmap.CompressFormat.JPEG, 24, 48);
        a.findViewById(R.id.reserve_btn).performClick();
        Jobs.waitFor(() -> a.isFinishing());
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // Reads the new booking back from the service as appointment 9.
        AppointmentDetailResq booked = Jobs.call(cb ->
                MYAPP.app.getService().getAppointmentsDetail(9, HttpHelper.getGetParams(), cb));
        assertEquals(1, booked.getStatus());
        // Type wheel value 1 is stored as type 2, and sex wheel value 2 as gender 2.
        assertEquals(2, booked.getType());
        assertEquals("北京市第一医院东院", booked.getTreatAddress());
        assertEquals(2, booked.getPatientGender());
        assertEquals(30, booked.getPatientAge());
        assertEquals("孙悦", booked.getPatientName());
        assertEquals("右膝疼痛半年", booked.getSymptomsDesc());
        assertEquals(2, booked.getFiles().size());
        for (String file : booked.getFiles()) {
            // Every stored file sits under the upload root's /files/ path, so the booking carries
            // uploaded copies rather than the local paths.
            assertTrue(file, file.startsWith(System.getProperty("milalio.upload") + "/files/"));
        }
    }

    @Test
    public void bookingFormRefusesInTheOrderOfItsChecks() {
        Jobs.login(Jobs.JUNIOR);
        ProfileResp noAddress = Jobs.listedSenior(1001);
        // Emptying the senior's address list leaves the hospital row with nothing chosen; with a
        // name typed, that check is the one that refuses.
        noAddress.getTreatAddress().clear();
        ReserveDoctorActivity empty = Jobs.booking(noAddress);
        type(empty, R.id.patient_name, "孙悦");
        assertEquals("请选择就诊医院", reserve(empty));

        ReserveDoctorActivity a = Jobs.booking(Jobs.listedSenior(1001));
        assertEquals("请输入患者姓名", reserve(a));
        type(a, R.id.patient_name, "孙悦");
        assertEquals("请输入患者手机号", reserve(a));
        type(a, R.id.patient_phone, "1351234567");
        assertEquals("请输入病情描述", reserve(a));
        type(a, R.id.patient_detail, "右膝疼痛半年");
        // The ten-digit number passes the empty check but fails the format check, which runs only
        // once the description is present.
        assertEquals("请输入正确的手机号码", reserve(a));
        // Eleven characters with a comma still fail, so the format check looks at more than
        // length.
        type(a, R.id.patient_phone, "18,12345678");
        assertEquals("请输入正确的手机号码", reserve(a));
        type(a, R.id.patient_phone, "13512345678");
        assertEquals("请选择出生日期", reserve(a));
        assertEquals(false, a.isFinishing());

        // A chief with no treatment price opens without one.
        JsonObject chief = new Gson().toJsonTree(Jobs.listedSenior(1003)).getAsJsonObject();
        // Round-tripping through Gson without the treatMoney key leaves that field at its default
        // when the chief's form opens, and the money text stays empty.
        chief.remove("treatMoney");
        assertEquals("", text(Jobs.booking(new Gson().fromJson(chief, ProfileResp.class)), R.id.reserve_money));
    }
}
