package com.norrarel.model;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面基类（支持Fragment）
 *
 */
public class AllBaseActivity extends FragmentActivity {

	/**
	 * The layouts name norrarel's own views; a zenvatia screen gets the zenvatia copy of such a
	 * view, which expects a zenvatia screen as its context.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		// Only a com.norrarel.activity view inflated inside a com.zenvatia screen is swapped. The
		// copy needs a (Context, AttributeSet) constructor.
		if (name.startsWith("com.norrarel.activity.") && getClass().getName().startsWith("com.zenvatia.")) {
			try {
				// If the class is missing, has no such constructor or throws, inflation falls
				// through to the usual path.
				return (View) Class.forName(name.replace("com.norrarel.", "com.zenvatia."))
						.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
			} catch (Exception e) {
				// no zenvatia copy of this view
			}
		}
		return super.onCreateView(name, context, attrs);
	}
}
