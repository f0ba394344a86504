/*
 * Groups a set of Android EditText and TextView widgets with selected data objects and related id
 * and number strings, so code can pass them all around as one reference. Every member is a direct
 * getter or setter. None of them copies, validates or keeps fields in step with each other.
 */
package com.weldatix.mobile.entity;

import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

/**
 * Does not implement Serializable. Because it keeps live view references, each View, and the
 * Context it was created with, stays reachable for as long as this object does.
 */
public class GridIncomeViewEntity {

    /**
     * Stored by reference through setList_szx. It is not tied to szx, which holds a single
     * ItemsEntity set separately.
     */
    private List<WFDataSourceValue> list_szx;
    /**
     * hszx and the hszxid, hszxbh and hszxAdminid strings are independent fields. Setting hszx
     * does not fill the strings, so a caller that changes one must set the others itself.
     */
    private CentersEntity hszx;
    private ItemsEntity szx;
    /**
     * hblx and hblx_new have different types and are held side by side. Each stays null until its
     * own setter runs, and nothing here chooses between them.
     */
    private ExchangeRatesEntity hblx;
    private StandardCurrencyEntity hblx_new;
    private String hszxid;
    private String hszxbh;
    private String hszxAdminid;
    /**
     * szxid and szxbh, like the hszx strings, are filled only through their setters and are never
     * read from szx.
     */
    private String szxid;
    private String szxbh;

    private EditText edit_sqje;//申请金额
    private EditText edit_bqfs;//本期发生
    /**
     * These EditText fields start null. A getter called before the matching setter returns null,
     * so callers must wire every widget they later read.
     */
    private EditText edit_bqys;
    private EditText edit_bz;
    private EditText edit_yhx;
    private EditText edit_sqze;
    private EditText edit_spz;

    private TextView text_fsqj;//发生期间


    /**
     * The same rule holds for the TextView fields: each is null until its setter is called.
     */
    private TextView text_hblx;
    private TextView text_hszx;
    private TextView text_yuefen;//月份
    private TextView text_szx;



    public EditText getEdit_bqfs() {
        return edit_bqfs;
    }

    public EditText getEdit_bqys() {
        return edit_bqys;
    }

    public EditText getEdit_bz() {
        return edit_bz;
    }

    public EditText getEdit_spz() {
        return edit_spz;
    }

    public EditText getEdit_sqje() {
        return edit_sqje;
    }

    public EditText getEdit_sqze() {
        return edit_sqze;
    }

    public EditText getEdit_yhx() {
        return edit_yhx;
    }

    public ExchangeRatesEntity getHblx() {
        return hblx;
    }

    public StandardCurrencyEntity getHblx_new() {
        return hblx_new;
    }

    public CentersEntity getHszx() {
        return hszx;
    }

    public String getHszxAdminid() {
        return hszxAdminid;
    }

    public String getHszxbh() {
        return hszxbh;
    }

    public String getHszxid() {
        return hszxid;
    }

    public List<WFDataSourceValue> getList_szx() {
        return list_szx;
    }

    public ItemsEntity getSzx() {
        return szx;
    }

    public String getSzxbh() {
        return szxbh;
    }

    public String getSzxid() {
        return szxid;
    }

    public TextView getText_fsqj() {
        return text_fsqj;
    }

    public TextView getText_hblx() {
        return text_hblx;
    }

    public TextView getText_hszx() {
        return text_hszx;
    }

    public TextView getText_szx() {
        return text_szx;
    }

    public TextView getText_yuefen() {
        return text_yuefen;
    }

    public void setEdit_bqfs(EditText edit_bqfs) {
        this.edit_bqfs = edit_bqfs;
    }

    public void setEdit_bqys(EditText edit_bqys) {
        this.edit_bqys = edit_bqys;
    }

    public void setEdit_bz(EditText edit_bz) {
        this.edit_bz = edit_bz;
    }

    public void setEdit_spz(EditText edit_spz) {
        this.edit_spz = edit_spz;
    }

    public void setEdit_sqje(EditText edit_sqje) {
        this.edit_sqje = edit_sqje;
    }

    public void setEdit_sqze(EditText edit_sqze) {
        this.edit_sqze = edit_sqze;
    }

    public void setEdit_yhx(EditText edit_yhx) {
        this.edit_yhx = edit_yhx;
    }

    public void setHblx(ExchangeRatesEntity hblx) {
        this.hblx = hblx;
    }

    public void setHblx_new(StandardCurrencyEntity hblx_new) {
        this.hblx_new = hblx_new;
    }

    public void setHszx(CentersEntity hszx) {
        this.hszx = hszx;
    }

    public void setHszxAdminid(String hszxAdminid) {
        this.hszxAdminid = hszxAdminid;
    }

    public void setHszxbh(String hszxbh) {
        this.hszxbh = hszxbh;
    }

    public void setHszxid(String hszxid) {
        this.hszxid = hszxid;
    }

    public void setList_szx(List<WFDataSourceValue> list_szx) {
        this.list_szx = list_szx;
    }

    public void setSzx(ItemsEntity szx) {
        this.szx = szx;
    }

    public void setSzxbh(String szxbh) {
        this.szxbh = szxbh;
    }

    public void setSzxid(String szxid) {
        this.szxid = szxid;
    }

    public void setText_fsqj(TextView text_fsqj) {
        this.text_fsqj = text_fsqj;
    }

    public void setText_hblx(TextView text_hblx) {
        this.text_hblx = text_hblx;
    }

    public void setText_hszx(TextView text_hszx) {
        this.text_hszx = text_hszx;
    }

    public void setText_szx(TextView text_szx) {
        this.text_szx = text_szx;
    }

    public void setText_yuefen(TextView text_yuefen) {
        this.text_yuefen = text_yuefen;
    }
}
