package com.weldatix.mobile.ui;

import java.util.Map;

import android.content.Context;
import android.content.Intent;

import com.weldatix.mobile.common.base.CommonBaseActivity;
import com.weldatix.mobile.common.base.WFCallbacks;
import com.weldatix.mobile.common.constant.WorkflowConstants;
import com.weldatix.mobile.entity.WFAppInitData;
import com.weldatix.mobile.entity.WFDataSource;
import com.weldatix.mobile.entity.WFFieldsEntity;

/**
 * 退回资产控件: the asset grid of MyUseAssetsView for assets handed back. Asset lists and stock
 * checks are asked for the ReturnAssets control, so the server offers the assets the user holds.
 */
public class MyReturnAssetsView extends MyUseAssetsView {

	public MyReturnAssetsView(Context context, WFFieldsEntity fieldEntity, Map<String, WFDataSource> dataSources,
			Map<String, WFAppInitData> initDataMap, CommonBaseActivity activity,
			WFCallbacks.WFFieldsHandler viewListener, String ownerId) {
		super(context, fieldEntity, dataSources, initDataMap, activity, viewListener, ownerId);
	}

	@Override
	protected String assetsControlType() {
		return WorkflowConstants.ControlType.ReturnAssets.getCode();
	}

	/** Result of the asset type picker a row opened. */
	public void onAssetsSelected(int requestCode, int resultCode, Intent data) {
		onSelectTypeResult(requestCode, resultCode, data);
	}
}
