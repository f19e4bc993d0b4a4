package com.velnoria.tg.activity;

import com.velnoria.tg.personal.HelpCenterActivity;

/**
 * 帮助：即帮助中心
 */
public class HelpActivity extends HelpCenterActivity {
}
