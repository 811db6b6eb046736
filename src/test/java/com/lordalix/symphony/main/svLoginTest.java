package com.lordalix.symphony.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lordalix.symphony.R;
import com.lordalix.symphony.main.tabbedmenu.svMainTabbedActivty;
import com.lordalix.symphony.svPlayServices;
import com.lordalix.symphony.svScreen;
import com.lordalix.symphony.svTestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the launcher signs a seed user in (after refusing a wrong password), the refresh screen opens the
 * main screen; both screens are saved as PNGs under target/. README: mvn -B -ntp test -Dtest=svLoginTest
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = svPlayServices.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class svLoginTest {
    @Rule
    public svTestServer mServer = new svTestServer();

    static void save(Activity a, String name) throws Exception {
        View lView = a.getWindow().getDecorView();
        Bitmap lBitmap = Bitmap.createBitmap(lView.getWidth(), lView.getHeight(), Bitmap.Config.ARGB_8888);
        lView.draw(new Canvas(lBitmap));
        try (FileOutputStream lOut = new FileOutputStream("target/" + name + ".png")) {
            lBitmap.compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
    }

    @Test
    public void signInAndOpenTheMainScreen() throws Exception {
        svPlayServices.start(RuntimeEnvironment.getApplication());
        svLoginScreen lLogin = svScreen.start(svLoginScreen.class);
        svScreen.type(lLogin, R.id.edt_login_code, "1001");
        svScreen.click(lLogin, R.id.btn_login);
        assertEquals("Security Not Cleared", svScreen.dialog());
        svScreen.type(lLogin, R.id.edt_login_password, "asha@pass");
        save(lLogin, "login");
        svScreen.click(lLogin, R.id.btn_login);
        assertEquals(svRefreshData.class.getName(), shadowOf(lLogin).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Asha Rao", lLogin.getSharedPreferences("com.lordalix.symphony.app", 0).getString("name", ""));

        svRefreshData lRefresh = svScreen.start(svRefreshData.class);
        assertEquals("Loading retailers- Loading attendance+ Loading engineers- Loading analytics- Registering notifications+ ", svScreen.boxes(lRefresh, R.id.chk_dealer));
        assertEquals(svMainTabbedActivty.class.getName(), shadowOf(lRefresh).getNextStartedActivity().getComponent().getClassName());
        save(Robolectric.buildActivity(svMainTabbedActivty.class).setup().get(), "main");
    }
}
