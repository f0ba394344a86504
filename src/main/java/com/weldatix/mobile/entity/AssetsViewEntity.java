/*
 * Groups, for one entry, three edit widgets, two spinner widgets, an index and up to three asset
 * beans, so code handling that entry can reach both its views and its data through a single
 * object. Every setter stores the given reference, not a copy, so changes made through a widget or
 * bean are seen by every holder of it. Any field left unset stays null.
 */
package com.weldatix.mobile.entity;

import com.weldatix.mobile.ui.MyRlEditText;
import com.weldatix.mobile.ui.MySpinnerView;

/**
 * Does not implement Serializable, unlike the three bean types it refers to, so passing it to an
 * ObjectOutputStream fails with NotSerializableException.
 */
public class AssetsViewEntity
{
	private MyRlEditText lxid_edittext;
	private MyRlEditText bmid_edittext;
	private MySpinnerView zclx_spinnerView;
	private MySpinnerView bmmc_spinnerView;
	private MyRlEditText sl_edittext;
	/**
	 * Defaults to 0 when never set, the same value an explicit first index would have.
	 */
	private int index;

	private AssetsSearchUserEntity assetsSearchUserEntity;
	private AssetsTypeEntity assetsTypeEntity;
	private AssetsTypeListEntity assetsTypeListEntity;

	public AssetsSearchUserEntity getAssetsSearchUserEntity()
	{
		return assetsSearchUserEntity;
	}

	public AssetsTypeEntity getAssetsTypeEntity()
	{
		return assetsTypeEntity;
	}

	public AssetsTypeListEntity getAssetsTypeListEntity()
	{
		return assetsTypeListEntity;
	}

	public MyRlEditText getBmid_edittext()
	{
		return bmid_edittext;
	}

	public MySpinnerView getBmmc_spinnerView()
	{
		return bmmc_spinnerView;
	}

	public int getIndex()
	{
		return index;
	}

	public MyRlEditText getLxid_edittext()
	{
		return lxid_edittext;
	}

	public MyRlEditText getSl_edittext()
	{
		return sl_edittext;
	}

	public MySpinnerView getZclx_spinnerView()
	{
		return zclx_spinnerView;
	}

	public void setAssetsSearchUserEntity(
			AssetsSearchUserEntity assetsSearchUserEntity)
	{
		this.assetsSearchUserEntity = assetsSearchUserEntity;
	}

	public void setAssetsTypeEntity(AssetsTypeEntity assetsTypeEntity)
	{
		this.assetsTypeEntity = assetsTypeEntity;
	}

	public void setAssetsTypeListEntity(
			AssetsTypeListEntity assetsTypeListEntity)
	{
		this.assetsTypeListEntity = assetsTypeListEntity;
	}

	public void setBmid_edittext(MyRlEditText bmid_edittext)
	{
		this.bmid_edittext = bmid_edittext;
	}

	public void setBmmc_spinnerView(MySpinnerView bmmc_spinnerView)
	{
		this.bmmc_spinnerView = bmmc_spinnerView;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public void setLxid_edittext(MyRlEditText lxid_edittext)
	{
		this.lxid_edittext = lxid_edittext;
	}

	public void setSl_edittext(MyRlEditText sl_edittext)
	{
		this.sl_edittext = sl_edittext;
	}

	public void setZclx_spinnerView(MySpinnerView zclx_spinnerView)
	{
		this.zclx_spinnerView = zclx_spinnerView;
	}

}
