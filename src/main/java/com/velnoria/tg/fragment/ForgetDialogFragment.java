/*
 * Builds a one-button alert from string resources; the confirm button has no listener, so pressing
 * it only dismisses the dialog.
 */
package com.velnoria.tg.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.velnoria.tg.R;

/**
 * 忘记安全问题答案的提示
 */
public class ForgetDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.acct_forget_ans_title)
				.setMessage(R.string.acct_forget_ans_msg).setPositiveButton(R.string.acct_confirm, null).create();
	}
}
