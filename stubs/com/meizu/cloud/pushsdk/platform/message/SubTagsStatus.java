/* Stand-in for Meizu Push (com.meizu.cloud.pushsdk), which is not served and needs Meizu's push service on a Meizu
 * device: registering gives no push id. */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus extends BasicPushStatus {
}
