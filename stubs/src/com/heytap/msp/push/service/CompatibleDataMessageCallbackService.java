// Stand-in for the OPPO (HeyTap) push SDK 3.x service for the older ColorOS action: same as
// DataMessageCallbackService.
package com.heytap.msp.push.service;

public class CompatibleDataMessageCallbackService extends DataMessageCallbackService {
}
