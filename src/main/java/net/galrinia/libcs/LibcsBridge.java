/*
 * Declares the static JNI entry points into the native library: surface setup, frame drawing,
 * touch input, lifecycle events, OBB and patch paths, and content status.
 */
package net.galrinia.libcs;

import android.content.res.AssetManager;

public class LibcsBridge {
	public static native void nativeOnSurfaceCreated(AssetManager am);
	public static native void nativeOnSurfaceChanged( int width, int height, String local_path, String external_strage_path, String pkg_name, String obb_patch, String patch_path);
	/**
	 * The result becomes LibcsRenderer.m_bIsDraw; false makes onDrawFrame call this again within
	 * the same frame.
	 */
	public static native boolean nativeOnDrawFrame();
	public static native void nativeOnTouchEvent( int action, int x, int y);
	public static native void nativeOnResume();
	public static native void nativeOnRestart();
	public static native void nativeOnPause();
	public static native void nativeOnDestroy();
	public static native void nativeSetObbPath(String obb_path);
	public static native void nativeSetPatchPath( String patch_path);
	public static native void nativeContentsStatus( int status, boolean isCancel);
}
