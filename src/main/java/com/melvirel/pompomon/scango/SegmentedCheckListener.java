/*
 * Animates a segmented radio group. On each change it reverses the transition drawable of the
 * newly checked id and, if there was one, of the previously checked id. It then records the new id
 * and forwards the event to the group's optional listener.
 */
package com.melvirel.pompomon.scango;

import android.graphics.drawable.TransitionDrawable;
import android.widget.RadioGroup;

final class SegmentedCheckListener implements RadioGroup.OnCheckedChangeListener
{
	final SegmentedGroup group;

	SegmentedCheckListener(SegmentedGroup group) { this.group = group; }

	@Override
	public final void onCheckedChanged(RadioGroup rg, int i)
	{
		((TransitionDrawable) group.drawableMap.get(i)).reverseTransition(200);

		// 0 stands for no previous selection, so the first check animates only the new button.
		if (group.lastCheckedId != 0)
		{
			TransitionDrawable td = (TransitionDrawable) group.drawableMap.get(group.lastCheckedId);

			if (td != null)
				td.reverseTransition(200);
		}

		group.lastCheckedId = i;

		if (group.checkedChangeListener != null)
			group.checkedChangeListener.onCheckedChanged(rg, i);
	}
}
