/*
 * Wraps a LibcsGLSurfaceView in a LinearLayout, paces its rendering and offers static helpers for
 * preferences, dialogs and a back flag. Init stores the library name and context in static fields,
 * creates the surface view and starts a thread. That thread requests a render about 60 times a
 * second, but only after the renderer has reported the previous frame finished. Lifecycle calls
 * are passed on while the surface view exists. onDestroy nulls it, which also ends the thread. The
 * static helpers use the context of the most recently constructed view.
 */
package net.galrinia.libcs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.LinearLayout;

import java.util.concurrent.TimeUnit;

public class LibcsView extends LinearLayout
{
    public static String _libName = "";
    private static Context _context;
	private static boolean  isBack = false;
	
	// ダイアログによるコールバック呼び出しに使用
	private static boolean  isPush = false;
	/**
	 * Holds the last two-button answer: true for the positive button, false for the negative.
	 */
	private static boolean  isDialog = false;
	
    /**
     * volatile so the timer thread sees the null written by onDestroy and leaves its loop.
     */
    private volatile LibcsGLSurfaceView mGLSurfaceView;
    
    public LibcsView(Context context, String libName) {
        super(context);
       	this.Init(context, libName, "", "");
    }

    public LibcsView(Context context, String libName, String obb_path) {
        super(context);
     	this.Init(context, libName, obb_path, "");
    }

    public LibcsView(Context context, String libName, String obb_path, String patch_path) {
        super(context);
     	this.Init(context, libName, obb_path, patch_path);
    }
		
	private void Init(Context context, String libName, String obb_path, String patch_path)
	{
		// This must be set before LibcsGLSurfaceView is constructed below, because that class's
		// static initializer loads this name as a native library when the class is first loaded.
		_libName = libName;
        _context = context;
        // Null paths become empty strings before they reach the renderer and native code.
        String obbPath	= (obb_path == null) ? "" : obb_path;
        String patchPath = (patch_path == null) ? "" : patch_path;
        mGLSurfaceView = new LibcsGLSurfaceView( context, obbPath, patchPath);

        addView( mGLSurfaceView );
		
        // 描画スレッドを開始させる
		Thread t = new Thread(new Runnable(){
			public void run() {

				double FPS = 60; 
			    // One sixtieth of a second: floor(1000000000 / 60) = 16666666 ns.
			    long interval = (long)Math.floor(TimeUnit.SECONDS.toNanos(1) / FPS);
			    long baseTime = System.nanoTime();
			    long elapsedTime;
			    LibcsGLSurfaceView view;
			    // The loop ends only once onDestroy sets mGLSurfaceView to null. Each pass reads it
			    // once, so a null set in between is not dereferenced.
			    while((view = mGLSurfaceView) != null) 
			    {
			    	elapsedTime = System.nanoTime() - baseTime;
			        if (elapsedTime >= interval) 
			        {
			        	// Advancing baseTime by a fixed step, not to the current time, keeps the
			        	// average rate at 60 per second when a pass runs late.
			        	baseTime += interval;
				        // Clearing the flag before requesting marks one frame as pending, so no
				        // new request is made until onDrawFrame sets it true again.
				        if(view.myRender.m_bIsDraw == true)
				        {
				        	view.myRender.m_bIsDraw = false;
				        	view.requestRender();
				        }
					}
			        try 
			        {
			        	// elapsedTime was read before baseTime moved, so after a tick this is
			        	// negative and clamped to 1 ms; with 10 ms elapsed it gives 16666666 -
			        	// 10000000 = 6666666 ns, so 6 ms.
			        	long wait = interval - elapsedTime;	// 残り時間 ns
			        	wait /= 1000000L;					// 残り時間 ms
			        	if (wait < 1) wait = 1;			    // 少なくとも 1 ms
		                Thread.sleep(wait);
		            } 
			        catch (InterruptedException e) 
			        {
		            }
			    }
			}
		});
		t.start();
	}
		
	public void onDestroy()
	{
		// The renderer's context is dropped and the field nulled, ending the timer thread on its
		// next check, before native shutdown is called.
		mGLSurfaceView.onDestory();
		mGLSurfaceView = null;
		LibcsBridge.nativeOnDestroy();
	}
			
    public void onResume() {
        if ( mGLSurfaceView != null ) {
            mGLSurfaceView.onResume();
        }
    }

    public void onPause() {
        if ( mGLSurfaceView != null ) {
            mGLSurfaceView.onPause();
            // Native pause is sent right away, while native resume waits for the renderer's next
            // activation in onDrawFrame.
            LibcsBridge.nativeOnPause();
        }
    }

    public void onWindowFocusChanged( boolean hasFocus ) {
        if ( mGLSurfaceView != null ) {
            mGLSurfaceView.onWindowFocusChange( hasFocus );
        }
    }
    
	public static void savePreference(String value)
	{
	      // Keeps one string under key "DAT" in the private file "sample", replacing any earlier
	      // value; commit writes it synchronously.
	      SharedPreferences pref = _context.getSharedPreferences("sample", Context.MODE_PRIVATE);
	      SharedPreferences.Editor edit = pref.edit();

	      edit.putString("DAT", value);
	      edit.commit();
	}

	public static String loadPreference()
	{
	      SharedPreferences pref = _context.getSharedPreferences("sample", Context.MODE_PRIVATE);
	      // Returns an empty string when nothing has been saved yet.
	      return pref.getString("DAT", "");
	}

	public static void set_vibration(int milisecond)
	{
	}
	
	public static void set_dialog(String title, String text, String btn)
	{
		// The builder is made on the calling thread, but show is posted to the UI thread; _context
		// must be an Activity for the cast.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);
		
		alertDialog.setTitle( title );
		alertDialog.setMessage( text);
		alertDialog.setPositiveButton( btn,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)
			{
				// This button only logs and records no answer, unlike the two-button dialog.
				Log.d("push", "dialog button push");
			}
		});
		
		((Activity)_context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				alertDialog.show();
			}
		});
	}
	
	public static void set_dialog(String title, String text, String btn1, String btn2)
	{
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(_context);

		alertDialog.setTitle( title );
		alertDialog.setMessage( text);
		alertDialog.setPositiveButton( btn1,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)	//YES
			{
				isPush = true;
				isDialog = true;
			}
		});
		alertDialog.setNegativeButton( btn2,new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which)	//NO
			{
				isPush = true;
				isDialog = false;
			}
		});
		
		((Activity)_context).runOnUiThread(new Runnable(){
			@Override
			public void run() {
				alertDialog.show();
			}
		});
		
	}

	public static boolean get_dialogPush()
	{
		// Returns false both before any press and after a negative press; a positive press returns
		// true once, then later calls return false until another press.
		if(isPush == false)
			return false;

		isPush = false;
		return isDialog;
	}
	/**
	 * Reads the static flag, so every instance sees the value last set by setBack.
	 */
	public boolean isBack()
	{
		return isBack;
	}
		
	public static void setBack(boolean mode)
	{
		isBack = mode;
	}

}
