/*
 * Abstract screen that GPActivity displays. GPActivity calls getView and then onInit when the
 * scene is set, then forwards key presses, pause, resume and destroy to it.
 */
package net.galrinia.gp.androidsdk;

import android.content.Context;
import android.view.View;

/**
 * 画面（シーン）の基底クラス
 * GPActivity.setSceneでgetView、onInitの順に呼ばれる
 */
public abstract class GPScene
{
    public GPScene(GPActivity activity)
    {
    }

    public abstract void onFree();

    public abstract void onInit();

    public abstract View getView(Context context);

    public abstract boolean onMenuKeyDown();

    public abstract boolean onMenuKeyUp();

    public abstract boolean onBackKeyDown();

    public abstract boolean onBackKeyUp();

    public abstract void onPause();

    public abstract void onResume();

    public abstract boolean existLayoutResource();

    public abstract int getLayoutResource();
}
