/*
 * Scans a barcode with the camera and returns its text to the hosting activity. The scanner is
 * given this fragment as its result handler when the view is created, and the camera runs only
 * between onResume and onPause. handleResult puts the decoded text under "decoder_res_text" with
 * RESULT_OK and finishes the activity.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.google.zxing.Result;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.mvso2o.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 解码界面
 */
public class DecoderFragment extends BaseFragment implements ZXingScannerView.ResultHandler {

	@Bind(R.id.decoderview)
	ZXingScannerView mScannerView;
	@Bind(R.id.exampleTextView)
	TextView myTextView;

	@Override
	public int getLayoutId() {
		return R.layout.decoder_fragment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		mScannerView.setResultHandler(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start camera on resume
		mScannerView.startCamera();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reports RESULT_CANCELED with an empty intent to the host activity whenever this fragment
		// is destroyed.
		Intent intent = new Intent();
		getActivity().setResult(Activity.RESULT_CANCELED, intent);

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stop camera on pause
		mScannerView.stopCameraPreview();
		mScannerView.stopCamera();
	}

	@Override
	public void handleResult(Result rawResult) {
		// The decoded text is shown in the view before the result is set and the activity
		// finishes.
		myTextView.setText(rawResult.getText());

		Intent intent = new Intent();
		intent.putExtra("decoder_res_text", rawResult.getText());
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

}
