package com.markupartist.android.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ActionBar widget of markupartist's android-actionbar library, which no
 * registry serves; written from the older screens that use it. A row made from XML: an up mark
 * and a home button on the left, the title, then one image button per added action. Tapping a
 * button performs its action.
 */
public class ActionBar extends LinearLayout {
	private final TextView mUp;
	private final ImageButton mHome;
	private final TextView mTitle;
	private final LinearLayout mActions;

	public ActionBar(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mUp = new TextView(pContext);
		mUp.setText("<");
		mUp.setVisibility(GONE);
		addView(mUp);
		mHome = new ImageButton(pContext);
		mHome.setVisibility(GONE);
		addView(mHome);
		mTitle = new TextView(pContext);
		mTitle.setTextSize(20);
		mTitle.setSingleLine(true);
		addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mActions = new LinearLayout(pContext);
		addView(mActions);
	}

	public void setTitle(CharSequence pTitle) {
		mTitle.setText(pTitle);
	}

	public void setTitle(int pResId) {
		mTitle.setText(pResId);
	}

	public void setHomeAction(Action pAction) {
		bind(mHome, pAction);
		mHome.setVisibility(VISIBLE);
	}

	public void setDisplayHomeAsUpEnabled(boolean pShow) {
		mUp.setVisibility(pShow ? VISIBLE : GONE);
	}

	public void addAction(Action pAction) {
		ImageButton button = new ImageButton(getContext());
		bind(button, pAction);
		mActions.addView(button);
	}

	private static void bind(ImageButton pButton, final Action pAction) {
		pButton.setImageResource(pAction.getDrawable());
		pButton.setOnClickListener(new OnClickListener() {
			public void onClick(View pView) {
				pAction.performAction(pView);
			}
		});
	}

	/**
	 * Something the bar shows as a button and runs when it is tapped.
	 */
	public interface Action {
		int getDrawable();
		void performAction(View pView);
	}

	/**
	 * An action with its image; subclasses say what a tap does.
	 */
	public static abstract class AbstractAction implements Action {
		private final int mDrawable;

		public AbstractAction(int pDrawable) {
			mDrawable = pDrawable;
		}

		public int getDrawable() {
			return mDrawable;
		}
	}

	/**
	 * An action that starts its intent.
	 */
	public static class IntentAction extends AbstractAction {
		private final Context mContext;
		private final Intent mIntent;

		public IntentAction(Context pContext, Intent pIntent, int pDrawable) {
			super(pDrawable);
			mContext = pContext;
			mIntent = pIntent;
		}

		public void performAction(View pView) {
			mContext.startActivity(mIntent);
		}
	}
}
