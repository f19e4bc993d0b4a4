package com.velnoria.tg.activity;

import com.velnoria.tg.personal.BorrowerRecordBidActivity;

/**
 * 借款标的投标记录：即BorrowerRecordBidActivity，按extras中的borrowId查询该标的投标
 */
public class BorrowerRecordBidActivity_borrow extends BorrowerRecordBidActivity {
}
