/*
 * Counts down on a button's label, showing the whole seconds left, then restores the label and
 * re-enables the button when time runs out.
 */
package com.velnoria.tg.engine;

import android.os.CountDownTimer;
import android.widget.Button;

public class ButtonsCd extends CountDownTimer {

	private Button bn;
	/**
	 * @param millisInFuture
	 *            多少毫秒之内完成
	 * @param countDownInterval
	 *            定义的时间单位
	 * @param btn
	 *            更换显示的按钮
	 * */
	public ButtonsCd(long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.bn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division drops the fraction, so 59,400 ms left shows as 59.
		bn.setText(millisUntilFinished / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		bn.setText("重新获取");
		bn.setEnabled(true);
	}

}
