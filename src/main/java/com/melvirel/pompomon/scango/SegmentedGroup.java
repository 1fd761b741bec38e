package com.melvirel.pompomon.scango;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashMap;

/**
 * RadioGroup drawn as a row of segments. Each RadioButton gets a TransitionDrawable background
 * whose second layer is the checked colour. SegmentedCheckListener, installed on the group itself,
 * runs the transitions and then passes the change to the listener given to
 * setOnCheckedChangeListener.
 */
public class SegmentedGroup extends RadioGroup
{
	private static final int UNCHECKED_COLOR = 0xFFEEEEEE;
	private static final int CHECKED_COLOR = 0xFFE65100;
	private static final int UNCHECKED_TEXT_COLOR = 0xFF424242;
	private static final int CHECKED_TEXT_COLOR = 0xFFFFFFFF;

	HashMap<Integer, TransitionDrawable> drawableMap = new HashMap<>();
	int lastCheckedId;
	RadioGroup.OnCheckedChangeListener checkedChangeListener;

	public SegmentedGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		super.setOnCheckedChangeListener(new SegmentedCheckListener(this));
	}

	/**
	 * The background is set up before RadioGroup sees the button, because adding a checked
	 * button already reports it to SegmentedCheckListener.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params)
	{
		if (child instanceof RadioButton)
			setupButton((RadioButton) child);
		super.addView(child, index, params);
	}

	/**
	 * The caller's listener hears every change after the transition has started.
	 */
	@Override
	public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener)
	{
		checkedChangeListener = listener;
	}

	private void setupButton(RadioButton button)
	{
		// drawableMap is keyed by id, so a button without one gets it now rather than later from
		// RadioGroup.
		if (button.getId() == View.NO_ID)
			button.setId(View.generateViewId());

		TransitionDrawable background = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(UNCHECKED_COLOR), new ColorDrawable(CHECKED_COLOR) });
		background.setCrossFadeEnabled(true);
		button.setBackground(background);
		button.setButtonDrawable(null);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_checked }, new int[] {} },
				new int[] { CHECKED_TEXT_COLOR, UNCHECKED_TEXT_COLOR }));
		drawableMap.put(button.getId(), background);
	}
}
