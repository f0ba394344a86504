// Stand-in for the NetEase UIKit's location provider hook (NimUIKit.setLocationProvider): this UIKit sends no
// location messages, so the provider is only kept.
package com.netease.nim.uikit;

public interface LocationProvider {
}
