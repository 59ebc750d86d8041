/*
 * Starts the launcher under Robolectric with no saved account, takes the login screen it opens,
 * and checks that the collected screen texts include two expected entries. It then prints the
 * server URL and those texts. Last, it draws the login window's decor view into a bitmap and saves
 * it as a PNG under target.
 */
package com.telvemex.doctor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.telvemex.doctor.ui.LauncherActivity;
import com.telvemex.doctor.ui.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The app's start: with no saved account, LauncherActivity opens the login form. Also the
 * README's start command: prints the texts the screen shows and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void startShowsLoginForm() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        View screen = login.getWindow().getDecorView();
        List<String> texts = texts(screen);
        System.out.println("server: " + server.url());
        System.out.println("screen: " + texts);
        assertTrue(texts.toString(), texts.contains("登录") && texts.contains("[请输入手机号]"));
        // The bitmap takes the laid-out decor view's size, and the class's NATIVE graphics mode
        // makes draw() paint real pixels into it.
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(b));
        File png = new File("target/screen.png");
        // The path is relative to the working directory, so target is created there if it is
        // missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
