package com.velnoria.tg.personal;

import com.velnoria.tg.R;
import com.velnoria.tg.entity.User;

/**
 * 房产抵押借款-上传产权人资料：身份证正反面（本人、共有人）或企业营业执照
 */
public class PersonalActivity extends HouseActivity {

	@Override
	protected int getLayout() {
		return R.layout.activity_personal;
	}

	@Override
	protected int getTitleRes() {
		return R.string.bill_personal_title;
	}

	@Override
	protected String getImg(User u, int i) {
		return new String[] { u.getPersonImg1(), u.getPersonImg2(), u.getPersonImg11(), u.getPersonImg22(), u.getFaren() }[i];
	}

	@Override
	protected void setImg(User u, int i, String filename) {
		switch (i) {
		case 0:
			u.setPersonImg1(filename);
			break;
		case 1:
			u.setPersonImg2(filename);
			break;
		case 2:
			u.setPersonImg11(filename);
			break;
		case 3:
			u.setPersonImg22(filename);
			break;
		default:
			u.setFaren(filename);
			break;
		}
	}
}
