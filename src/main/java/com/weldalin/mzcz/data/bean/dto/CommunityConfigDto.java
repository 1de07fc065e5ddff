/*
 * Holds one community configuration entry: model id, service, table and location.
 */
package com.weldalin.mzcz.data.bean.dto;

public class CommunityConfigDto {
    public int id;
    public String modelId;
    public String serviceName;
    public String tableName;
    public String location;
}
