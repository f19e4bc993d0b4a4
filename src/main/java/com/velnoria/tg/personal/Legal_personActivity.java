/*
 * Runs HouseActivity's upload flow with its own layout and title, mapping three rows to the user's
 * legal-person image fields.
 */
package com.velnoria.tg.personal;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.User;

/**
 * 房产抵押借款-上传代理人资料：身份证正反面、代理企业营业执照
 */
public class Legal_personActivity extends HouseActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_legal_person;
	}

	@Override
	protected int getTitleRes() {
		return R.string.bill_legal_title;
	}

	@Override
	protected String getImg(User u, int i) {
		// Slots 0, 1 and 2 read legalperson1, legalperson2 and legalperson, so the layout may hold
		// at most three rows.
		return new String[] { u.getLegalperson1(), u.getLegalperson2(), u.getLegalperson() }[i];
	}

	@Override
	protected void setImg(User u, int i, String filename) {
		switch (i) {
		case 0:
			u.setLegalperson1(filename);
			break;
		case 1:
			u.setLegalperson2(filename);
			break;
		// Every slot other than 0 and 1 writes legalperson.
		default:
			u.setLegalperson(filename);
			break;
		}
	}
}
