/*
 * Abstract base for ad views coordinated by the master. MasterAdView finds slaves by checking live
 * views with instanceof against this type. The three constructors forward to AdView for code and
 * layout inflation.
 */
package ir.talriza.client;

import android.content.Context;
import android.util.AttributeSet;

abstract class SlaveAdView extends AdView {
	public SlaveAdView(Context context) {
		super(context);
	}
	public SlaveAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SlaveAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
