// Stand-in for the NetEase demo's NimDemoLocationProvider: the location provider handed to the UIKit (this UIKit
// sends no location messages, so it has nothing to provide).
package com.netease.nim.demo.session;

import com.netease.nim.uikit.LocationProvider;

public class NimDemoLocationProvider implements LocationProvider {
}
