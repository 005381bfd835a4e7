/*
 * Hosts the OpenGL ES 2.0 surface that runs LibcsRenderer and passes events to it. Pause, resume
 * and focus changes only set renderer flags, which onDrawFrame reads on the GL thread. Touches go
 * straight to native code with coordinates truncated to int. Frames are drawn only when
 * requestRender is called, which LibcsView's timer thread does.
 */
package net.galrinia.libcs;

import android.app.KeyguardManager;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class LibcsGLSurfaceView extends GLSurfaceView {
    LibcsRenderer myRender;
    private KeyguardManager _KeyguardManager;
    static {
    	// These loads run once, when the class is first loaded, so LibcsView._libName must already
    	// hold the application's library name at that point.
    	System.loadLibrary("openal");
    	System.loadLibrary("cs");

    	// アプリケーション name の設定と "lib" + name + ".so" を load
        System.loadLibrary( LibcsView._libName );

    }

    public LibcsGLSurfaceView(Context context, String obb_path, String patch_path) {
        super( context );
        setEGLContextClientVersion( 2 );

        myRender = new LibcsRenderer(context, obb_path, patch_path);
        setRenderer( myRender );
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        _KeyguardManager = (KeyguardManager) context
                .getSystemService( Context.KEYGUARD_SERVICE );
    }

    public void onPause() {
        myRender.isPause = true;
        myRender.hasFocus = false;
        // Clearing isActive stops native drawing until onDrawFrame sees the renderer unpaused and
        // focused again.
        myRender.isActive = false;
    }

    public void onResume() {
        myRender.isPause = false;
        // While the lock screen is up, focus counts as absent, so the renderer stays inactive
        // until a focus change arrives.
        myRender.hasFocus = !_KeyguardManager.isKeyguardLocked();
    }

    public void onWindowFocusChange( boolean hasFocus ) {
        myRender.hasFocus = hasFocus;
    }

    public void onDestory()
    {
        myRender.onDestroy();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent( event );        // 親クラスの同名メソッド呼び出す
        // The event is handed to native code even if the superclass handled it; returning true
        // keeps the rest of the gesture coming here.
        LibcsBridge.nativeOnTouchEvent( event.getAction(), (int)event.getX(), (int)event.getY() );
        return true;
    }
}
