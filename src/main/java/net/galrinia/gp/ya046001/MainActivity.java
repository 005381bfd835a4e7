/*
 * Sets up the app's activity. It fills GPInfoStorage.bonusImage with two history bitmaps and
 * creates a LibcsView for the library name "gp_app", storing it as m_GpView. It then passes
 * resume, pause, window-focus and destroy events to that view after the base class has handled
 * them. Each of these forwards is skipped while libcsView is still null.
 */
package net.galrinia.gp.ya046001;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.util.GPActivityPlus;
import net.galrinia.libcs.LibcsView;

public class MainActivity extends GPActivityPlus
{
	LibcsView	libcsView	= null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
	}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// Adds no items; returning true still lets the menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onSetHistoryImg()
	{
		// ボーナス履歴
		GPInfoStorage.bonusImage = new Bitmap[2];

		GPInfoStorage.loadHistoryImg( this, 0,   R.drawable.bonus0 );
		GPInfoStorage.loadHistoryImg( this, 1,   R.drawable.bonus1 );
	}
	
	@Override
	public void SetupSim()
	{
		// Passing "gp_app" matters because LibcsView stores it in _libName before creating its
		// surface view, whose class loading then loads that name as a native library.
		libcsView = new LibcsView(this, "gp_app", "", "");
		m_GpView  = libcsView;
	}
	
	// Libcsライブラリにもライフサイクルイベントを通達する

	@Override
	public void onResume()
	{
		super.onResume();
		if (libcsView != null) {
			libcsView.onResume();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (libcsView != null) {
			libcsView.onPause();
		}
	}

	@Override
	public void onWindowFocusChanged( boolean hasFocus )
	{
		super.onWindowFocusChanged( hasFocus );
		if (libcsView != null) {
			libcsView.onWindowFocusChanged( hasFocus );
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (libcsView != null) {
			libcsView.onDestroy();
		}
	}
}
