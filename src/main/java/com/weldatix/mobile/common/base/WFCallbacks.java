/*
 * Groups three callback interfaces: a single-value consumer, a receiver for selected string keys,
 * and a handler that supplies submit fields, fills a FormField from an entity and validates.
 */
package com.weldatix.mobile.common.base;

import com.weldatix.mobile.entity.WFFieldsEntity;
import com.weldatix.mobile.entity.WFFieldsSubmitVO;
import com.weldatix.mobile.ui.FormField;

import java.util.List;

public class WFCallbacks {
    public interface Callback<T> {
        void accept(T t);
    }

    public interface StringArrayCallback {
        void onItemsSelected(String[] keys);
    }

    public interface WFFieldsHandler {
        List<WFFieldsSubmitVO> getSubmitFields();
        void fillField(FormField field, WFFieldsEntity fillField);
        boolean validate();
    }
}
