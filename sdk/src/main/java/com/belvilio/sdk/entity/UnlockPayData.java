/*
 * Plain public fields with no checks; every field except isGameCurrency is text and null until
 * set, so amounts and levels arrive as strings.
 */
package com.belvilio.sdk.entity;

/**
 * The game's pay request, as IabApi receives it.
 */
public class UnlockPayData {

    public String user_id;
    public String money;
    public String money_type;
    public String game_name;
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String role_level;
    public String goods_id;
    public String goods_name;
    public String goods_desc;
    public String third_goods_id;
    public String third_goods_name;
    public String cp_trade_sn;
    public String ext_data;
    /**
     * false unless the game sets it.
     */
    public boolean isGameCurrency;
}
