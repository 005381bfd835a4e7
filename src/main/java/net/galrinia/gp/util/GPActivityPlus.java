/*
 * Activity that builds the play screen. onCreate sets the random count and lets the subclass
 * create m_GpView in SetupSim, then wraps it in an anonymous simulator scene. It registers the
 * activity, controller and scene with JniBridge, installs the scene and starts app data. JniBridge
 * answers the play and bonus state queries.
 */
package net.galrinia.gp.util;

import android.os.Bundle;
import android.view.View;

import net.galrinia.gp.androidsdk.GPActivity;
import net.galrinia.gp.androidsdk.GPSimulatorSceneBase;
import net.galrinia.gp.androidsdk.controller.GPControllerResponseIF;
import net.galrinia.gp.androidsdk.controller.enums.GPBonus;
import net.galrinia.gp.androidsdk.storage.GPInfoStorage;

/**
 * ネイティブエンジンの遊技画面を持つアクティビティ
 * SetupSimでm_GpViewを作り、シミュレータシーンに載せる
 */
public abstract class GPActivityPlus extends GPActivity implements GPControllerResponseIF
{
	protected View m_GpView;

	protected abstract void onSetHistoryImg();

	public abstract void SetupSim();

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		// GPAppDataの乱数の数
		GPInfoStorage.randCound = JniBridge.RMAX;
		super.onCreate( savedInstanceState );

		// getSimulatorView returns the field at call time, so SetupSim has to assign m_GpView
		// before the scene asks for it.
		SetupSim();
		GPSimulatorSceneBase scene = new GPSimulatorSceneBase(this)
		{
			@Override
			protected View getSimulatorView()
			{
				return m_GpView;
			}

			@Override
			public void onSetHistoryImg()
			{
				GPActivityPlus.this.onSetHistoryImg();
			}
		};
		JniBridge.SetInst(this, controller, scene);
		setScene(scene);
		JniBridge.onGPStartAppData(controller.applyload, controller.resumed);
	}

	@Override
	public boolean isGPPlaying()
	{
		return JniBridge.isGPPlaying();
	}

	@Override
	public GPBonus getGPBonusState()
	{
		// Native codes 1, 2 and 3 map to BIG, REG and ART; any other value is NONE.
		switch (JniBridge.getGPBonusState())
		{
			case 1: return GPBonus.BIG;
			case 2: return GPBonus.REG;
			case 3: return GPBonus.ART;
			default: return GPBonus.NONE;
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Runs after the superclass teardown.
		controller.gpHall.endApplication();
	}
}
