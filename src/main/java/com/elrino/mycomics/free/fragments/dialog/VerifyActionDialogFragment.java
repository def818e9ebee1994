/*
 * Asks the user to confirm before running a CustomAction. Continue runs the action with the
 * fragment's context and then dismisses; Cancel only dismisses. The action must be given through
 * setCustomActionContinue before Continue is pressed; it is written to the saved state in
 * onSaveInstanceState and read back in onCreateDialog, so a recreated fragment keeps it. Message
 * and button texts come from optional arguments, as in the simple notification dialog, whose title
 * layout this dialog reuses.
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
import com.elrino.mycomics.free.actions.CustomAction;

public class VerifyActionDialogFragment
		extends DialogFragment
{
	private AlertDialog alertDialog = null;
	private int pageNumber = -1;
	private String title = null;
	private TextView txtVwVerifyActionMessage = null;
	private Button btnVerifyActionContinue = null;
	private Button btnVerifyActionCancel = null;
	/**
	 * Must be non-null by the time Continue is pressed, since the click handler calls runAction on
	 * it with no check.
	 */
	private CustomAction customAction = null;

	public VerifyActionDialogFragment() {}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_verify_action, null);
		// A dialog recreated by the system gets back the action that onSaveInstanceState kept.
		if(savedInstanceState != null)
			customAction = (CustomAction) savedInstanceState.getSerializable("CUSTOM_ACTION");

		txtVwVerifyActionMessage = view.findViewById(R.id.txtVw_verify_action_message);
		btnVerifyActionContinue = view.findViewById(R.id.btn_verify_action_continue);
		// The action runs before the dismiss, while the fragment still has its context to pass in.
		btnVerifyActionContinue.setOnClickListener(v -> { customAction.runAction(getContext()); alertDialog.dismiss();});
		btnVerifyActionCancel = view.findViewById(R.id.btn_verify_action_cancel);
		btnVerifyActionCancel.setOnClickListener(v -> { alertDialog.dismiss();});

		// Check for the custom message and custom action text.
		if(getArguments() != null) {
			if(getArguments().containsKey("CUSTOM_MESSAGE"))
				txtVwVerifyActionMessage.setText(getArguments().getString("CUSTOM_MESSAGE"));
			if(getArguments().containsKey("CUSTOM_ACTION_TEXT_CONTINUE"))
				btnVerifyActionContinue.setText(getArguments().getString("CUSTOM_ACTION_TEXT_CONTINUE"));
			if(getArguments().containsKey("CUSTOM_ACTION_TEXT_CANCEL"))
				btnVerifyActionCancel.setText(getArguments().getString("CUSTOM_ACTION_TEXT_CANCEL"));
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setCancelable(true);
		// The title layout is the one the simple notification dialog uses.
		builder.setCustomTitle(inflater.inflate(R.layout.dialog_simple_notification_custom_view_title, null));

		alertDialog = builder.create();

		return alertDialog;
	}

	/**
	 * The action is held in this field and kept in the saved state, so a fragment recreated by the
	 * system still has it.
	 */
	public void setCustomActionContinue(CustomAction customAction) {
		this.customAction = customAction;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as a Serializable, so the CustomAction (and whatever it holds) must serialize for
		// the restore in onCreateDialog to work.
		outState.putSerializable("CUSTOM_ACTION", customAction);
	}

	public String getTitle() {
		return title;
	}
}
