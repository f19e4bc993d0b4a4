// Stand-in for the Umeng social sharing SDK (SocializeListeners).
package com.umeng.socialize.controller.listener;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** eCode 200 = shared. */
		void onComplete(int eCode);
	}
}
