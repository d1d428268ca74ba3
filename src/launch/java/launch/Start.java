package launch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.galrero.phoenix2.Phoenix2Activity;

import gamelib.GameLibrary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the game's activity under Robolectric, its Android host here, as the launcher would:
 * create, start and resume, with the sign-in link given as -Dlink as its start intent; start() then
 * registers a native handle as the game library would. It prints
 * the requested orientation and what the game library stand-in received, and saves a picture of
 * the window as target/phoenix2.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static Phoenix2Activity launch(String link) {
        final Intent intent = link == null || link.isEmpty()
            ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        final Phoenix2Activity activity = Robolectric.buildActivity(Phoenix2Activity.class, intent)
            .create().start().resume().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        final Phoenix2Activity activity = launch(System.getProperty("link"));
        // The game library's part: once it is up, it registers its handle, which sends a waiting link on.
        activity.setNativeHandle(1);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("requested orientation: " + activity.getRequestedOrientation());
        System.out.println("game library received: " + GameLibrary.calls);

        final View window = activity.getWindow().getDecorView();
        final Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/phoenix2.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("window picture: target/phoenix2.png");
    }
}
