// Stand-in for the NetEase IM SDK's RTSData: an incoming whiteboard session (none arrives in this stand-in).
package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

public class RTSData implements Serializable {
}
