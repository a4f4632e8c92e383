// Stand-in for the device, run by the README's start command: it launches the manifest's launcher
// activity in Robolectric against the stand-in server (AppTestRunner starts one), follows each
// screen the app opens, and writes a PNG of each into target/screens, printing its path and title.
package standin.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milalio.AppTestRunner;
import com.milalio.view.TitleBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import net.milalio.surgery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null; ) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            // An activity that finishes in onCreate is never shown, as on a device.
            if (!activity.isFinishing()) {
                controller.start().postCreate(null).resume().visible();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                shoot(activity, screen++);
            }
            // Gives the app up to five seconds to open its next screen.
            intent = Shadows.shadowOf(app).getNextStartedActivity();
            for (int i = 0; intent == null && i < 50; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                intent = Shadows.shadowOf(app).getNextStartedActivity();
            }
        }
    }

    private static void shoot(Activity activity, int screen) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        View bar = activity.findViewById(R.id.jx_tb);
        CharSequence title = bar instanceof TitleBar && bar.isShown() ? ((TitleBar) bar).mMiddleTv.getText() : activity.getTitle();
        System.out.println(file.getPath() + "\t" + title);
    }
}
