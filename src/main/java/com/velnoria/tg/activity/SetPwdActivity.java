package com.velnoria.tg.activity;

import com.velnoria.tg.personal.FindPasswordActivity;

/**
 * 旧流程的设置新密码：由FindPasswordActivity（验证手机后设置新密码）承担
 */
public class SetPwdActivity extends FindPasswordActivity {
}
