package launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): does what a phone's launcher does, with Robolectric as the
 * phone. It finds the MAIN/LAUNCHER activity through the manifest, starts it fresh, presses Skip,
 * follows the intent that starts the next activity, and saves a PNG of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h860dp-xhdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(ctx.getPackageName());
        List<ResolveInfo> found = ctx.getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(ctx, found.get(0).activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Activity first = start(intent);
        save(first, "1-launcher-activity");

        int skip = ctx.getResources().getIdentifier("skip", "id", ctx.getPackageName());
        first.findViewById(skip).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent next = shadowOf(first).getNextStartedActivity();
        Activity second = start(next);
        save(second, "2-after-skip");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent aIntent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(aIntent.getComponent().getClassName());
        // as on a phone, an activity that finishes in onCreate goes no further
        ActivityController<? extends Activity> ctrl = Robolectric.buildActivity(cls, aIntent).create();
        if (!ctrl.get().isFinishing()) ctrl.start().postCreate(null).resume().visible();
        Activity rc = ctrl.get();
        // a second on the phone's clock, as a user would wait: delayed buttons show up
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        System.out.println("started " + cls.getName());
        return rc;
    }

    private static void save(Activity aActivity, String aName) throws Exception {
        View root = aActivity.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, aName + ".png");
        FileOutputStream fos = new FileOutputStream(out);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        fos.close();
        System.out.println("saved " + out.getPath());
    }
}
