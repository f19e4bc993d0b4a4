package com.velnoria.tg.adapter;

/**
 * Declared as a field type in InvestDetailsActivity_borrow/_invest; nothing constructs it.
 */
public class InvestDetailsAdapter {
}
