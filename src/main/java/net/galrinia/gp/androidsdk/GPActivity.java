/*
 * Hosts one GPScene at a time and forwards key presses and lifecycle calls to it. onCreate must
 * load the stored resources and settings, and register with GPMyDialog, before the GPController is
 * built, because the controller reads those stores and the launch Intent. The static main-thread
 * Handler and the current scene are the state that other classes reach through this activity.
 */
package net.galrinia.gp.androidsdk;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import net.galrinia.gp.androidsdk.controller.GPController;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.androidsdk.storage.GPResStorage;
import net.galrinia.gp.androidsdk.storage.GPSettingStorage;

/**
 * シーンを表示するアクティビティ
 */
public class GPActivity extends Activity
{
    /**
     * Static, so every caller shares the Handler made by the latest onCreate. It is null until the
     * first onCreate runs.
     */
    private static Handler _handler;
    protected GPController controller;
    private GPScene _scene;

    public static Handler getHandlerInstance()
    {
        return _handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Bound to the main looper, so work posted through getHandlerInstance runs on the UI
        // thread whatever thread posts it.
        _handler = new Handler(Looper.getMainLooper());
        // Registering here clears GPMyDialog's table, so dialogs tracked for an earlier activity
        // are forgotten.
        GPMyDialog.setActivity(this);
        GPResStorage.load(this);
        GPSettingStorage.load(this);
        // An empty iniID is replaced by the package name. A value already set is kept.
        if (GPInfoStorage.iniID.equals(""))
        {
            GPInfoStorage.iniID = getPackageName();
        }
        // ホールアプリからのIntentを読む
        controller = new GPController(this);
    }

    /**
     * シーンの設定（getViewの後にonInit）
     */
    public void setScene(GPScene scene)
    {
        // The scene is stored before getView runs, so getScene already returns it while the view
        // is being built. onInit runs only after the view is the content view.
        _scene = scene;
        setContentView(scene.getView(this));
        scene.onInit();
    }

    public GPController getController()
    {
        return controller;
    }

    public GPScene getScene()
    {
        return _scene;
    }

    /**
     * Returns the same scene as getScene.
     */
    public GPScene getSimulatorScene()
    {
        return _scene;
    }

    /**
     * True only when called on the main thread.
     */
    public boolean isCurrent()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * チャットレイヤー
     */
    public View setChat()
    {
        // Each call builds a new transparent layer that is not attached to anything. Adding it to
        // a layout is left to the caller.
        FrameLayout chat = new FrameLayout(this);
        chat.setBackgroundColor(Color.TRANSPARENT);
        return chat;
    }

    // MENU・BACKはシーンへ渡して常に消費する（BACKで終了させない）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // MENU and BACK are consumed only while a scene is set. With no scene they fall through to
        // the default handling, so BACK can then close the activity.
        if (_scene != null && keyCode == KeyEvent.KEYCODE_MENU)
        {
            _scene.onMenuKeyDown();
            return true;
        }
        if (_scene != null && keyCode == KeyEvent.KEYCODE_BACK)
        {
            _scene.onBackKeyDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Mirrors onKeyDown, so each press that reached the scene also delivers its release to the
        // scene.
        if (_scene != null && keyCode == KeyEvent.KEYCODE_MENU)
        {
            _scene.onMenuKeyUp();
            return true;
        }
        if (_scene != null && keyCode == KeyEvent.KEYCODE_BACK)
        {
            _scene.onBackKeyUp();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (_scene != null)
        {
            _scene.onPause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (_scene != null)
        {
            _scene.onResume();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (_scene != null)
        {
            // The scene is freed after the platform's own teardown has run.
            _scene.onFree();
        }
    }
}
