/*
 * Implements the GL renderer that drives the native library. Surface creation passes the asset
 * manager. A surface change passes the size plus the data, external storage, package, OBB and
 * patch paths. Each frame first checks the flags set by LibcsGLSurfaceView. Once the renderer is
 * unpaused and focused, it becomes active again and sends nativeOnResume on every such activation
 * except the first. It then repeats nativeOnDrawFrame until that returns true.
 */
package net.galrinia.libcs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LibcsRenderer implements GLSurfaceView.Renderer {
	Context mContext;
	boolean isPause;
	boolean hasFocus;
	private boolean isFirst;
	boolean isActive;
	public boolean m_bIsDraw;
	
	private String _obb_path;
	private String _patch_path;
	
	public LibcsRenderer( Context context, String obb_path, String patch_path) {

		mContext = context;
		isPause = false;
		hasFocus = true;
		isFirst = true ;
		isActive = true;
		_obb_path = obb_path;
		_patch_path = patch_path;
		// Starting true lets LibcsView's timer thread issue the very first requestRender.
		m_bIsDraw = true;		// default：最初に一回だけ描画
	}
	
	public void onDestroy() {
		mContext = null;
	}


	@Override
	public void onDrawFrame(GL10 gl)
	{
		// ネイティブ側が描画完了を返すまで繰り返す
		do
		{
			for (;;)
			{
				if ( isPause || !hasFocus )
					break;
					
				if ( !isFirst )
				{
					LibcsBridge.nativeOnResume();
				} else {
					isFirst = false;
				}
				// Clearing hasFocus makes this block run once per focus signal; later frames skip
				// it while isActive stays true.
				hasFocus = false;
				isActive = true;
				
				break;
			}
			
			// When inactive, m_bIsDraw is set true so the loop ends and the timer thread may
			// request the next frame.
			if (isActive)
			{
				m_bIsDraw = LibcsBridge.nativeOnDrawFrame();
			}
			else
				m_bIsDraw = true;
		} while ( !m_bIsDraw );
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Rect rect = new Rect();
		// mContext must be an Activity here, or the cast throws.
		Window wnd = ((Activity)mContext).getWindow();
		wnd.getDecorView().getWindowVisibleDisplayFrame(rect);
		
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The value scales the surface width by surface height over screen height; for example, a
		// 1080x1920 surface on a 2000-pixel-high screen gives 0.96 * 1080 = 1036.
		int width_rect = (int)(((float)height / (float)metrics.heightPixels) * width);
		
		String data = Environment.getDataDirectory().getPath();
		String stor = Environment.getExternalStorageDirectory().getPath();
		Log.d( "", "width:" + width + " height:" + height + " metrics.width:" + metrics.widthPixels + " metrics.height:" + metrics.heightPixels + " rect.top:" + rect.top + " width_rect:" + width_rect);
		LibcsBridge.nativeOnSurfaceChanged(width, height, data, stor, mContext.getPackageName(), _obb_path, _patch_path);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		LibcsBridge.nativeOnSurfaceCreated(mContext.getAssets());
	}
}
