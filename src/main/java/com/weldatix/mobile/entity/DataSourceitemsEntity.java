/*
 * Holds one selectable item as an ID, a display text and five boolean flags, each read and written
 * by its own accessor.
 */
package com.weldatix.mobile.entity;

public class DataSourceitemsEntity {
    private String ID;
    private String Text;
    private boolean IsSys;
    private boolean IsVacation;
    private boolean IsCancelVacation;
    public boolean isCancelVacation() {
        return IsCancelVacation;
    }
    /**
     * Setter names are mixed: the Is-prefixed setters keep the prefix while setOverdraw and setSys
     * drop it, so renaming any of them changes the property name that reflection-based tools see.
     */
    public void setIsCancelVacation(boolean isCancelVacation) {
        IsCancelVacation = isCancelVacation;
    }
    public boolean isOvertime() {
        return IsOvertime;
    }
    public void setIsOvertime(boolean isOvertime) {
        IsOvertime = isOvertime;
    }

    public boolean isVacation() {
        return IsVacation;
    }
    public void setIsVacation(boolean isVacation) {
        IsVacation = isVacation;
    }

    /**
     * Declared after the methods that use them, which Java allows; all flags default to false.
     */
    private boolean IsOverdraw;
    private boolean IsOvertime;
    public boolean isOverdraw() {
        return IsOverdraw;
    }
    public void setOverdraw(boolean overdraw) {
        IsOverdraw = overdraw;
    }

    public String getID() {
        return ID;
    }
    public String getText() {
        return Text;
    }
    public boolean isSys() {
        return IsSys;
    }
    public void setID(String id) {
        ID = id;
    }
    public void setSys(boolean isSys) {
        IsSys = isSys;
    }
    public void setText(String text) {
        Text = text;
    }
    
    
}
