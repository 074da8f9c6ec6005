/*
 * Reports a scanned tag or barcode for a processing back to the hosting activity, which must also
 * implement the nested Listener. Both public check methods go through one private method that
 * picks the tag or barcode branch and reports CHECK_RESULT_DO_APPLY_TAG or
 * CHECK_RESULT_DO_APPLY_BARCODE through onPresenceCheckDone, passing the other payload as null.
 * Two private builders assemble yes/no/neutral dialogs from layout resources, forward each button
 * press to a YesNoNeutralDialogListener and then dismiss the dialog.
 */
package com.tormetra.base.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tormetra.android.common.gui.YesNoNeutralDialogListener;
import com.tormetra.android.common.util.HtmlUtils;
import com.tormetra.android.core.wibase.R;

/**
 * The intersection bound lets the same activity serve as the source for getString and as the
 * result listener, so no separate callback object is needed.
 */
public class PresenceCheckActivityDelegate<T extends Activity & PresenceCheckActivityDelegate.Listener> {

	private static final String LOGTAG = PresenceCheckActivityDelegate.class.getName();

	private static final boolean ACTIVE = false;

	/**
	 * The result code tells the listener which argument carries data: 1 comes with the tag and a
	 * null barcode, 2 with the barcode and a null tag, and 0 passes both through as given.
	 */
	public static final int CHECK_RESULT_DO_NOTHING = 0;
	public static final int CHECK_RESULT_DO_APPLY_TAG = 1;
	public static final int CHECK_RESULT_DO_APPLY_BARCODE = 2;

	private T activity;

	private boolean ignoreCheckPerson = false;
	private boolean ignoreCheckAll = false;

	public PresenceCheckActivityDelegate(T activity) {
		this.activity = activity;
	}

	public void checkTimerecordByTag(long simpleProcessingId, byte[] tagData) {
		checkTimerecordByTagOrBarcode(simpleProcessingId, true, tagData, null);
	}

	public void checkTimerecordByBarcode(long simpleProcessingId, String barcode) {
		checkTimerecordByTagOrBarcode(simpleProcessingId, false, null, barcode);
	}

	/**
	 * Only the tag flag picks the branch: tagData is read only when it is true and barcode only
	 * when it is false, so a null payload is still forwarded as that kind of result.
	 */
	private void checkTimerecordByTagOrBarcode(long simpleProcessingId, boolean tag, byte[] tagData, String barcode) {
		if(tag) {
			doApplyTag(tagData);
		} else {
			doApplyBarcode(barcode);
		}
	}

	/**
	 * The caution text has no null branch and is always shown, while the message row is hidden
	 * when message is null; each button calls its listener method first and dismisses the dialog
	 * afterwards.
	 */
	private void showPresenceCheckDialog(
			Context context,
			String title,
			String caution,
			String message,
			String yesButton,
			String noButton,
			String neutralButton,
			final YesNoNeutralDialogListener listener,
			CompoundButton.OnCheckedChangeListener ignoreCheckPersonListener,
			CompoundButton.OnCheckedChangeListener ignoreCheckAllListener) {

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_presence_check);
		dialog.setTitle(title);

		TextView txtCaution = (TextView)dialog.findViewById(R.id.caution);
		txtCaution.setText(HtmlUtils.fromHtml(caution));

		TextView txtMessage = (TextView)dialog.findViewById(R.id.message);
		if(message == null) {
			txtMessage.setVisibility(View.GONE);
		} else {
			txtMessage.setText(HtmlUtils.fromHtml(message));
		}

		Button buttonYes = (Button)dialog.findViewById(R.id.yesButton);
		Button buttonNo = (Button)dialog.findViewById(R.id.noButton);
		Button buttonNeutral = (Button)dialog.findViewById(R.id.neutralButton);

		buttonYes.setText(yesButton);
		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog variable is final so this anonymous listener can capture it, and the
				// callback runs while the dialog is still showing.
				listener.onYes();
				dialog.dismiss();
			}
		});

		buttonNo.setText(noButton);
		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNo();
				dialog.dismiss();
			}
		});

		buttonNeutral.setText(neutralButton);
		buttonNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNeutral();
				dialog.dismiss();
			}
		});

		CheckBox checkboxForPerson = (CheckBox)dialog.findViewById(R.id.checkbox_for_person);
		CheckBox checkboxForAll = (CheckBox)dialog.findViewById(R.id.checkbox_for_all);
		// Checkbox state is not read here; the caller's change listeners are the only way these
		// choices leave the dialog.
		checkboxForPerson.setOnCheckedChangeListener(ignoreCheckPersonListener);
		checkboxForAll.setOnCheckedChangeListener(ignoreCheckAllListener);

		dialog.show();
	}

	/**
	 * Uses the same button wiring as the presence-check dialog but with the location-change
	 * layout, and with no caution text or checkboxes.
	 */
	private void showLocationChangeDialog(
			Context context,
			String title,
			String message,
			String yesButton,
			String noButton,
			String neutralButton,
			final YesNoNeutralDialogListener listener) {

		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_location_change);
		dialog.setTitle(title);

		TextView txtMessage = (TextView)dialog.findViewById(R.id.message);
		if(message == null) {
			txtMessage.setVisibility(View.GONE);
		} else {
			txtMessage.setText(HtmlUtils.fromHtml(message));
		}

		Button buttonYes = (Button) dialog.findViewById(R.id.yesButton);
		Button buttonNo = (Button) dialog.findViewById(R.id.noButton);
		Button buttonNeutral = (Button) dialog.findViewById(R.id.neutralButton);

		buttonYes.setText(yesButton);
		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onYes();
				dialog.dismiss();
			}
		});

		buttonNo.setText(noButton);
		buttonNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNo();
				dialog.dismiss();
			}
		});

		buttonNeutral.setText(neutralButton);
		buttonNeutral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNeutral();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void doApplyTag(byte[] tag) {
		((Listener)activity).onPresenceCheckDone(CHECK_RESULT_DO_APPLY_TAG, tag, null);
	}

	private void doApplyBarcode(String barcode) {
		((Listener)activity).onPresenceCheckDone(CHECK_RESULT_DO_APPLY_BARCODE, null, barcode);
	}

	/**
	 * Both payloads are passed on unchanged, so the listener still receives what was scanned even
	 * though nothing is applied.
	 */
	private void doNothing(byte[] tag, String barcode) {
		((Listener)activity).onPresenceCheckDone(CHECK_RESULT_DO_NOTHING, tag, barcode);
	}

	private String getString(int resourceId) {
		return activity.getString(resourceId);
	}

	public interface Listener {

		/**
		 * Each check call leads to exactly one call here, made on the thread that called the check
		 * method.
		 */
		void onPresenceCheckDone(int checkResult, byte[] tag, String barcode);
	}
}
