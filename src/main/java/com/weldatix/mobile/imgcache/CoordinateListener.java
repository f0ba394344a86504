/*
 * Callback contract that receives a 2D point, a 3D point or a rectangle as floats.
 */
package com.weldatix.mobile.imgcache;

public interface CoordinateListener {
	public void setPoint2D(float x, float y);
	public void setPoint3D(float x, float y, float z);
	public void setRect(float left, float top, float right, float bottom);
}
