/*
 * Launches the activity with a medal count and a news text, then checks the scene's view order
 * (engine view, data panel, control panel, then a plain FrameLayout last), the medals and bonus
 * images, and that the news dialog blocks keys and holds the popup until StartApp.closeNews
 * releases both.
 */
package net.galrinia.gp.ya046001;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.galrinia.gp.androidsdk.GPMyDialog;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.material.GPControlPanel;
import net.galrinia.gp.androidsdk.material.GPDatapanelView;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;
import net.galrinia.gp.util.JniBridge;
import net.galrinia.libcs.LibcsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsSceneAndNewsThenUnblocksKeys() {
		// The escaped "\\n" in the news extra is shown as a real line break, as the message assert
		// below shows.
		MainActivity act = StartApp.launch(new Intent().putExtra("medal", 100).putExtra("news", "1行目\\n2行目")).get();
		GPSimulatorSceneBase scene = (GPSimulatorSceneBase) act.getScene();

		ViewGroup base = (ViewGroup) scene.getView(act);
		assertTrue(base.getChildAt(0) instanceof LibcsView);
		assertTrue(base.getChildAt(1) instanceof GPDatapanelView);
		assertTrue(base.getChildAt(2) instanceof GPControlPanel);
		assertEquals(FrameLayout.class, base.getChildAt(base.getChildCount() - 1).getClass());
		assertEquals(100, JniBridge.getTotalMedal());
		assertEquals(2, GPInfoStorage.bonusImage.length);
		assertNotNull(GPInfoStorage.bonusImage[1]);

		// The test expects dialog 3 for the news, and dialog 2 is not shown.
		assertTrue(GPMyDialog.isShowDialog(3));
		assertFalse(GPMyDialog.isShowDialog(2));
		TextView msg = ShadowDialog.getLatestDialog().findViewById(net.galrinia.gp.androidsdk.R.id.dialog_image_msg);
		assertEquals("1行目\n2行目", msg.getText().toString());
		// While the news is open, the scene skips every key and the bridge reports a popup.
		assertTrue(scene.allKeySkipFlag);
		assertTrue(JniBridge.isPopupVisible());

		StartApp.closeNews();
		assertFalse(GPMyDialog.isShowDialog(3));
		assertFalse(scene.allKeySkipFlag);
		assertFalse(JniBridge.isPopupVisible());
	}
}
