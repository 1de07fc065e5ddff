/*
 * Three text fields for a service status: title, content and sync info.
 */
package com.weldalin.mzcz.data.bean.dto;

public class ServiceStatusDto {
    public String title;
    public String content;
    public String syncInfo;
}
