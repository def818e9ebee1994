/*
 * Shows a one-button notice whose message and button text come from the CUSTOM_MESSAGE and
 * CUSTOM_ACTION_TEXT arguments when present, otherwise from the layout; the button only dismisses
 * the dialog.
 */
package com.elrino.mycomics.free.fragments.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elrino.mycomics.free.R;

public class SimpleNotificationDialogFragment
		extends DialogFragment
{
	private AlertDialog alertDialog = null;
	private int pageNumber = -1;
	private String title = null;
	private TextView txtVwSimpleNotificationMessage = null;
	private Button btnSimpleNotificationAction = null;


	public SimpleNotificationDialogFragment() {}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_simple_notification, null);

		txtVwSimpleNotificationMessage = view.findViewById(R.id.txtVw_simple_notification_message);
		btnSimpleNotificationAction = view.findViewById(R.id.btn_simple_notification_action);
		// The lambda reads alertDialog when clicked, after it has been assigned below.
		btnSimpleNotificationAction.setOnClickListener(v -> { alertDialog.dismiss();});

		// Check for the custom message and custom action text.
		if(getArguments() != null) {
			if(getArguments().containsKey("CUSTOM_MESSAGE"))
				txtVwSimpleNotificationMessage.setText(getArguments().getString("CUSTOM_MESSAGE"));
			if(getArguments().containsKey("CUSTOM_ACTION_TEXT"))
				btnSimpleNotificationAction.setText(getArguments().getString("CUSTOM_ACTION_TEXT"));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setCancelable(true);
		builder.setCustomTitle(inflater.inflate(R.layout.dialog_simple_notification_custom_view_title, null));

		alertDialog = builder.create();

		return alertDialog;
	}

	/**
	 * Returns null until onCreateDialog has run, because the button is found only there.
	 */
	public Button getBtnSimpleNotificationAction() {
		return btnSimpleNotificationAction;
	}

	public String getTitle() {
		return title;
	}
}
