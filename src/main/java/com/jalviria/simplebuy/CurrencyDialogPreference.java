/*
 * Settings entry for the currency symbol and whether it goes before or after the amount. The
 * dialog edits two shared-preference keys: opt_currency, a string, and opt_currency_position, an
 * int matching OPT_CURRENCY_POS_LEFT or OPT_CURRENCY_POS_RIGHT. onPrepareDialogBuilder loads both
 * keys into the widgets and the Save button writes both back. While the user edits, a text watcher
 * and a spinner listener both call changeReview to show a live preview on a sample amount.
 * getSummary builds the same preview from the saved values.
 */
package com.jalviria.simplebuy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Диалог ввода валюты
 */
public class CurrencyDialogPreference extends DialogPreference {
	/**
	 * Fixed amount used in previews. For example, '$' on the left shows '$21.45' and on the right
	 * shows '21.45$'.
	 */
	private static final String SAMPLE = "21.45";

	private EditText mEditCurrency;
	private Spinner mSpinnerPosition;
	private EditText mEditReview;

	public CurrencyDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.currency);
	}

	public CurrencyDialogPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setDialogLayoutResource(R.layout.currency);
	}

	/**
	 * The widget fields are set only here. DialogPreference creates this view before it calls
	 * onPrepareDialogBuilder, so that method can rely on them.
	 */
	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();
		mEditReview = (EditText) view.findViewById(R.id.edit_review);
		mEditCurrency = (EditText) view.findViewById(R.id.edit_currency);
		mSpinnerPosition = (Spinner) view.findViewById(R.id.spinner_position);
		// Because the listeners are attached here, the setText in onPrepareDialogBuilder already
		// fires the watcher, so the preview is filled when the dialog opens.
		mEditCurrency.addTextChangedListener(onChangeCurrency);
		mSpinnerPosition.setOnItemSelectedListener(onChangePosition);
		return view;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray arr, int index) {
		return arr.getInt(index, 50);
	}

	@Override
	public CharSequence getSummary() {
		String val = getSharedPreferences().getString(getContext().getString(R.string.opt_currency), "");
		// The summary reads the saved preferences, not the dialog widgets, so it changes only
		// after Save. Position 1 puts the symbol after the sample; any other value puts it before.
		if(getSharedPreferences().getInt(getContext().getString(R.string.opt_currency_position), 0) == SimpleBuyApp.OPT_CURRENCY_POS_RIGHT){
			val = SAMPLE + val;
		}else{
			val = val + SAMPLE;
		}
		return getContext().getString(R.string.hint_review) + ": " + val;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The saved values are reloaded each time the dialog opens, so anything left unsaved by
		// Cancel is discarded.
		mSpinnerPosition.setSelection(getSharedPreferences().getInt(getContext().getString(R.string.opt_currency_position), 0));
		mEditCurrency.setText(getSharedPreferences().getString(getContext().getString(R.string.opt_currency), ""));
		mEditCurrency.setSelection(mEditCurrency.getText().length());
		builder.setTitle(R.string.head_currency);
		builder.setPositiveButton(R.string.btn_save, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SharedPreferences.Editor editor = getEditor();
				// The spinner index is saved as the position, so the spinner's item order must
				// match OPT_CURRENCY_POS_LEFT (0) and OPT_CURRENCY_POS_RIGHT (1).
				editor.putInt(getContext().getString(R.string.opt_currency_position), mSpinnerPosition.getSelectedItemPosition());
				editor.putString(getContext().getString(R.string.opt_currency), mEditCurrency.getText().toString());
				// commit writes both keys together in one synchronous write.
				editor.commit();
			}
		});
		builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.setCancelable(true);
		super.onPrepareDialogBuilder(builder);
	}

	private void changeReview() {
		// Same rule as getSummary, but using the live widget values. For example, '€' with the
		// right position shows '21.45€'.
		if(mSpinnerPosition.getSelectedItemPosition() == SimpleBuyApp.OPT_CURRENCY_POS_RIGHT){
			mEditReview.setText(SAMPLE + mEditCurrency.getText().toString());
		}else{
			mEditReview.setText(mEditCurrency.getText().toString() + SAMPLE);
		}
	}

	private TextWatcher onChangeCurrency = new TextWatcher() {
		@Override		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		@Override		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		@Override		public void afterTextChanged(Editable s) {
			changeReview();
		}
	};

	private AdapterView.OnItemSelectedListener onChangePosition = new AdapterView.OnItemSelectedListener() {
		@Override		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			changeReview();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

}
