/*
 * Pairs a count of related workflows, Item1, with the related leave documents, Item2, as one
 * serializable two-part result.
 */
package com.weldatix.mobile.entity;

import java.io.Serializable;
import java.util.List;

public class RelationSummaryEntity implements Serializable {
    // 相关工作流数量
    private int Item1;
    // 相关请假的文档
    private List<MyHolidayEntity> Item2;

    public int getItem1() {
        return Item1;
    }

    public List<MyHolidayEntity> getItem2() {
        return Item2;
    }

    public void setItem1(int item1) {
        Item1 = item1;
    }

    public void setItem2(List<MyHolidayEntity> item2) {
        Item2 = item2;
    }

    private static final long serialVersionUID = 1L;

}
