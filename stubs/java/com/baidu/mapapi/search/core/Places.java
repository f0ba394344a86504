// Part of the Baidu search stand-in (the search server can't be had): the small place list that the
// stand-in GeoCoder and PoiSearch answer from, with a distance on the sphere for "nearby".
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Places {

	// name, address, city, latitude, longitude (bd09ll), restaurant ("1" has catering details)
	private static final String[][] LIST = {
		{ "人民广场", "上海市黄浦区人民大道", "上海市", "31.232045", "121.475764", "0" },
		{ "上海博物馆", "上海市黄浦区人民大道201号", "上海市", "31.228816", "121.475537", "0" },
		{ "上海大剧院", "上海市黄浦区人民大道300号", "上海市", "31.231706", "121.471440", "0" },
		{ "来福士广场", "上海市黄浦区西藏中路268号", "上海市", "31.233843", "121.478135", "0" },
		{ "南京东路步行街", "上海市黄浦区南京东路", "上海市", "31.238174", "121.480377", "0" },
		{ "南翔馒头店", "上海市黄浦区豫园路85号", "上海市", "31.227013", "121.492016", "1" },
		{ "上海站", "上海市静安区秣陵路303号", "上海市", "31.249951", "121.455708", "0" },
		{ "天安门", "北京市东城区长安街", "北京市", "39.908722", "116.397499", "0" },
		{ "王府井百货大楼", "北京市东城区王府井大街255号", "北京市", "39.914888", "116.410886", "0" },
		{ "全聚德(前门店)", "北京市东城区前门大街30号", "北京市", "39.899031", "116.397945", "1" },
		{ "北京站", "北京市东城区毛家湾胡同甲13号", "北京市", "39.902842", "116.427001", "0" },
		{ "广州塔", "广州市海珠区阅江西路222号", "广州市", "23.106414", "113.324553", "0" },
		{ "西湖", "杭州市西湖区龙井路1号", "杭州市", "30.243110", "120.150010", "0" },
		{ "深圳北站", "深圳市龙华区致远中路28号", "深圳市", "22.609530", "114.029486", "0" },
	};

	public static List<PoiInfo> all() {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (int i = 0; i < LIST.length; i++) {
			String[] p = LIST[i];
			PoiInfo info = new PoiInfo();
			info.uid = "poi" + i;
			info.name = p[0];
			info.address = p[1];
			info.city = p[2];
			info.location = new LatLng(Double.parseDouble(p[3]), Double.parseDouble(p[4]));
			info.hasCaterDetails = "1".equals(p[5]);
			list.add(info);
		}
		return list;
	}

	/** Great-circle distance in metres. */
	public static double distance(LatLng a, LatLng b) {
		double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
		double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
