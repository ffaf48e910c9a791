package com.welvono.themekernel.generic;

import android.util.Log;

import com.welvono.themekernel.ActionHandler;
import com.welvono.themekernel.ActionManager;
import com.welvono.themekernel.ViewBuilder;

public class FakeActionManager implements ActionHandler {
	private GenericThemeTestHarness activity;
	private FakeDataProvider fakeDataProvider;
	private ViewBuilder viewBuilder;

	public FakeActionManager(GenericThemeTestHarness genericThemeTestHarness) {
		activity = genericThemeTestHarness;
	}

	@Override
	public void action(int actionId) {
		Log.i("THEME", "action = " + actionId);
		switch (actionId) {
			case ActionManager.ACTION_CLOSE:
			case ActionManager.ACTION_CANCEL:
			case ActionManager.ACTION_IGNORE:
			case ActionManager.ACTION_CALL_BACK:
				activity.finish();
				break;
			case ActionManager.ACTION_ANSWER:
				viewBuilder.onCallAnswered();
				break;
			case ActionManager.ACTION_NEXT_MISSED_CALL:
				fakeDataProvider.nextMissedCall();
				viewBuilder.onUpdateMissedCallsView();
				break;
			case ActionManager.ACTION_PREVIOUS_MISSED_CALL:
				fakeDataProvider.previousMissedCall();
				viewBuilder.onUpdateMissedCallsView();
				break;
			// Any other id, such as the speaker or mute actions, is only logged.
			default:
				break;
		}
	}

	public void setFakeDataProvider(FakeDataProvider fakeDataProvider) {
		this.fakeDataProvider = fakeDataProvider;
	}

	public void setViewBuilder(ViewBuilder viewBuilder) {
		this.viewBuilder = viewBuilder;
	}
}
