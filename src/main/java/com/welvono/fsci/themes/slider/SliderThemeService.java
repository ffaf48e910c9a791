/*
 * Builds the slider call screen: it inflates the slider_theme layout, fills the image, name and
 * phone from the data provider, and hands the action manager to the slider surface. Each incoming
 * or outgoing view request inflates a new layout and replaces mainView. Outgoing calls and
 * answered calls put the slider into state 1. There is no message view or missed-calls view.
 */
package com.welvono.fsci.themes.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvalix.fsci.R;
import com.welvono.fsci.controller.service.TextViewStyler;
import com.welvono.themekernel.service.ThemeService;

public class SliderThemeService extends ThemeService{

	
	private RelativeLayout mainView;
	
	@Override
	public RelativeLayout getIncomingCallView() {
		genericInit();
		
		return mainView;
	}
	
	public void genericInit(){
		// Inflated without a parent; the caller attaches the returned root.
		mainView = (RelativeLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slider_theme, null);	
		updateImageView();
        
        TextViewStyler.get(getContext()).applyNameStyle(getNameTextView());
        TextViewStyler.get(getContext()).applyPhoneStyle(getPhoneTextView());
        getNameTextView().setText(getDataProvider().getString("STRING_NAME"));
        getPhoneTextView().setText(getDataProvider().getString("STRING_PHONE"));
        
        getSliderSurfaceView().setActionManager(getActionManager());
	}

	/**
	 * These lookups go through mainView, so they require genericInit to have run.
	 */
	private SliderSurfaceView getSliderSurfaceView() {
		return (SliderSurfaceView)mainView.findViewById(R.id.slider);
	}

	private TextView getNameTextView() {
		return (TextView)mainView.findViewById(R.id.name);
	}
	
	private TextView getPhoneTextView() {
		return (TextView)mainView.findViewById(R.id.phone);
	}
	
	@Override
	public ViewGroup getIncomingMessageView() {
		return null;
	}

	@Override
	public ViewGroup getMissedCallsView() {
		return null;
	}

	@Override
	public ViewGroup getOutgoingCallView() {
		genericInit();
		// Set after genericInit, because it replaces the slider with a fresh one.
		getSliderSurfaceView().setState(1);
		return mainView;
	}

	@Override
	public void onCallAnswered() {
		getSliderSurfaceView().setState(1);
	}

	@Override
	public void updateMissedCallsView() {
		
	}
	
	@Override
	public void onSurfaceChanged(int width, int height) {
		updateImageView();
	}
	
	public void updateImageView(){
		ImageView _imageView= (ImageView)mainView.findViewById(R.id.imageView);
		_imageView.setImageBitmap(getDataProvider().getBitmap());
	}
}
