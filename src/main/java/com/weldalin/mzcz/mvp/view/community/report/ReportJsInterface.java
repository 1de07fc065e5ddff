/*
 * Bridge the report page calls as "app": reportInfo returns the report JSON, selectImage starts
 * image picking, and setReportImage pushes an uploaded URL back into the page.
 */
package com.weldalin.mzcz.mvp.view.community.report;

import android.webkit.JavascriptInterface;

import com.weldalin.mzcz.h.web.JsBridge;

public class ReportJsInterface extends JsBridge<ReportActivity> {
	
	ReportJsInterface(ReportActivity host) {
		super(host);
	}

	// 设置选择的举报图片
	void setReportImage(String url) {
		host.getWebView().evaluateJavascript("javascript:setReportImage('"+url+"')", null);
	}

	// 获取Json对象
	@JavascriptInterface
	public String reportInfo() {
		return host.getReportInfo();
	}
	
	// 选择图片
	@JavascriptInterface
	public void selectImage() {
		postToWebView(() -> {
			host.pickImage();
		});
	}
}
