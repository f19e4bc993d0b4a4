/*
 * Static factories for fresh Android view animations: vertical slides measured in multiples of the
 * view's own height, and vertical shrinks that keep the width fixed. Each call returns a new,
 * unstarted object with only its duration set, so callers start it on a view and add any listener
 * or fillAfter themselves. Without fillAfter the view jumps back to its laid-out state when the
 * animation ends. The _notall variants stop short: their slides end 0.7 of the height away from
 * the resting spot, their shrinks end at 70% height, and they run 1000 ms rather than 700 ms.
 */
package com.velnoria.tg.engine;

import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	private static final String TAG = AnimationUtil.class.getSimpleName();
	
	/**
	 * 平移效果
	 * 由相对view的底部到相对todView的顶部
	 * */
	public static TranslateAnimation moveToViewTop() {
		// X stays put while Y goes from 0 to -1 of the view's own height, so a 120 px tall view
		// slides up 120 px and ends just above where it was laid out.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(700);
		return mHiddenAction;
	}
	/**
	 * 由相对todView的顶部到相对view的底部
	 * */
	public static TranslateAnimation moveToViewBottom() {
		// Mirror of moveToViewTop: Y ends at +1 height, so a 120 px view slides 120 px down, out
		// below its own place.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF,1.0f);
		mHiddenAction.setDuration(700);
		return mHiddenAction;
	}
	
	/**
	 * 由相对view的底部到相对todView的底部
	 * */
	public static TranslateAnimation moveToViewLocation() {
		// Starts one height below and slides up into its laid-out spot, the reverse of
		// moveToViewBottom's end offset.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF,0.0f);
		mHiddenAction.setDuration(700);
		return mHiddenAction;
	}
	/**
	 * 由相对view的底部到相对todView的底部，显示至70%
	 * */
	public static TranslateAnimation moveToViewLocation_notall() {
		// Ends at 0.7 height below the resting spot: a 100 px view rises from 100 px low to 70 px
		// low, so only its top 30 px overlap its own frame.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.7f);
		mHiddenAction.setDuration(1000);
		return mHiddenAction;
	}
	
	
	
	//由相对view的顶部到相对todView的顶部
	public static TranslateAnimation moveToViewLocation2() {
		// Starts one full height above and drops down into its laid-out spot.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF,0.0f);
		mHiddenAction.setDuration(700);
		return mHiddenAction;
	}
	
	//由相对view的顶部到相对todView的顶部，显示至70%。
	public static TranslateAnimation moveToViewLocation2_notall() {
		// Y goes from -1 to -0.7, so a 100 px view moves from 100 px above its place to 70 px
		// above and stops there.
		TranslateAnimation mHiddenAction = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, -0.7f);
		mHiddenAction.setDuration(1000);
		return mHiddenAction;
	}
	
	//X不变,Y收缩至0
	public static ScaleAnimation up(){
		// Y scale runs from 1 to 0 while X stays at 1, flattening the view's height to nothing
		// over one second.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 
				-1, 0.5f, -1, 0.5f);
		mScaleAnimation.setDuration(1000);
		return mScaleAnimation;
	}
	//X不变,Y收缩至70%
	public static ScaleAnimation up_notall(){
		// Height ends at 70% rather than 0, e.g. a 200 px view shrinks to 140 px.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.7f, 
				-1, 0.5f, -1, 0.5f);
		mScaleAnimation.setDuration(1000);
		return mScaleAnimation;
	}
	
	//以view右下角为中心,X不变,Y收缩至0
	public static ScaleAnimation up2(){
		// The pivot is (1.0, 1.0) of the view's own size, its bottom-right corner, so the bottom
		// edge stays fixed while the top edge moves down to it.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, 
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
		mScaleAnimation.setDuration(1000);
		return mScaleAnimation;
	}
	
	//以view右下角为中心,X不变,Y收缩至70%
	public static ScaleAnimation up2_notall(){
		// Same bottom-right pivot as up2, so a 200 px view ends 140 px tall with its top edge
		// lowered by 60 px.
		ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.7f, 
				ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f);
		mScaleAnimation.setDuration(1000);
		return mScaleAnimation;
	}
	
}
