/*
 * Stores one gesture pattern per user id in the private SharedPreferences file core_lock_pattern,
 * with the user id as the key. Saving, checking, testing and clearing all turn a pattern into the
 * same digit string through patternToString, so they stay consistent.
 */
package com.velnoria.tg.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.velnoria.tg.view.LockPatternView;

import java.util.List;

/**
 * 手势密码：按用户保存在SharedPreferences中，图案记为各点序号(行*3+列)组成的字符串。
 */
public class LockPatternUtils {

	private final SharedPreferences prefs;
	private final String userId;

	public LockPatternUtils(Context context, String userId) {
		prefs = context.getSharedPreferences("core_lock_pattern", Context.MODE_PRIVATE);
		this.userId = userId;
	}

	private static String patternToString(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell c : pattern) {
			// A 3-column grid gives each cell one digit from 0 to 8. For example, the top row left
			// to right and then the centre gives "0124".
			sb.append(c.getRow() * 3 + c.getColumn());
		}
		return sb.toString();
	}

	public void saveLockPattern(List<LockPatternView.Cell> pattern) {
		// commit writes to disk synchronously before returning.
		prefs.edit().putString(userId, patternToString(pattern)).commit();
	}

	public boolean checkPattern(List<LockPatternView.Cell> pattern) {
		// With nothing saved, getString returns null and equals is false, so no pattern can match.
		return patternToString(pattern).equals(prefs.getString(userId, null));
	}

	public boolean savedPatternExists() {
		return prefs.contains(userId);
	}

	public void clearLock() {
		prefs.edit().remove(userId).commit();
	}
}
