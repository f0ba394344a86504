/*
 * Pairs a FormField view with its GridConfig, up to four MyRlEditText widgets and a trgl_data
 * string. Instances are built with the view and config, and optionally one edit text. The rest is
 * attached later through setters.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.ui.FormField;
import com.weldatix.mobile.ui.MyRlEditText;

import java.io.Serializable;

/**
 * Declared Serializable, so serializing an instance also tries to write every non-null object it
 * references.
 */
public class GridListViewEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private FormField view;
    private GridConfig gridconfig;
    private MyRlEditText myRlEditText;
    private MyRlEditText myRlEditText_KYSL;
    private MyRlEditText myRlEditText_trgl_id;
    private MyRlEditText myRlEditText_trgl_data;
    /**
     * Held apart from myRlEditText_trgl_data. Setting one does not change the other.
     */
    private String trgl_data;

    /**
     * Leaves myRlEditText and the other three edit-text fields null; setMyRlEditText can add it
     * afterwards.
     */
    public GridListViewEntity(FormField view,GridConfig gridconfig){
        this.view=view;
        this.gridconfig=gridconfig;
    }

    public GridListViewEntity(FormField view,GridConfig gridconfig,MyRlEditText myRlEditText){
        this.view=view;
        this.gridconfig=gridconfig;
        this.myRlEditText =myRlEditText;
    }

    /**
     * Neither constructor checks for null, so a null config passed in comes back here as null.
     */
    public GridConfig getGridconfig() {
        return gridconfig;
    }

    public MyRlEditText getMyRlEditText() {
        return myRlEditText;
    }

    public MyRlEditText getMyRlEditText_KYSL() {
        return myRlEditText_KYSL;
    }

    public MyRlEditText getMyRlEditText_trgl_data() {
        return myRlEditText_trgl_data;
    }

    public MyRlEditText getMyRlEditText_trgl_id() {
        return myRlEditText_trgl_id;
    }

    public String getTrgl_data() {
        return trgl_data;
    }

    /**
     * Returns the FormField given at construction unless setView has replaced it.
     */
    public FormField getView() {
        return view;
    }


    public void setGridconfig(GridConfig gridconfig) {
        this.gridconfig = gridconfig;
    }

    public void setMyRlEditText(MyRlEditText myRlEditText) {
        this.myRlEditText = myRlEditText;
    }

    public void setMyRlEditText_KYSL(MyRlEditText myRlEditText_KYSL) {
        this.myRlEditText_KYSL = myRlEditText_KYSL;
    }

    public void setMyRlEditText_trgl_data(MyRlEditText myRlEditText_trgl_data) {
        this.myRlEditText_trgl_data = myRlEditText_trgl_data;
    }

    public void setMyRlEditText_trgl_id(MyRlEditText myRlEditText_trgl_id) {
        this.myRlEditText_trgl_id = myRlEditText_trgl_id;
    }

    public void setTrgl_data(String trgl_data) {
        this.trgl_data = trgl_data;
    }

    public void setView(FormField view) {
        this.view = view;
    }
}
