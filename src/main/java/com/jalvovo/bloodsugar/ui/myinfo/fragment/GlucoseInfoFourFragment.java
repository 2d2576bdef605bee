/*
 * Builds a static picture screen. It inflates its layout, loads a background bitmap and a
 * foreground bitmap through BitMapUtils.ReadBitMap, and sets them on two image views.
 */
package com.jalvovo.bloodsugar.ui.myinfo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvovo.bloodsugar.R;
import com.jalvovo.bloodsugar.utils.BitMapUtils;

public class GlucoseInfoFourFragment extends Fragment{

	private View view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.glucose_info_four_fragment, container, false);
		ImageView iv;
		// Both lookups need the inflated layout to hold views with these ids. getActivity()
		// supplies the context for decoding.
		iv = (ImageView) view.findViewById(R.id.mBgs);
		iv.setImageBitmap(BitMapUtils.ReadBitMap(getActivity(),
				R.drawable.glucose_info_bg_4));
		ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
		iv_img.setImageBitmap(BitMapUtils.ReadBitMap(getActivity(), R.drawable.glucose_info_4));
		return view;
	}

}
