/*
 * Shows one drawable resource whose id arrives through the fragment arguments. newInstance stores
 * the id under "pattern", and onCreate reads it back into imageResId. onCreateView then loads it
 * with Glide into the bound image view, skipping the memory cache, fitted to the center and
 * cross-faded in.
 */
package com.lenovo.mvso2o.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.lenovo.framework.base.BaseFragment;
import com.lenovo.mvso2o.R;

/**
 * Shows the single drawable resource whose id is passed as imageResId.
 */
public class ImageFragment extends BaseFragment {

	@Bind(R.id.image_view)
	ImageView imageView;

	private int imageResId;

	/**
	 * The id travels in the arguments Bundle because Android keeps a fragment's arguments when it
	 * recreates the fragment.
	 */
	public static ImageFragment newInstance(int imageResId) {
		ImageFragment fragment = new ImageFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("pattern", imageResId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_image;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, imageResId stays 0.
		if (getArguments() != null) {
			imageResId = getArguments().getInt("pattern");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);

		// The load starts only when the parent returned a view for the image to go into.
		if (v != null) {
			Glide.with(this).load(imageResId).skipMemoryCache(true).fitCenter()
					.crossFade().into(imageView);
		}

		return v;
	}

}
